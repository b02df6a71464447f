/*
 * Holds UI helpers bound to one Context, plus the client-update flow. addUpdateService sends the
 * installed versionCode to the update URL and hands the JSON response to the caller's listener.
 * needUpdateNewVersion decides from an UpdateClientBean whether to offer an update, and
 * updateVersion shows the dialog whose confirm button starts the download and sends a broadcast.
 * getWindowWith casts the context to Activity, so it needs an Activity context.
 */
package com.calnoto.ulive.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.Response;
import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.net.DownloadTask;
import com.calnoto.ulive.pojo.UpdateClientBean;
import com.calnoto.ulive.volleyutils.VolleyTools;

import org.json.JSONObject;

/**
 * 控件工具类
 */
public class UIUtils {

    private Context context;

    public UIUtils(Context context) {
        this.context = context;
    }

    /**
     * 回收ImageView占用的bitmap
     *
     * @param imageView
     */
    public void recycleUsedBitmap(ImageView imageView) {
        // The drawable must be a BitmapDrawable, or the cast throws. After recycling, the view
        // still holds that drawable, so it must get a new image before it draws again.
        if (null != imageView) {
            Drawable usedDrawable = imageView.getDrawable();
            if (null != usedDrawable) {
                BitmapDrawable bd = (BitmapDrawable) usedDrawable;
                Bitmap usedBitmap = bd.getBitmap();
                if (null != usedBitmap && !usedBitmap.isRecycled()) {
                    usedBitmap.recycle();
                    LogUtil.i("BITMAP", "recycle");
                }
            }
        }
    }

    /**
     * 创建ProgressDialog
     */
    public ProgressDialog createProgressDialog(String msg, boolean cancelable) {
        // Returned without being shown; the caller calls show().
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(msg);
        pd.setCancelable(cancelable);
        return pd;
    }

    private static Object lock = new Object();

    /**
     * 像素密度
     *
     * @return
     */
    public static float getDensity() {
        // Static, and reads the application's resources, so no instance is needed. Density is the
        // dp-to-px factor: 2.0 means 1 dp = 2 px.
        return CalnotoApp.getInstance().getResources().getDisplayMetrics().density;
    }

    /**
     * 获取当前界面的宽度
     *
     * @return
     */
    public int getWindowWith() {
        // Width in pixels of the default display; needs an Activity context.
        return ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }


    /**
     * 在图片上绘制文字
     *
     * @param resource_id
     * @param text
     * @return
     */
    @SuppressWarnings("deprecation")
    public Drawable drawTextInDrawable(int resource_id, String text) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resource_id);
        int w = bm.getWidth();
        int h = bm.getHeight();
        Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint photoPaint = new Paint();
        photoPaint.setDither(true); /* 设置图片的抖动 */
        photoPaint.setFilterBitmap(true); /* 设置过滤，使图像在放大和缩小的时候优化。 */
        Rect src = new Rect(0, 0, w, h);/* 设置要显示的图片（矩形框）大小 */
        // The destination is wider than the source by one pixel per character of text, so the
        // image is stretched sideways and its right edge falls past the w-wide canvas. For
        // example, text "VIP" makes dst w + 3 wide.
        Rect dst = new Rect(0, 0, w + text.length(), h);/* 设置矩形框的位置和大小 */
        canvas.drawBitmap(bm, src, dst, photoPaint);/* 把我们的图片画在准备好的矩形框中 */

        /* 开始往画好的图上写字…  */
        Paint textPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(20.0f);/* 设置字体大小 */
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);/* 采用默认的粗体 */
        textPaint.setColor(Color.BLACK);/* 采用的颜色 */

		/* 纵坐标为h/2，这里也就是在它垂直居中的位置写上我们的文字 */
        canvas.drawText(text, 15.0f, h / 2, textPaint);/*自动换行是不支持的*/
		/* 存起来，就ok啦！*/
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return new BitmapDrawable(context.getResources(), icon);
    }

    /**
     * @param listener
     */
    public void addUpdateService(Response.Listener<JSONObject> listener) {
        String path = UrlConstants.URL_CLIENT_UPDATE;
        try {
            PackageInfo pckInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Appends the query built from versionCode. If the package lookup fails, no request is
            // sent and the listener is never called.
            path = path + "?" + UrlConstants.clientUpdate(pckInfo.versionCode);
            VolleyTools.loadJsonObject(path, listener, null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否下载新版客户端
     *
     * @return
     */
    public static final boolean needUpdateNewVersion(UpdateClientBean bean) {
        // False for a null bean, a missing or blank update URL, or when both flags are 0; a URL
        // together with any non-zero isUpdate or mustUpdate gives true.
        if (bean == null) {
            return false;
        }

        if (bean.getResult().getUpdateURL() == null
                || "".equals(bean.getResult().getUpdateURL().trim())) {
            return false;
        }

        if (bean.getResult().getIsUpdate() == 0
                && bean.getResult().getMustUpdate() == 0) { //0不需更新
            return false;
        }

        return true;
    }


    /**
     * 更新App对话框
     *
     * @param bean
     */
    public void updateVersion(final UpdateClientBean bean) {
        // The title is the app name followed by "更新提示"; a null update text shows as an empty
        // message.
        String title = context.getResources().getString(R.string.app_name) + "更新提示";
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(bean.getResult().getUpdateInfo() == null ? "" : bean.getResult().getUpdateInfo())
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the download from getUpdateURL, then broadcasts
                        // "com.calnoto.isNewVersion" to any receiver listening for it; either
                        // button also closes the dialog.
                        new DownloadTask(context, bean.getResult().getUpdateURL()).execute("");
                        context.sendBroadcast(new Intent("com.calnoto.isNewVersion"));
                    }
                })
                .setNegativeButton("暂不", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }
}
