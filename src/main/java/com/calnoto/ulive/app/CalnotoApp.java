/*
 * Application subclass that stores itself in a static field on creation, opens logging, and sets
 * up the shared ImageLoader with memory caching and a 50 MB disk cache. getSign and
 * checkAppIsDebugable read from that stored instance, so before onCreate they return null and
 * false.
 */
package com.calnoto.ulive.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.MD5;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：持有全局Context、图片加载器和应用签名
 */
public class CalnotoApp extends Application {

	private static CalnotoApp instance;

	public static ImageLoader imageLoader;

	private static String sign;

	private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		LogUtil.openLog(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		// 限定大小的磁盘缓存：取不在缓存中的图片时 getDiscCache().get 返回null(分享时据此只发文字)
		imageLoader.init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options)
				.diskCacheSize(DISK_CACHE_SIZE).build());
	}

	public static CalnotoApp getInstance() {
		return instance;
	}

	/**
	 * 应用签名的MD5，统计参数用；无签名时取包名的MD5
	 */
	@SuppressWarnings("deprecation")
	public static String getSign() {
		// Computed once and then cached. It hashes the first signature's char string, or the
		// package name when there is no signature or the package lookup fails.
		if (sign == null && instance != null) {
			String source = instance.getPackageName();
			try {
				Signature[] signatures = instance.getPackageManager().getPackageInfo(source, PackageManager.GET_SIGNATURES).signatures;
				if (signatures != null && signatures.length > 0) {
					source = signatures[0].toCharsString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			sign = MD5.getMD5(source);
		}
		return sign;
	}

	public static boolean checkAppIsDebugable() {
		// Tests the FLAG_DEBUGGABLE bit of this app's ApplicationInfo flags.
		return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
