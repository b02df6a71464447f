/*
 * Plays the videos of one live event: the event id comes from the Intent, the event detail is
 * fetched over HTTP, and a play URL is chosen from the event's status and the network type. One
 * FFmpegPlayer is created lazily and reports back through the FFmpegListener callbacks, which
 * forward to the UI helper. Switching videos or closing the page always passes through stopping
 * the player: pendingUrl or destroyRequested is set first and acted on in onFFStop once the player
 * is released. Network changes from NetReceiver stop playback or restart it, keeping the last time
 * position for a seek after reloading.
 */
package com.calnoto.ulive.fragment.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegError;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegListener;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegPlayer;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegStreamInfo;
import com.calnoto.medialib.uplayer.ffmpeg.NotPlayingException;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.net.NetUtil;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.receiver.NetReceiver;
import com.calnoto.ulive.share.SinaSDK;
import com.calnoto.ulive.ui.helper.LiveDetailUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播详情播放
 */
public class LiveDetailActivity extends BaseFragmentActivity<LiveDetailUIHelper>
		implements SeekBar.OnSeekBarChangeListener, FFmpegListener,
		NetReceiver.OnNetReceiverChangedListener {

	/** NLID在Intent中传递的key值 */
	public static final String NLID_INTENT_PARAM_KEY = "nlid";
	private String liveId;
	private Live live;
	/**
	 * Null whenever no stream is open; created in startPlayback and released and nulled in
	 * onFFStop.
	 */
	private FFmpegPlayer player;
	/**
	 * Options passed on every setDataSource call: a font path for subtitle rendering and, when the
	 * Intent carries one, a decryption key.
	 */
	private HashMap<String, String> playerOptions = new HashMap<String, String>();
	/**
	 * Set by destoryPlay(true); onFFStop finishes the activity when it is set and no URL is
	 * pending.
	 */
	private boolean destroyRequested;
	/**
	 * URL to open once the current player has stopped; startPlayback clears it so onFFStop does
	 * not open it twice.
	 */
	private String pendingUrl = null;
	private NetReceiver netReceiver = new NetReceiver(this);
	/**
	 * onCreate can finish before registering (empty id), so onDestroy unregisters only when this
	 * is true; unregistering an unregistered receiver throws IllegalArgumentException.
	 */
	private boolean receiverRegistered;
	/**
	 * 是否已登录
	 */
	private boolean loggedIn;

	/** 当前播放的序号 */
	private int currentPosition;

	/**
	 * Position to seek to after a newly opened source has loaded; set from the seek bar or from
	 * currentTime on network loss, reset to 0 in onFFSeeked.
	 */
	private int seekPosition = 0;
	/**
	 * Last playback time reported by onFFUpdateTime, kept so playback can seek back to it after a
	 * network loss.
	 */
	private int currentTime;
	/**
	 * Updated as a side effect of getPlayUrl; isLiving and isTranscoding read it.
	 */
	private LIVE_STATUS liveStatus = LIVE_STATUS.LIVE_BEFORE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.RGB_565);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DITHER);
		// The screen stays on while this page is shown, so the display timeout does not interrupt
		// playback.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TAG = LiveDetailActivity.class.getSimpleName();
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri url = intent.getData();
		// A URI in the Intent data takes precedence; otherwise the id is read from the extras.
		if (url != null) {
			liveId = url.getQueryParameter(NLID_INTENT_PARAM_KEY);
		} else {
			liveId = getIntent().getExtras()
					.getString(NLID_INTENT_PARAM_KEY);
		}

		// Returning here skips receiver registration, so receiverRegistered stays false and
		// onDestroy does not unregister.
		if (liveId == null || "".equals(liveId)) {
			Toast.makeText(this, "直播ID不能为空！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		File file = new File(Environment.getExternalStorageDirectory(),
				"Roboto.ttf");
		playerOptions.put("ass_default_font_path", file.getAbsolutePath());

		if (intent.hasExtra("encryption_key")) {
			playerOptions.put("aeskey",
					intent.getStringExtra("encryption_key"));
		}

		baseUIHelper = new LiveDetailUIHelper(this);
		baseUIHelper.initView();

		requestViewData();
		registerReceiver(netReceiver, netFilter);
		receiverRegistered = true;

		// The login state is captured here so that onRestart can notice a login made on another
		// page.
		if (MainConstants.isLoginOrNot()) {
			loggedIn = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (player != null)
			player.resume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches the detail once after the user logs in elsewhere, so the request carries an
		// access_token.
		if (!loggedIn) {
			if (MainConstants.isLoginOrNot()) {
				loggedIn = true;
				requestViewData();
			}
		}
	}

	@Override
	protected void onPause() {
		if (player != null)
			player.pause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Passes false because the activity is already being destroyed; this only stops the
		// player.
		destoryPlay(false);
		if (receiverRegistered) {
			unregisterReceiver(netReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	protected void requestViewData() {
		// Builds the detail request: access_token is added only when logged in, the size is fixed
		// at 120 by 120, and the event id goes under the nlid key.
		final String url = UrlConstants.LIVE_DETAIL_URL;
		Map<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		if (MainConstants.isLoginOrNot()) {
			params.put("access_token", MainConstants.getAccount()
					.getAccess_token());
		}
		params.put("width", String.valueOf(120));
		params.put("height", String.valueOf(120));
		params.put(NLID_INTENT_PARAM_KEY, liveId);

		VolleyTools.requestString(url, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				Live.LiveDetail liveDetail = JsonUtils.readValue(response,
						Live.LiveDetail.class);
				// On an unreadable response the toast is shown and any previously loaded live is
				// kept.
				if (liveDetail == null || liveDetail.getLives() == null) {
					showToastS(R.string.global_net_error);
					return;
				}
				live = liveDetail.getLives();
				LogUtil.d(TAG, new StringBuilder()
						.append("initData url:").append(url)
						.append(" response:").append(response).toString());
				baseUIHelper.initViewData(live);

				// Plays automatically only on Wi-Fi; on other networks the UI is put in its
				// stopped state, and the user starts playback through playOrPause.
				if (NetUtil.getNetworkType(getBaseContext()) == NetUtil.NETWORKTYPE.WIFI
						.ordinal()) {
					startPlayback(getPlayUrl());
				} else {
					extractUiHelper().onFFStop();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				error.printStackTrace();
				LogUtil.e(TAG, new StringBuilder().append("url:")
						.append(request.getUrl()).append(" error:")
						.append(error).toString());
				showToastS(R.string.global_net_error);
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The UI helper gets the key first; only keys it does not consume reach the default
		// handling.
		if (extractUiHelper().onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		extractUiHelper().onProgressChanged(seekBar, progress, fromUser);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		extractUiHelper().onStartTrackingTouch(seekBar);
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seek gestures are ignored once the page is closing.
		if (destroyRequested)
			return;
		int progress = seekBar.getProgress();
		LogUtil.d(TAG,
				new StringBuilder().append("onStopTrackingTouch progress:")
						.append(progress).append(" maxProgress:")
						.append(seekBar.getMax()).toString());
		// Dragging to the end counts as finishing the current video, so the next one is played
		// instead of seeking.
		if (progress == seekBar.getMax()) {
			playNext();
			extractUiHelper().onStopTrackingTouch(seekBar);
			return;
		}
		extractUiHelper().onStopTrackingTouch(seekBar);
		// With an open player the seek happens in place, resuming first if paused; without one the
		// target is kept in seekPosition and onFFDataSourceLoaded applies it after the source
		// loads.
		if (player != null) {
			if (player.isPaused())
				player.resume();
			player.seek(progress);
			return;
		}

		seekPosition = progress;
		startPlayback(getPlayUrl());
	}

	public void onFFDataSourceLoaded(FFmpegError error, FFmpegStreamInfo[] info) {
		extractUiHelper().onFFDataSourceLoaded(error, info);
		// A load error stops the player, which leads to onFFStop releasing it; on success a
		// pending seek is applied and then resume starts playback.
		if (error != null) {
			destoryPlay(false);
			return;
		}

		if (seekPosition > 0) {
			player.seek(seekPosition);
		}
		this.player.resume();
	}

	public void onFFResume(NotPlayingException err) {
		extractUiHelper().onFFResume(err);
	}

	public void onFFPause(NotPlayingException err) {
		extractUiHelper().onFFPause(err);
	}

	public void onFFStop() {
		extractUiHelper().onFFStop();
		// The player is nulled before a pending URL is opened, so startPlayback builds a new
		// player rather than reusing the released one.
		if (player != null) {
			player.setMpegListener(null);
			player.dealloc();
			player = null;
		}
		if (pendingUrl != null)
			startPlayback(pendingUrl);
		else if (destroyRequested) {
			destroyRequested = false;
			finish();
		}
	}

	public void onFFUpdateTime(int cur, int max, boolean finished) {
		currentTime = cur;
		if (finished) {
			// A finished video moves on before the UI receives the final time.
			playNext();
		}
		extractUiHelper().onFFUpdateTime(cur, max, finished);
	}

	public void onFFSeeked(NotPlayingException err) {
		// Cleared so a later source load does not repeat this seek.
		seekPosition = 0;
		extractUiHelper().onFFSeeked(err);
	}

	/**
	 * 播放第几个视频
	 * 
	 * @param index
	 * @return
	 */
	public boolean playByPosition(int index) {
		// Returns false when there is no live, no videos or the index is past the end. The same
		// index only resumes a paused player; a new index is stored before switching, so
		// getPlayUrl and playNext see it. Example: at position 1, playByPosition(1) resumes and
		// playByPosition(2) switches.
		if (live != null && !live.getVideos().isEmpty()
				&& index < live.getVideos().size()) {
			String toplay = live.getVideos().get(index).getPlayurl();
			LogUtil.d(TAG, new StringBuilder().append("currentPlayingPosition:").append(currentPosition).append(" toplay url:").append(toplay).append(" position:").append(index).toString());
			if(currentPosition == index){
				if(player != null && player.isPaused()){
					player.resume();
				}
			}else{
				currentPosition = index;
				switchPlayUrl(toplay);
			}
			return true;
		}
		return false;
	}

	/**
	 * 切换播放
	 * 
	 * @param url
	 */
	public void switchPlayUrl(String url) {
		// A running player is stopped first and the URL waits in pendingUrl; onFFStop then opens
		// it.
		if (player != null) {
			pendingUrl = url;
			destoryPlay(false);
			return;
		}
		startPlayback(url);
	}

	/**
	 * 播放下一个视频，若没有下一个则停止播放
	 */
	public void playNext() {
		if (live == null || live.getVideos().isEmpty()) {
			destoryPlay(false);
			return;
		}
		// Wraps to the first video after the last. With 3 videos, position 2 goes to 0; with 1
		// video, 0+1 wraps to 0, equals the current position, and playback stops.
		int position = currentPosition + 1;
		if (position >= live.getVideos().size())
			position = 0;

		if (position == currentPosition) {
			destoryPlay(false);
			return;
		}

		playByPosition(position);
	}

	/**
	 * 播放与暂停刚好相反
	 */
	public void playOrPause() {
		// Without a player this opens the URL chosen by getPlayUrl, for example after a stop on a
		// mobile network.
		if (player == null) {
			startPlayback(getPlayUrl());
		} else {
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.resume();
			}
		}
	}

	public void destoryPlay(boolean finishPage) {
		// Each call overwrites the flag, so a call with false also cancels an earlier finish
		// request. With a player, finishing waits for onFFStop; without one, the page finishes at
		// once.
		destroyRequested = finishPage;
		if (player != null) {
			player.destroy();
			player.stop();
		} else if (finishPage) {
			finish();
		}
	}

	/**
	 * 获取正在播放的地址
	 * 
	 * @return
	 */
	public String getPlayUrl() {
		// Maps the server status through LIVESTATUSES. Before the start, the first ad video is
		// played. While live, the HD stream is used on Wi-Fi and the SD stream on 3G; on other
		// networks the result is null. While transcoding, the same applies only if play_full_m3u8
		// is set. After transcoding, the video at currentPosition is played. A null result makes
		// startPlayback do nothing.
		String playUrl = null;
		if(live != null){
			List<Live.SubVideo> adlist = live.getAd_video();
			List<Live.SubVideo> videosList = live.getVideos();
			final int status = live.getStatus();
			switch (LIVESTATUSES[status]) {
			case LIVE_BEFORE:
				liveStatus = LIVE_STATUS.LIVE_BEFORE;
				if(adlist.isEmpty()){
					showToastS("直播尚未开始，请您耐心等待");
					return playUrl;
				}
				playUrl = adlist.get(0).getPlayurl();
				break;
			case LIVING:
				liveStatus = LIVE_STATUS.LIVING;
				if(NetUtil.getNetworkType(getBaseContext()) == NetUtil.NETWORKTYPE.WIFI.ordinal()){
					playUrl = live.getM3u8_hd_url();
				}else{
					if(NetUtil.getNetworkType(this) == NetUtil.NETWORKTYPE.THREEG.ordinal()){
						playUrl = live.getM3u8_sd_url();
					}
				}
				break;
			case LIVE_TRANSCODING:
				liveStatus = LIVE_STATUS.LIVE_TRANSCODING;
				if(live.isPlay_full_m3u8()){
					if(NetUtil.getNetworkType(this) == NetUtil.NETWORKTYPE.WIFI.ordinal()){
						playUrl = live.getM3u8_hd_url();
					}else{
						if(NetUtil.getNetworkType(this) == NetUtil.NETWORKTYPE.THREEG.ordinal()){
							playUrl = live.getM3u8_sd_url();
						}
					}
				}else{
					showToastS("直播视频正在转码，请您耐心等待");
				}
				break;
			case LIVE_TRANSCOD_CUCCEED:
				liveStatus = LIVE_STATUS.LIVE_TRANSCOD_CUCCEED;
				if(videosList.isEmpty()){
					showToastS("无法获取直播视频，请稍后再试！");
					return playUrl;
				}
				playUrl = videosList.get(currentPosition).getPlayurl();
				break;
			default:
				break;
			}
		}
		return playUrl;
	}

	public boolean isLiving() {
		// Reflects the status seen by the last getPlayUrl call, not a fresh server value.
		return liveStatus == LIVE_STATUS.LIVING;
	}

	public boolean isTranscoding() {
		return liveStatus == LIVE_STATUS.LIVE_TRANSCODING;
	}
	
	/**
	 * 获得当前播放的序号
	 * @return int 0-n
	 */
	public int getCurrentPlayingPosition(){
		return currentPosition;
	}
	
	/**
	 * 获取直播实体类
	 */
	public Live getLive(){
		return live;
	}
	
	/**
	 * 获取FFmpegPlayer
	 */
	public FFmpegPlayer getFFmpegPlayer(){
		return player;
	}

	private void startPlayback(String url) {
		// A null URL, for example no ad video before the start, leaves the player untouched.
		if (url == null)
			return;
		if (player == null) {
			// The display is initialised only when a new player is built, and the activity
			// registers as its listener.
			extractUiHelper().getFFmpegDisplay().init();
			player = new FFmpegPlayer(extractUiHelper().getFFmpegDisplay(),
					this);
			player.setMpegListener(this);
		}
		pendingUrl = null;
		extractUiHelper().startLoadingVideo();
		player.setDataSource(url, playerOptions, null, null, null);
	}

	@Override
	public void OnNetReceiverChanged(int oldType, int nowType) {
		LogUtil.e(TAG, "OnNetReceiverChanged oldType:" + oldType + " nowType:" + nowType);
		// On disconnect the player is stopped and the last time is kept, so reloading seeks back
		// near it. Playback restarts automatically only when going from no network to Wi-Fi or 3G;
		// 2G only shows warnings.
		if(nowType == NetUtil.NETWORKTYPE.NONE.ordinal()){
			showToastS("网络中断请检查网络！");
			destoryPlay(false);
			seekPosition = currentTime;
		}else{
			if(nowType == NetUtil.NETWORKTYPE.WIFI.ordinal()){
				if(oldType == NetUtil.NETWORKTYPE.NONE.ordinal()){
					showToastS("继续播放");
					startPlayback(getPlayUrl());
				}
			}else{
				showToastS("您正在使用2G/3G网络观看，会消耗流量");
				if(nowType == NetUtil.NETWORKTYPE.TowG.ordinal()){
					showToastS("目前网络环境不佳，建议在3G/wifi下观看！");
				}else if(nowType == NetUtil.NETWORKTYPE.THREEG.ordinal()
						&& oldType == NetUtil.NETWORKTYPE.NONE.ordinal()){
					showToastS("继续播放");
					startPlayback(getPlayUrl());
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the SinaSDK authorize callback.
		SinaSDK.authorizeCallBack(requestCode, resultCode, data);
	}
	

	/**
	 * 服务端返回的状态值按下标对应到LIVE_STATUS<br>
	 * 直播(LIVE_BEFORE,LIVING)，回放(LIVE_TRANSCODING,LIVE_TRANSCOD_CUCCEED)
	 */
	public static final LIVE_STATUS[] LIVESTATUSES = {LIVE_STATUS.LIVE_BEFORE,LIVE_STATUS.LIVING,LIVE_STATUS.LIVE_TRANSCODING,LIVE_STATUS.LIVE_TRANSCOD_CUCCEED};
	/**
	 * The server status is an index into LIVESTATUSES: 0 before start, 1 live, 2 transcoding, 3
	 * transcoded.
	 */
	public static enum LIVE_STATUS{
		LIVE_BEFORE,LIVING,LIVE_TRANSCODING,LIVE_TRANSCOD_CUCCEED;
	}
}
