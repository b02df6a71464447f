/*
 * Displays one zoomable image whose URL comes from the intent extra "imageUrl". The app image
 * loader fills a PhotoView while a progress wheel tracks the download. The loaded bitmap is kept,
 * so the save button can write it as a JPEG under MainConstants.URL_PHOTO on a worker thread. The
 * worker reports back through handler, which shows a toast with the result.
 */
package com.calnoto.ulive.ui.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.MultiplePictureActivity;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.BitmapUtil;
import com.calnoto.ulive.utils.MiscUtils;
import com.calnoto.ulive.view.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MultiplePictureUIHelper extends BaseFragmentActivityUIHelper<MultiplePictureActivity> implements
		View.OnClickListener{

	private PhotoView photoView;
	private PhotoViewAttacher photoViewAttacher;
	private ImageView saveImageView;
	/**
	 * Replaced by the intent extra in initView. Save refuses when it is empty.
	 */
	private String imageUrl = "";
	ProgressWheel progressWheel;
	/**
	 * Set only when loading completes, so pressing save earlier gives the failure toast.
	 */
	Bitmap downloadedBitmap;
	/**
	 * Message code shared by the save paths and handler; the message obj carries a Boolean with
	 * the outcome.
	 */
	private final int saveResultWhat = 3;

	public MultiplePictureUIHelper(BaseFragmentActivity<?> activity) {
		super(activity);
	}

	@Override
	public void initView() {
		this.imageUrl = this.extractFragmentActivity().getIntent().getStringExtra("imageUrl");
		this.fragmentActivity.setContentView(R.layout.multiple_picture_layout);
		photoView = (PhotoView) this.fragmentActivity.findViewById(R.id.multiple_photoView);
		progressWheel = (ProgressWheel) this.fragmentActivity.findViewById(R.id.multiple_progressWheel);
		saveImageView = (ImageView) this.fragmentActivity.findViewById(R.id.multiple_save_iv);
		saveImageView.setOnClickListener(this);
		photoViewAttacher = new PhotoViewAttacher(photoView);
		// The tap callback is empty, so tapping the photo does nothing.
		photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
			}
		});
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		CalnotoApp.imageLoader.displayImage(imageUrl, photoView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				downloadedBitmap = loadedImage;
				progressWheel.setVisibility(View.GONE);
				// Tells the attacher to recompute its zoom state for the bitmap just loaded.
				photoViewAttacher.update();
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// Turns bytes into wheel degrees with integer math, multiplying first. For
				// example, 512 of 2048 gives 90.
				progressWheel.setProgress(current*360/total);
			}
		});
	}

	@Override
	public void initViewData(Object object) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.multiple_save_iv:
			if("".equals(imageUrl)){
				this.showToast(this.fragmentActivity.getResources().getString(R.string.str_save_pic_fail), Toast.LENGTH_SHORT);
				return;
			}
			final String path = imageUrl;
			// With no SD card, the first toast is followed by the handler's failure toast, because
			// a false result is sent as well.
			if(!MiscUtils.checkSDCard()){
				this.showToast(this.fragmentActivity.getResources().getString(R.string.str_no_sdcard), Toast.LENGTH_SHORT);
				Message message = new Message();
				message.obj = false;
				message.what = saveResultWhat;
				handler.sendMessage(message);
			}else if(this.downloadedBitmap == null){
				this.showToast(this.fragmentActivity.getResources().getString(R.string.str_save_pic_fail), Toast.LENGTH_SHORT);
			}else{
				new Thread(new Runnable() {
					@Override
					public void run() {
						File file = null;
						// The file name is the URL's hashCode, so saving the same URL again writes
						// the same file. A negative hash gives a name such as -12345.jpg.
						String fileName = String.valueOf(path.hashCode());
						file = new File(MainConstants.URL_PHOTO);
						if (!file.exists()) {
							file.mkdirs();
						}
						BitmapUtil.createFileByBitmap(downloadedBitmap, MainConstants.URL_PHOTO + "/" + fileName + ".jpg");
						Message message = new Message();
						message.obj = true;
						message.what = saveResultWhat;
						handler.sendMessage(message);
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The callback runs on the looper of the thread that built this helper, and returning true
	 * marks each message as handled.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case saveResultWhat:
				boolean saved = (Boolean) msg.obj;
				// The success text ends with the save directory so the user knows where the file
				// went.
				String str = saved == true ? MultiplePictureUIHelper.this.fragmentActivity.getResources().getString(R.string.str_save_pic_succ) + MainConstants.URL_PHOTO + "下" : MultiplePictureUIHelper.this.fragmentActivity.getResources().getString(R.string.str_save_pic_fail);
				MultiplePictureUIHelper.this.showToast(str, Toast.LENGTH_SHORT);
				break;
			}
			return true;
		}
	});
}
