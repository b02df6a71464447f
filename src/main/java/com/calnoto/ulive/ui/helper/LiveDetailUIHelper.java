/*
 * Drives the live-detail screen by binding the video player, a four-tab pager, the comment bar and
 * the volume controls to the host activity. Player events come in through the FFmpegListener
 * callbacks, which update the progress bar, time labels, cover image and loading spinner.
 * isFullScreen picks which control set is live, and fullScreen and resetScreen re-point the shared
 * control fields to the matching views so later callbacks write to whichever set is on screen. Any
 * interaction shows the panel and restarts a Handler timer that hides it 5 seconds later. initView
 * must run first because it binds every view; initViewData then builds the tabs.
 */
package com.calnoto.ulive.ui.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegError;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegListener;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegStreamInfo;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegView;
import com.calnoto.medialib.uplayer.ffmpeg.NotPlayingException;
import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.LiveDetailActivity;
import com.calnoto.ulive.fragment.activity.LoginActivity;
import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.LiveDetailBriefFragment;
import com.calnoto.ulive.fragment.fragments.LiveDetailCommentFragment;
import com.calnoto.ulive.fragment.fragments.LiveDetailListFragment;
import com.calnoto.ulive.fragment.fragments.LiveDetailShareFragment;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.pojo.ResultBean;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.ui.adapter.LiveDetailFragmentPagerAdapter;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.MiscUtils;
import com.calnoto.ulive.utils.StringUtils;
import com.calnoto.ulive.view.PagerSlidingTabStrip;
import com.calnoto.ulive.view.VerticalSeekBar;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 直播详细Screen类
 */
public class LiveDetailUIHelper extends BaseFragmentActivityUIHelper<LiveDetailActivity> implements View.OnClickListener, FFmpegListener
{
    static final String                TAG              = LiveDetailUIHelper.class.getSimpleName();
    private PagerSlidingTabStrip       tabStrip;
    private FragmentPagerAdapter       pagerAdapter;
    ViewPager                          viewPager;

    private FFmpegView                 ffmpegView;

    private ImageView                  coverImage;
    private ProgressBar                loadingBar;
                                       
    /**
     * Created lazily by getFragments in a fixed order: index 1 is the comment tab and index 2 the
     * list tab. The send and playNext code reach them by these indexes.
     */
    private BaseFragment<?, ?>[]        fragments;

    private VerticalSeekBar            volumeSeekBar;
    private Button                     volumeButton;
    private AudioManager               audioManager;

    private FrameLayout                   fullControlLayout;
    private LinearLayout                  fullSoundLayout;
    private RelativeLayout                notFullLayout;
    /**
     * These five fields are reassigned by fullScreen and resetScreen to either the full or the
     * non-full views, so they always refer to the controls of the current mode.
     */
    private ImageView                  playOrPauseImage;
    private ImageView                  resizeImage;
    private SeekBar                    progressSeekBar;
    private TextView                   playTimeText;
    private TextView                   durationText;
    private RelativeLayout             commentContainer;
    private ImageView                  commentBackImage;
    private Button                     sendButton;
    EditText                           commentEdit;
    private LinearLayout               loginContainer;
    private TextView                   loginButtonText;

    /**
     * Decides which panel showOrHideControl toggles and whether back leaves full screen or exits.
     */
    private boolean                    isFullScreen;
    /**
     * Uptime in milliseconds of the last restartHideTimer call; the hide message is due 5000 ms
     * after it.
     */
    private long                       lastControlTime;
    /**
     * Set when a touch starts on a seek bar. The volume bar and the progress bar share this one
     * flag.
     */
    private boolean                    isTrackingSeek;
    /**
     * Cached STREAM_MUSIC level, re-read from AudioManager at several points; the mute toggle and
     * the icon choice test it against 0.
     */
    private int                        currentVolume;
    private int                        maxVolume;

    public LiveDetailUIHelper(BaseFragmentActivity<?> fragmentActivity)
    {
        super(fragmentActivity);
    }

