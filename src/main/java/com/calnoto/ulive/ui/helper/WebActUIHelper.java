/*
 * Hosts a WebView screen that plays the page named by the intent's url extra under its title
 * extra. settinWebFullScreen enables JavaScript, plugins and zoom, keeps link navigation inside
 * the view, ties a progress bar to page loading, swaps the WebView for the page's full-screen view
 * on request and hands downloads to an outside app. The back button walks the WebView history
 * before finishing the activity, and webVonResume and webVonPause pass activity resume and pause
 * through to the WebView.
 */
package com.calnoto.ulive.ui.helper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.WebActivity;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;

/**
 * 播放视频
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActUIHelper extends
		BaseFragmentActivityUIHelper<WebActivity> {
	private ProgressBar progressBar;
	public WebView webActWb;
	private TextView titleTextView;
	private String currentUrl;

	public WebActUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public void initView() {
		fragmentActivity.setContentView(R.layout.web_act);
		// 视频标题
		titleTextView = (TextView) fragmentActivity
				.findViewById(R.id.title_text_tv);
		/** 加载视频的进度条 */
		progressBar = (ProgressBar) fragmentActivity
				.findViewById(R.id.web_act_pbar);
		/** 播放视频的webview控件 */
		webActWb = (WebView) fragmentActivity.findViewById(R.id.web_act_wb);
		/** 设置视频为全屏显示 */
		settinWebFullScreen(webActWb, progressBar);
		// currentUrl stays null when there is no intent or no url extra, and then nothing is
		// loaded.
		if (extractFragmentActivity().getIntent() != null) {
			/** 获取播放视频的网址 */
			currentUrl = extractFragmentActivity().getIntent().getStringExtra("url");
			/** 获取播放视频的标题 */
			String title = extractFragmentActivity().getIntent().getStringExtra("title");
			titleTextView.setText(title);
		}
		// The load comes after settinWebFullScreen, so the first page already runs with
		// JavaScript, the progress bar and full-screen handling.
		if (currentUrl != null) {
			/** 使用webview加载播放视频的网址 */
			webActWb.loadUrl(currentUrl);
		}
		ImageView back = (ImageView) fragmentActivity.findViewById(R.id.back_iv);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 当前点击返回键,要暂停视频的播放,并释放播放视频所占内存 */
				webActWb.loadUrl("about:blank");
				// A snapshot of history decides the path: with nothing to go back to, the activity
				// finishes; otherwise the page is blanked again when the current page is the first
				// history entry, the first page is reloaded when the second entry's URL contains
				// the share host checked below, and then goBack runs.
				WebBackForwardList wfl = webActWb.copyBackForwardList();
				if (webActWb.canGoBack()) {
					String firstPageUrl = wfl.getItemAtIndex(0)
							.getOriginalUrl();
					String currentPageUrl = webActWb.getOriginalUrl();
					if (firstPageUrl.equals(currentPageUrl)) {
						webActWb.loadUrl("about:blank");
					}
					if (wfl.getSize() > 1) {
						String secondPageUrl = wfl.getItemAtIndex(1)
								.getOriginalUrl();
						if (secondPageUrl != null
								&& secondPageUrl.contains("share.baidu.com")) {
							webActWb.loadUrl(firstPageUrl);
						}
					}
					webActWb.goBack();
				} else {
					extractFragmentActivity().finish();
				}
			}
		});
	}

	/**
	 * Forward activity resume and pause so the WebView's page processing, such as JavaScript and
	 * plugins, resumes and pauses with the screen.
	 */
	public void webVonResume() {
		webActWb.onResume();
	}

	public void webVonPause() {
		webActWb.onPause();
	}

	@Override
	public void initViewData(Object data) {

	}

	/**
	 * 设置webview显示一个全屏效果的视频
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void settinWebFullScreen(final WebView web,
			final ProgressBar progressBar) {
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		web.requestFocusFromTouch();
		// Wide viewport together with overview mode lays the page out at its viewport width and
		// then zooms out to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				/** 载入要播放视频的网址 */
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				/** 隐藏加载视频的进度条 */
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				/** 显示加载视频的进度条 */
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
		});
		web.setWebChromeClient(new WebChromeClient() {
			// Hold the page's full-screen view and its callback while it stands in for the
			// WebView; customView null means the WebView is in place.
			private View customView = null;
			private CustomViewCallback customViewCallback = null;

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				// A held callback means a custom view is already up, so this call ends it through
				// the callback instead of showing another; otherwise the WebView is removed from
				// its parent and the page's view takes its place.
				if (customViewCallback != null) {
					customViewCallback.onCustomViewHidden();
					customViewCallback = null;
				} else {
					/** 这一段就是将我们的webview给移除掉,将我们的拥有视频的view显示出来,再注册一个监听器 */
					ViewGroup parent = (ViewGroup) web.getParent();
					parent.getClass().getName();
					parent.removeView(web);
					parent.addView(view);
					customView = view;
					customViewCallback = callback;
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onHideCustomView() {
				// Does nothing unless a custom view is showing; otherwise it tells the page,
				// removes the custom view and adds the WebView back as the last child of that
				// parent.
				if (customView == null)
					return;
				if (customViewCallback != null) {
					customViewCallback.onCustomViewHidden();
					customViewCallback = null;
				}
				ViewGroup parent = (ViewGroup) customView.getParent();
				parent.removeView(customView);
				parent.addView(web);
				customView = null;
			}
		});
		/** 下载链接交给外部应用打开，并关闭当前页面 */
		web.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Finishing right after startActivity leaves the outside app in front and removes
				// this page from the back stack.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				/** 建议直接让它跳转到手机中自带的视频播放器中 */
				extractFragmentActivity().startActivity(intent);
				extractFragmentActivity().finish();
			}
		});
	}

}
