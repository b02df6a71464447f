/*
 * Downloads a file from the URL given at construction into the MainConstants.URL_LOCAL folder,
 * then opens it with the package installer. onPreExecute shows a cancelable progress dialog,
 * doInBackground copies the body in 1 KB chunks and publishes a percentage for each, and
 * onPostExecute either launches the install intent or toasts a failure. Cancelling the dialog
 * calls stopDownload, which ends the copy loop so that onCancelled closes the dialog instead.
 */
package com.calnoto.ulive.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.NumberFormat;

public class DownloadTask extends AsyncTask<String, String, String> {
    private Context context;
    private String url;
    private ProgressDialog progressDialog;
    private boolean stopped = false;

    private static String logTag = "DownloadTask";

    public DownloadTask() {
    }

    public DownloadTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * 
     * 停止下载
     *
     */
    public void stopDownload() {
        stopped = true;
        cancel(true);
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection con = null;
        InputStream is = null;
        FileOutputStream fos = null;
        String destPath = null;
        // 控制每次读取的数据大小
        int BUFFER = 1024;
        try {
            // Nothing is downloaded unless the URL is non-empty and MiscUtils reports enough free
            // space; otherwise destPath stays null and onPostExecute reports failure.
            if (!"".equals(url) && MiscUtils.checkEnoughInstallApkSpace()) {
                int currSize = 0;
                // 设置文件名
                String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
                File file = new File(MainConstants.URL_LOCAL + "/" + filename);
                if (file.exists()) {
                    file.delete();
                }
                con = NetUtil.getConnection("GET", url);
                int totleLen = con.getContentLength();
                is = con.getInputStream();
                // 目标文件夹存在或创建成功
                if (bIfExistFolder(MainConstants.URL_LOCAL)) {
                    File saveFile = new File(MainConstants.URL_LOCAL, filename);
                    fos = new FileOutputStream(saveFile);
                    int len = 0;
                    byte[] b = new byte[BUFFER];
                    NumberFormat numberFormat = NumberFormat.getPercentInstance();
                    numberFormat.setMinimumFractionDigits(0);
                    // The stopped check comes after the read, so once cancellation is requested,
                    // one more chunk may be read but it is not written.
                    while ((len = is.read(b)) > 0 && !stopped) {
                        currSize += len;
                        fos.write(b, 0, len);
                        // Bytes so far over the Content-Length, e.g. 512 of 2048 bytes gives 0.25,
                        // formatted as 25%.
                        String progress = numberFormat.format((double) currSize / totleLen);
                        publishProgress(progress);
                        LogUtil.i(logTag, progress);
                    }
                    // Set even when the loop ended because stopped became true; cancel(true) then
                    // makes AsyncTask call onCancelled rather than onPostExecute, so the partial
                    // file is not opened.
                    destPath = MainConstants.URL_LOCAL + "/" + filename;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return destPath;
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String filePath) {
        // The path is non-null only when the target folder was ready and the copy finished without
        // an exception.
        if (filePath != null) {
            progressDialog.dismiss();
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The context must be an Activity, because it is cast to one to start the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity) context).startActivity(intent);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, "未检测到SD卡或下载链接错误，下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("建立连接中...");
        // Cancelling the dialog, e.g. with the back key, stops the download through stopDownload.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                stopDownload();
            }
        });
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (progressDialog != null) {
            progressDialog.setMessage("下载进度：" + values[0]);
        }
    }

    /**
     * 
     * 判断文件夹是否存在,不存在则创建
     * 
     * @param path
     * @return 文件夹存在或创建成功时返回true
     *
     */
    public boolean bIfExistFolder(String path) {
        File file = new File(path);
        // 不存在
        if (!file.exists()) {
            // Returns false only when the folder is missing and mkdirs fails; the caller then
            // skips writing and returns a null path.
            if (!file.mkdirs()) {
                return false;
            }
        }
        return true;
    }

}