    @Override
    public void initView()
    {
        // Index 0 is the screen width and index 1 the height; the width sets the 16:9 player
        // height below.
        int[] screenWH = MiscUtils.getWH(fragmentActivity);
        fragmentActivity.setContentView(R.layout.livedetail);
        coverImage = (ImageView) fragmentActivity.findViewById(R.id.videoplayer_FFmpegView_Cover_ImgV);
        loadingBar = (ProgressBar) fragmentActivity.findViewById(R.id.videoplayer_FFmpegView_ProgressBar);
        ffmpegView = (FFmpegView) fragmentActivity.findViewById(R.id.videoplayer_FFmpegView);
        tabStrip = (PagerSlidingTabStrip) fragmentActivity.findViewById(R.id.liveDetail_TabStrip);
        viewPager = (ViewPager) fragmentActivity.findViewById(R.id.liveDetail_ViewPager);
        fullControlLayout = (FrameLayout) fragmentActivity.findViewById(R.id.videoplayer_Full_FL);
        notFullLayout = (RelativeLayout) fragmentActivity.findViewById(R.id.videoplayer_Notfull_RL);
        fullSoundLayout = (LinearLayout) fragmentActivity.findViewById(R.id.videoplayer_Full_Sound_RL);
        volumeSeekBar = (VerticalSeekBar) fragmentActivity.findViewById(R.id.videoplayer_Full_Sound_SeekBar);
        volumeButton = (Button) fragmentActivity.findViewById(R.id.videoplayer_Full_Sound_Btn);
        playOrPauseImage = (ImageView) fragmentActivity.findViewById(R.id.videoplayer_Notfull_playOrPause_ImgV);
        resizeImage = (ImageView) fragmentActivity.findViewById(R.id.videoplayer_Notfull_ResizeScreen_ImgV);
        progressSeekBar = (SeekBar) fragmentActivity.findViewById(R.id.videoplayer_Notfull_Video_SeekBar);
        playTimeText = (TextView) fragmentActivity.findViewById(R.id.videoplayer_Notfull_PlayTime_TxtV);
        durationText = (TextView) fragmentActivity.findViewById(R.id.videoplayer_Notfull_Duration_TxtV);
        commentContainer = (RelativeLayout) fragmentActivity.findViewById(R.id.livedetail_Writecomment_Container_RL);
        commentBackImage = (ImageView) fragmentActivity.findViewById(R.id.livedetail_Writecomment_Back_ImgV);
        sendButton = (Button) fragmentActivity.findViewById(R.id.livedetail_Writecomment_SendBtn_Btn);
        commentEdit = (EditText) fragmentActivity.findViewById(R.id.livedetail_Writecomment_Edit_EdtT);
        loginContainer = (LinearLayout) fragmentActivity.findViewById(R.id.loginAndJoins_Container_LL);
        loginButtonText = (TextView) fragmentActivity.findViewById(R.id.loginAndJoins_Btn_TxtV);

        // 重设CoverView和FFmpegView的高度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWH[0], screenWH[0] / 16 * 9);
        coverImage.setLayoutParams(params);
        ffmpegView.setLayoutParams(params);

        fullControlLayout.setOnClickListener(this);
        notFullLayout.setOnClickListener(this);
        ffmpegView.setOnClickListener(this);
        // The progress bar's listener is the host activity, not this helper; fullScreen and
        // resetScreen register it again on each swapped bar.
        progressSeekBar.setOnSeekBarChangeListener(extractFragmentActivity());
        playOrPauseImage.setOnClickListener(this);
        resizeImage.setOnClickListener(this);
        loginButtonText.setOnClickListener(this);
        commentBackImage.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                // Blank input returns early and leaves the buttons unchanged. Any non-blank text
                // swaps the back icon for the send button and enables it, which also re-enables
                // send after a successful send had disabled it.
                String commentStr = commentEdit.getText().toString().trim();
                if (commentStr == null || "".equals(commentStr))
                {
                    return;
                }
                commentBackImage.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                sendButton.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // When the trimmed text becomes blank, the back icon comes back and the send
                // button is hidden.
                String commentStr = commentEdit.getText().toString().trim();
                if (commentStr != null && "".equals(commentStr))
                {
                    commentBackImage.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
                // The toast shows only when the trimmed length equals 140 exactly.
                if (commentStr.length() == 140)
                {
                    showToast(R.string.livedetail_comment_max_text, Toast.LENGTH_SHORT);
                }
            }

        });
        
        // 适配音量
        volumeButton.setOnClickListener(this);
        // The slider range is 0 to the STREAM_MUSIC maximum, so slider progress maps one-to-one
        // onto stream volume levels.
        audioManager = (AudioManager) fragmentActivity.getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);

        // Only the muted case sets an icon here; any other level keeps the layout's default
        // background.
        if (currentVolume == 0)
        {
            volumeButton.setBackgroundResource(R.drawable.sound_volume_off);
        }
        volumeSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar)
            {
                // The timer restarts only if the flag is still set, and onProgressChanged below
                // clears it.
                if (isTrackingSeek)
                {
                    restartHideTimer();
                }
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar)
            {
                isTrackingSeek = true;
            }

            @Override
            public void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser)
            {
                isTrackingSeek = false;
                // The requested level is written to the stream, then read back and put on the
                // slider, so slider, cache and icon all show the level the system actually holds.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setProgress(currentVolume);
                
                if (currentVolume == 0)
                {
                    volumeButton.setBackgroundResource(R.drawable.sound_volume_off);
                }
                else
                {
                    volumeButton.setBackgroundResource(R.drawable.sound_volume_on);
                }
                
                // Every volume change restarts the 5-second hide countdown so the panel stays up
                // while the slider is in use.
                restartHideTimer();
            }
        });
        LogUtil.d(TAG, "initView End");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on each resume, so coming back from the login screen shows the comment bar. A
        // logged-out user only has the comment bar hidden; the login container keeps its layout
        // visibility.
        if (MainConstants.isLoginOrNot())
        {
            loginContainer.setVisibility(View.GONE);
            commentContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            commentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewData(Object parameter)
    {
        // The parameter must be a Live: any other type throws ClassCastException, and null fails
        // on the log call below.
        Live live = ((Live) parameter);

        LogUtil.d(TAG, "initViewData begin :" + live.getGuide_categoryid());
        // The adapter gets the same array that getFragments returns later, so the send and
        // playNext code act on the fragments shown in the pager.
        pagerAdapter = new LiveDetailFragmentPagerAdapter(fragmentActivity.getSupportFragmentManager(), getFragments());
        viewPager.setAdapter(pagerAdapter);
        // Four tabs, matching the four fragments in getFragments.
        tabStrip.setTabNum(4);
        tabStrip.setDividerColorResource(R.color.white);
        tabStrip.setUnderlineColorResource(R.color.Indicator_color);
        tabStrip.setIndicatorHeight(15);
        tabStrip.setIndicatorColorResource(R.color.Indicator_color);
        tabStrip.setTextColorResource(R.color.tabtrip_text_selector);
        tabStrip.setViewPager(viewPager);

        // The cover shows until a data source loads successfully; onFFDataSourceLoaded hides it
        // and onFFStop shows it again.
        CalnotoApp.imageLoader.displayImage(live.getImgurl(), coverImage);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 返回
            case R.id.livedetail_Writecomment_Back_ImgV:
                // In full screen the back icon only restores the normal layout; otherwise it
                // closes the activity.
                if (isFullScreen)
                {
                    resetScreen();
                }
                else
                {
                    extractFragmentActivity().finish();
                }
                break;
                // 登录或注册
            case R.id.loginAndJoins_Btn_TxtV:
                Intent intent = new Intent(extractFragmentActivity(), LoginActivity.class);
                extractFragmentActivity().startActivity(intent);
                break;
                // 发送评论
            case R.id.livedetail_Writecomment_SendBtn_Btn:
                // Disabled to block repeated sends. It is enabled again by onTextChanged once the
                // text is non-empty, or when the send fails.
                sendButton.setEnabled(false);
                // The soft keyboard is hidden only when the window already has a decor view.
                View decorView = extractFragmentActivity().getWindow().peekDecorView();
                if (decorView != null)
                {
                    InputMethodManager imm = (InputMethodManager) extractFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                Live live = extractFragmentActivity().getLive();
                String commentInfo = commentEdit.getText().toString().trim();
                // Non-blank text gets the topic name between '#' marks: topic "Music" with text
                // "hi" is sent as "#Music#hi". Blank text is sent as an empty string with no
                // prefix.
                if (commentInfo != null && !"".equals(commentInfo))
                {
                    commentInfo = "#" + live.getTopic_name() + "#" + commentInfo;
                }
                // 发送评论
                Map<String, String> params = new HashMap<String, String>();
                // The request carries the live id, the comment text, a status flag, a key and the
                // logged-in user's access token.
                params.put("lid", live.getNlid());
                params.put("content", commentInfo);
                params.put("is_status", "true");
                params.put("api_key", "YOUR_API_KEY");
                params.put("access_token", MainConstants.getAccount().getAccess_token());

                VolleyTools.requestString(UrlConstants.LIVE_DETAIL_SEND_COMMENT, params, new Response.Listener()
                {
                    @Override
                    public void onResponse(Object response, Request request)
                    {
                        String result = (String) response;
                        LogUtil.i("sendComment: " + result);
                        // Success needs a parsed, non-null ResultBean whose isResult is true;
                        // anything else counts as a failure.
                        ResultBean resultBean = JsonUtils.readValue(result, ResultBean.class);
                        if (resultBean != null && resultBean.isResult())
                        {
                            // Clearing the text fires afterTextChanged, which hides the send
                            // button and shows the back icon again.
                            commentEdit.setText("");
                            // Switches to tab 1, the comment fragment, and refreshes it so the new
                            // comment appears.
                            if (viewPager.getCurrentItem() != 1)
                            {
                                viewPager.setCurrentItem(1);
                            }
                            getFragments()[1].onRefresh();
                        }
                        else
                        {
                            showToast(R.string.global_send_failed, Toast.LENGTH_SHORT);
                            // On failure the text is kept and send is re-enabled so the user can
                            // retry.
                            sendButton.setEnabled(true);
                        }

                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error, Request<?> request)
                    {
                        error.printStackTrace();
                        LogUtil.e(TAG, "error:" + error);
                        showToast(R.string.global_net_error, Toast.LENGTH_SHORT);
                        sendButton.setEnabled(true);
                    }
                });
                break;
                // 音量开关
            case R.id.videoplayer_Full_Sound_Btn:
                // Mute toggle. From 0 it restores half the maximum, with integer division: a
                // maximum of 15 gives 7. From any other level it mutes. currentVolume is set
                // directly instead of being read back.
                if (currentVolume == 0)
                {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
                    volumeSeekBar.setProgress(maxVolume / 2);
                    volumeButton.setBackgroundResource(R.drawable.sound_volume_on);
                    currentVolume = maxVolume / 2;
                }
                else
                {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    volumeSeekBar.setProgress(0);
                    volumeButton.setBackgroundResource(R.drawable.sound_volume_off);
                    currentVolume = 0;
                }
                restartHideTimer();
                break;
                // 控制面板
            case R.id.videoplayer_FFmpegView:
                showOrHideControl();
                break;
            case R.id.videoplayer_Full_FL:
            case R.id.videoplayer_Notfull_RL:
                restartHideTimer();
                break;
            // Both play/pause buttons go to the activity's playOrPause. The icon changes later, in
            // onFFResume and onFFPause.
            case R.id.videoplayer_Full_playOrPause_ImgV:
            case R.id.videoplayer_Notfull_playOrPause_ImgV:
                extractFragmentActivity().playOrPause();
                restartHideTimer();
                break;
            // The full-screen resize button restores the normal layout, and the non-full one below
            // enters full screen.
            case R.id.videoplayer_Full_ResizeScreen_ImgV:
                resetScreen();
                restartHideTimer();
                break;
            case R.id.videoplayer_Notfull_ResizeScreen_ImgV:
                fullScreen();
                restartHideTimer();
                break;
            default:
                break;
        }
    }

    /**
     * The four fragments are created on the first call and the same instances come back on every
     * later call; index order matters to callers.
     */
    final BaseFragment<?, ?>[] getFragments()
    {
        if (fragments == null)
        {
            fragments = new BaseFragment<?, ?>[] {new LiveDetailBriefFragment(), new LiveDetailCommentFragment(), new LiveDetailListFragment(), new LiveDetailShareFragment()};
        }
        return fragments;
    }

    /**
     * 倒计时结束后隐藏控制面板
     */
    @SuppressLint("HandlerLeak")
    private Handler disappearControllerHandler = new Handler()
    {
        // Only message 1 hides the panel; any other code is only logged. The Handler runs on the
        // looper of the thread that built this helper.
        public void handleMessage(Message msg)
        {
            LogUtil.d(TAG, "disappearControllerHandler msg.what:" + msg.what);
            switch (msg.what)
            {
                case 1:
                    showOrHideControl(false);
            }
        }
    };

    /**
     * 重启隐藏控制面板倒计时
     */
    private void restartHideTimer()
    {
        // The pending hide message is cancelled first so at most one is queued.
        // sendEmptyMessageAtTime uses the uptime clock, so the deadline is based on uptimeMillis:
        // a tap at 10000 ms hides the panel at 15000 ms.
        cancelHideTimer();
        lastControlTime = SystemClock.uptimeMillis();
        disappearControllerHandler.sendEmptyMessageAtTime(1, lastControlTime + 5000);
    }

    /**
     * 取消隐藏控制面板
     */
    private void cancelHideTimer()
    {
        disappearControllerHandler.removeMessages(1);
    }

    /**
     * 切换控制面板的显示状态
     */
    public void showOrHideControl()
    {
        // Reads the visibility of the current mode's main panel and requests the opposite state.
        boolean isShown;
        if (isFullScreen)
        {
            isShown = fullControlLayout.getVisibility() == View.VISIBLE;
        }
        else
        {
            isShown = notFullLayout.getVisibility() == View.VISIBLE;
        }
        showOrHideControl(!isShown);
    }

    /**
     * 显示或隐藏控制面板
     */
    public void showOrHideControl(boolean show)
    {
        // INVISIBLE keeps the panels' layout space. Showing restarts the hide timer, and hiding
        // cancels it so no stale message fires later.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        if (isFullScreen)
        {
            // Full screen toggles the sound panel along with the controls; the normal layout has
            // only one panel.
            fullSoundLayout.setVisibility(visibility);
            fullControlLayout.setVisibility(visibility);
        }
        else
        {
            notFullLayout.setVisibility(visibility);
        }
        if (show)
        {
            restartHideTimer();
        }
        else
        {
            cancelHideTimer();
        }
    }

    /**
     * 全屏
     */
    public void fullScreen()
    {
        extractFragmentActivity().hideInputUI();// 隐藏输入法
        fragmentActivity.getWindow().setFormat(PixelFormat.RGB_565);// 设置像素格式
        fragmentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DITHER);// 清除防抖
        fragmentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
        fragmentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        fragmentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);// 清除强制非全屏
        fragmentActivity.getWindow().setBackgroundDrawable(null);// 清除窗口背景
        // Requests landscape after the window flags have made the window full screen and kept the
        // screen on.
        fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置为横屏

        isFullScreen = true;
        // The progress is read from the old bar before the fields are swapped, then copied onto
        // the full-screen bar.
        int progress = progressSeekBar.getProgress();
        // The shared fields now point to the full-screen controls, so player callbacks update
        // these views from here on.
        playOrPauseImage = (ImageView) fragmentActivity.findViewById(R.id.videoplayer_Full_playOrPause_ImgV);
        resizeImage = (ImageView) fragmentActivity.findViewById(R.id.videoplayer_Full_ResizeScreen_ImgV);
        progressSeekBar = (SeekBar) fragmentActivity.findViewById(R.id.videoplayer_Full_Video_SeekBar);
        playTimeText = (TextView) fragmentActivity.findViewById(R.id.videoplayer_Full_PlayTime_TxtV);
        durationText = (TextView) fragmentActivity.findViewById(R.id.videoplayer_Full_Duration_TxtV);

        fullControlLayout.setVisibility(View.VISIBLE);
        fullSoundLayout.setVisibility(View.VISIBLE);
        notFullLayout.setVisibility(View.INVISIBLE);

        // drawLastFrame receives index 1 as width and index 0 as height, so a 1080x1920 reading
        // draws a 1920x1080 frame.
        int[] screenWH = MiscUtils.getWH(fragmentActivity);
        if (extractFragmentActivity().getFFmpegPlayer() != null)
        {
            if (extractFragmentActivity().getFFmpegPlayer().isPlaying())
            {
                playOrPauseImage.setBackgroundResource(R.drawable.videoplayer_pause);
            }
            else
            {
                playOrPauseImage.setBackgroundResource(R.drawable.videoplayer_play);
                ffmpegView.drawLastFrame(screenWH[1], screenWH[0]);// 画上一帧
            }
            int duration = extractFragmentActivity().getFFmpegPlayer().getVideoDuration();// 获取视频总时间
            // For a live stream the bar's maximum and the duration text are left as they were.
            if (!extractFragmentActivity().isLiving())     // 非直播
            {
                progressSeekBar.setMax(duration);
                durationText.setText(StringUtils.formatSecTime(duration));
            }
        }
        
        // The volume is read again so the full-screen slider and icon match the current stream
        // level.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(currentVolume);
        if (currentVolume == 0)
        {
            volumeButton.setBackgroundResource(R.drawable.sound_volume_off);
        }

        // Seeking is allowed only for a stream that is neither live nor transcoding; otherwise the
        // full-screen bar is hidden.
        if (!extractFragmentActivity().isLiving() && !extractFragmentActivity().isTranscoding())
        {
            progressSeekBar.setProgress(progress);
            progressSeekBar.setOnSeekBarChangeListener(extractFragmentActivity());// 非直播且非转码时能拖动进度条
        }
        else
        {
            progressSeekBar.setVisibility(View.INVISIBLE);
        }
        // Click listeners go on the views just looked up, because the fields now hold the other
        // view set.
        playOrPauseImage.setOnClickListener(this);
        resizeImage.setOnClickListener(this);
        
        // 重设CoverView和FFmpegView的高度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(params);
        ffmpegView.setLayoutParams(params);
    }

    /**
     * 还原
     */
    public void resetScreen()
    {
        fragmentActivity.getWindow().setFormat(PixelFormat.RGB_565);// 设置像素格式
        fragmentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DITHER);// 清除防抖
        fragmentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
        fragmentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);// 强制非全屏
        fragmentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消全屏
        fragmentActivity.getWindow().setBackgroundDrawable(null);// 清除窗口背景
        fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置为竖屏

        isFullScreen = false;
        // As in fullScreen, the progress carries over from the full-screen bar to the normal one.
        int progress = progressSeekBar.getProgress();
        playOrPauseImage = (ImageView) fragmentActivity.findViewById(R.id.videoplayer_Notfull_playOrPause_ImgV);
        resizeImage = (ImageView) fragmentActivity.findViewById(R.id.videoplayer_Notfull_ResizeScreen_ImgV);
        progressSeekBar = (SeekBar) fragmentActivity.findViewById(R.id.videoplayer_Notfull_Video_SeekBar);
        playTimeText = (TextView) fragmentActivity.findViewById(R.id.videoplayer_Notfull_PlayTime_TxtV);
        durationText = (TextView) fragmentActivity.findViewById(R.id.videoplayer_Notfull_Duration_TxtV);

        fullControlLayout.setVisibility(View.INVISIBLE);
        fullSoundLayout.setVisibility(View.INVISIBLE);
        notFullLayout.setVisibility(View.VISIBLE);

        int[] screenWH = MiscUtils.getWH(fragmentActivity);
        if (extractFragmentActivity().getFFmpegPlayer() != null)
        {
            if (extractFragmentActivity().getFFmpegPlayer().isPlaying())
            {
                playOrPauseImage.setBackgroundResource(R.drawable.videoplayer_pause);
            }
            else
            {
                playOrPauseImage.setBackgroundResource(R.drawable.videoplayer_play);
                // Paused video gets its last frame redrawn at the normal size, screen width by
                // width / 16 * 9.
                ffmpegView.drawLastFrame(screenWH[0], screenWH[0] / 16 * 9);// 画上一帧
            }
            int duration = extractFragmentActivity().getFFmpegPlayer().getVideoDuration();// 获取视频总时间
            // Unlike fullScreen, the maximum is set here for any stream, live or not.
            progressSeekBar.setMax(duration);
        }
        else
        {
            // With no player, onFFStop resets the bar, time and icon, shows the cover and shows
            // the controls.
            onFFStop();
        }
        
        // The carried-over progress is restored and the activity is registered again as the bar's
        // listener.
        progressSeekBar.setProgress(progress);
        progressSeekBar.setOnSeekBarChangeListener(extractFragmentActivity());
        playOrPauseImage.setOnClickListener(this);
        resizeImage.setOnClickListener(this);
        
        // 重设CoverView和FFmpegView的高度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWH[0], screenWH[0] / 16 * 9);
        coverImage.setLayoutParams(params);
        ffmpegView.setLayoutParams(params);
    }

    /**
     * 设置当前选项卡
     */
    public void setCurrentFragment(int index)
    {
        viewPager.setCurrentItem(index);
    }

    public FFmpegView getFFmpegDisplay()
    {
        return ffmpegView;
    }

    public void startLoadingVideo()
    {
        // Controls hide while loading; the spinner stays until onFFDataSourceLoaded hides it.
        showOrHideControl(false);
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void playNext()
    {
        // Delegates only when the list tab's fragment is visible; otherwise nothing happens.
        if (((LiveDetailListFragment) getFragments()[2]).isVisible())
        {
            ((LiveDetailListFragment) getFragments()[2]).extractUiHelper().playNext();
        }
    }

    // 以下是FFmpegListener的回调方法
    @Override
    public void onFFDataSourceLoaded(FFmpegError error, FFmpegStreamInfo[] infos)
    {
        // The spinner is hidden on both error and success.
        loadingBar.setVisibility(View.INVISIBLE);
        if (error != null)
        {
            // On error only a toast shows, and the cover stays up.
            showToastS(R.string.videoplayer_video_no_exists);
        }
        else
        {
            showOrHideControl(true);
            coverImage.setVisibility(View.INVISIBLE);
            // Playback has started, so the button shows the pause icon.
            playOrPauseImage.setBackgroundResource(R.drawable.videoplayer_pause);
            // Only seekable streams get a maximum and a duration label; live or transcoding
            // streams have the bar hidden.
            if (!extractFragmentActivity().isLiving() && !extractFragmentActivity().isTranscoding())     // 非直播
            {
                int duration = extractFragmentActivity().getFFmpegPlayer().getVideoDuration();// 获取视频总时间
                progressSeekBar.setMax(duration);
                durationText.setText(StringUtils.formatSecTime(duration));
                
            }
            else
            {
                progressSeekBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFFResume(NotPlayingException e)
    {
        // The icon changes only when the call reports no exception.
        if (e == null)
        {
            playOrPauseImage.setBackgroundResource(R.drawable.videoplayer_pause);
        }
    }

    @Override
    public void onFFPause(NotPlayingException e)
    {
        if (e == null)
        {
            playOrPauseImage.setBackgroundResource(R.drawable.videoplayer_play);
        }
    }

    @Override
    public void onFFStop()
    {
        // Puts the controls back in their stopped state and shows the cover.
        // showOrHideControl(true) also starts the hide timer.
        progressSeekBar.setProgress(0);
        playOrPauseImage.setBackgroundResource(R.drawable.videoplayer_play);
        playTimeText.setText("00:00");
        coverImage.setVisibility(View.VISIBLE);
        showOrHideControl(true);
    }

    @Override
    public void onFFUpdateTime(int rate, int duration, boolean complete)
    {
        // rate drives both the bar and the time label, so the bar's maximum from getVideoDuration
        // must use the same unit. When complete is true the position is not updated, and playNext
        // runs instead.
        if (complete)
        {
            playNext();
        }
        else
        {
            progressSeekBar.setProgress(rate);
            playTimeText.setText(StringUtils.formatSecTime(rate));
        }
    }

    @Override
    public void onFFSeeked(NotPlayingException e)
    {
        // Re-enabled whether or not the seek succeeded, so a failed seek does not lock the bar.
        progressSeekBar.setEnabled(true);
        loadingBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 以下是进度条拖拽的回调方法
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Progress changes restart the hide timer only while the user is dragging.
        if (isTrackingSeek)
        {
            restartHideTimer();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
        isTrackingSeek = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
        isTrackingSeek = false;
        // Dragging to the very end plays the next item instead of seeking.
        if (seekBar.getProgress() == seekBar.getMax())
        {
            playNext();
        }
        else
        {
            // The bar stays disabled until onFFSeeked reports the seek, successful or not.
            progressSeekBar.setEnabled(false);
            loadingBar.setVisibility(View.VISIBLE);
            // bringToFront draws the spinner above the video view while the seek is pending.
            loadingBar.bringToFront();
        }
        restartHideTimer();
    }

    /**
     * 点击返回全屏返回窗口
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returns true only when back leaves full screen. Every other case returns false,
        // including the volume keys handled here.
        boolean retvalue = false;
        switch (keyCode)
        {
        // 返回
            case KeyEvent.KEYCODE_BACK:
                if (isFullScreen)
                {
                    resetScreen();
                    retvalue = true;
                }
                else
                {
                    // Result code 1 carries nlid, subscribe and favorite back to the caller, but
                    // only for a logged-in user and a loaded live. Otherwise no result is set here.
                    if (MainConstants.isLoginOrNot() && extractFragmentActivity().getLive() != null)     // 如果用户已登录，则返回结果
                    {
                        Intent intent = new Intent();
                        intent.putExtra("nlid", extractFragmentActivity().getLive().getNlid());
                        intent.putExtra("subscribe", extractFragmentActivity().getLive().getSubscribe());
                        intent.putExtra("favorite", extractFragmentActivity().getLive().getFavorite());
                        extractFragmentActivity().setResult(MainActivity.MainActivityChangedLiveResultCode, intent);
                    }
                }
                break;
                // 升音量
            case KeyEvent.KEYCODE_VOLUME_UP:
                showOrHideControl(true);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Reads the live level, then raises it by one, capped at the maximum: 14 of 15
                // becomes 15, and 15 stays 15. FLAG_SHOW_UI shows the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume >= maxVolume ? maxVolume : ++currentVolume, AudioManager.FLAG_SHOW_UI);
                volumeSeekBar.setProgress(currentVolume);
                volumeButton.setBackgroundResource(R.drawable.sound_volume_on);
                break;
                // 降音量
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                showOrHideControl(true);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Lowers by one, stopping at 0: a level of 1 becomes 0, which also switches to the
                // muted icon.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume <= 0 ? 0 : --currentVolume, AudioManager.FLAG_SHOW_UI);
                volumeSeekBar.setProgress(currentVolume);
                if (currentVolume == 0)
                {
                    volumeButton.setBackgroundResource(R.drawable.sound_volume_off);
                }
                break;
            default:
                break;
        }
        return retvalue;
    }
}
