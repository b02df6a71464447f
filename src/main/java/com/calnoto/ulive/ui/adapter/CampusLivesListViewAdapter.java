/*
 * Builds the rows of a list of Live items, each row showing either an upcoming-broadcast layout
 * with a subscribe button or a playing/replay layout with a status label, and sends a subscribe or
 * cancel request when the subscribe area is tapped. getView inflates a row or reuses a recycled
 * one, caches its child views in a CampusLivesHolder stored as the view's tag, and then fills it
 * from the item at that position. The click listener captures both the holder and the Live, so the
 * network response updates the button through that holder and flips the Live's subscribe flag.
 * setSubscribeButton and setStatusLabel both size a drawable to its minimum width and height
 * before placing it left of a text.
 */
package com.calnoto.ulive.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.fragment.activity.LoginActivity;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.pojo.ResultBean;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.StringUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.List;

/**
 * Silences lint's API-level check for framework calls made here, such as
 * addOnLayoutChangeListener.
 */
@SuppressLint("NewApi")
public class CampusLivesListViewAdapter extends BaseListViewAdapter<Live> {

    /** 直播预约模式 */
    private int mode = 0;

    /**
     * The base adapter keeps the context and the list that getItem and inflater use below; TAG is
     * reassigned so that log output carries this subclass's simple name.
     */
    public CampusLivesListViewAdapter(Context context, List<Live> dataSet, int mode) {
        super(context, dataSet);
        this.mode = mode;
        TAG = CampusLivesListViewAdapter.class.getSimpleName();
    }

    /**
     * Because convertView may be a recycled row that still shows an earlier item, every
     * visibility, text and drawable the branches below touch must be set on each call, not only
     * when the row is new.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String tag = TAG;

        final CampusLivesHolder holder;

        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params to the row
            // without attaching it; the ListView adds the returned row itself.
            convertView = inflater.inflate(R.layout.campuslives_adapter_item, parent, false);

            holder = new CampusLivesHolder();

            holder.predictionLayout = (LinearLayout) convertView
                    .findViewById(R.id.campusLivesAdapterI_LivePrediction_ll);
            holder.liveIcon = (ImageView) convertView.findViewById(R.id.campusLivesAdapterI_LiveIcon_ImgV);

            holder.collectIcon = (ImageView) convertView.findViewById(R.id.campusLivesAdapterI_collect_iv);

            holder.titleText = (TextView) convertView.findViewById(R.id.campusLivesAdapterI_LiveTitle_TxtV);
            holder.predictionText = (TextView) convertView.findViewById(R.id.campusLivesAdapterI_LivePrediction_TxtV);
            holder.dataLayout = (LinearLayout) convertView.findViewById(R.id.campusLivesAdapter_data_ll);
            holder.timeText = (TextView) convertView.findViewById(R.id.campusLivesAdapter_time_tv);
            holder.dateText = (TextView) convertView.findViewById(R.id.campusLivesAdapter_date_tv);
            holder.weekOrTimeText = (TextView) convertView.findViewById(R.id.campusLivesAdapterI_LiveWeekOrTime_TxtV);
            holder.liveDataLayout = (LinearLayout) convertView.findViewById(R.id.campusLivesAdapterI_LiveData_ll);
            holder.liveDataText = (TextView) convertView.findViewById(R.id.campusLivesAdapterI_LiveData_tv);
            holder.liveWeekText = (TextView) convertView.findViewById(R.id.campusLivesAdapterI_LiveWeek_tv);
            holder.statusText = (TextView) convertView.findViewById(R.id.campusLivesAdapterI_LiveStatus_TxtV);

            // The holder is saved as the tag so that later calls for this recycled row skip all
            // the findViewById lookups above.
            convertView.setTag(holder);
        } else {
            holder = (CampusLivesHolder) convertView.getTag();
        }

        // Only the first row is measured, and only while the inherited itemHeight is still 0. Once
        // it is set, later binds of position 0 add no listener. For example, if the first row is
        // laid out with bottom 240, itemHeight becomes 240.
        if (itemHeight == 0 && position == 0) {
            // A final copy is needed because convertView is reassigned above and the anonymous
            // listener must reference the view to unregister itself.
            final View layoutView = convertView;

            convertView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {
                    // Removing the listener first makes it fire for one layout change only, so
                    // later relayouts cannot overwrite itemHeight.
                    layoutView.removeOnLayoutChangeListener(this);
                    LogUtil.d("OnLayoutChangeListener bottom:" + bottom + " oldBottom:" + oldBottom + " adapter:"
                            + CampusLivesListViewAdapter.this);
                    itemHeight = bottom;
                }
            });
        }

        final Live live = getItem(position);

        // One formatted string carries the week, date and time together; StringUtils.subHM, subYR
        // and subWeek cut out the pieces, and each branch routes them to different text views.
        final String weekAndHumanDate = live.getDateWeekStartTime();
        // The status is compared with enum ordinals, so the integer in the Live must match the
        // declaration order of MainConstants.VIDEO_STATUS.
        final int status = live.getStatus();

        if (status == MainConstants.VIDEO_STATUS.VIDEO_PLAY_BEFORE.ordinal()) {/* 预告窗口 */
            // The upcoming branch hides the playing/replay data and the status label, and shows
            // the subscribe area and the date block instead.
            holder.liveDataLayout.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
            holder.predictionLayout.setVisibility(View.VISIBLE);
            holder.dataLayout.setVisibility(View.VISIBLE);
            // Long.valueOf throws NumberFormatException for a non-numeric start time; an empty
            // start time skips the parse and falls to the far-off icon.
            final long oneDayLater = StringUtils.getCurrentTimePlusOneDay();

            // Any start time at or before now plus one day gets the near icon, including one that
            // has already passed; a later start gets the other icon.
            if (!TextUtils.isEmpty(live.getStarttime()) && Long.valueOf(live.getStarttime()) <= oneDayLater) {
                holder.liveIcon.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.live_prediction_near_icon));
            } else {
                holder.liveIcon.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.live_prediction_old_icon));
            }

            // In this branch weekOrTimeText holds the weekday, while the other branch writes the
            // hour and minute into the same view.
            holder.timeText.setText(StringUtils.subHM(weekAndHumanDate));
            holder.dateText.setText(StringUtils.subYR(weekAndHumanDate));

            holder.weekOrTimeText.setText(StringUtils.subWeek(weekAndHumanDate));
        } else {
            // The reverse of the upcoming branch, so a recycled upcoming row shows this one's blocks.
            holder.liveDataLayout.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.predictionLayout.setVisibility(View.GONE);
            holder.dataLayout.setVisibility(View.GONE);
            // Any status that is neither upcoming nor playing falls through to the replay label
            // below.
            if (status == MainConstants.VIDEO_STATUS.VIDEO_PLAYING.ordinal()) {/* 正在直播 */
                // setStatusLabel sets the text, color and left icon together, so switching a
                // recycled row between playing and replay replaces all three.
                setStatusLabel(holder, R.string.living_text, R.color.light_red, R.drawable.liveing_img);
                // The thumbnail comes from the item's small image through the application-wide
                // imageLoader, whereas upcoming rows use a bundled drawable.
                CalnotoApp.imageLoader.displayImage(live.getSmallimg(), holder.liveIcon);

            } else {/* 回看直播 */
                setStatusLabel(holder, R.string.look_back_text, R.color.blue_green_color,
                        R.drawable.global_look_back_img);
                CalnotoApp.imageLoader.displayImage(live.getSmallimg(), holder.liveIcon);
            }

            // The time, date and week pieces go to the views that are visible in this branch,
            // which are different from those used for upcoming rows.
            holder.weekOrTimeText.setText(StringUtils.subHM(weekAndHumanDate));
            holder.liveDataText.setText(StringUtils.subYR(weekAndHumanDate));
            holder.liveWeekText.setText(StringUtils.subWeek(weekAndHumanDate));
        }

        // The button is rebound from the item's flag on every call, so a recycled row never keeps
        // the previous item's subscribed look.
        if (live.hasSubscribe()) {
            setSubscribeButton(holder, CalnotoApp.getInstance().getResources().getString(R.string.subscription_already),
                    CalnotoApp.getInstance().getResources().getDrawable(R.drawable.global_subscription_pressed));
        } else {
            setSubscribeButton(holder, CalnotoApp.getInstance().getResources().getString(R.string.subscription),
                    CalnotoApp.getInstance().getResources().getDrawable(R.drawable.global_subscription_unpressed));
        }

        // With mode 0 this step leaves the collect icon's visibility as it already is.
        if (0 != mode) {//0为直播预约
            holder.collectIcon.setVisibility(View.VISIBLE);
        }

        holder.titleText.setText(live.getTitle());

        // A new listener replaces the previous one on each bind, so a tap always acts on the Live
        // and holder of the item currently bound to this row.
        holder.predictionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the user is not logged in, no request is made and the login screen is
                // opened instead.
                if (MainConstants.isLoginOrNot()) {
                    // The Live's current flag chooses the request: already subscribed sends a
                    // cancel, otherwise a subscribe.
                    if (live.hasSubscribe()) {
                        // Action 1 selects the cancel URL in the format below and the cancel-side
                        // toasts in the response handler.
                        final int action = 1;
                        //取消预约
                        String listUrl = String.format("%s?api_key=%s&access_token=%s&nlid=%s",
                                action == 0 ? UrlConstants.URL_SUBSCIBE_LIVE
                                        : UrlConstants.URL_CANCEL_SUBSCIBE_LIVE, "YOUR_API_KEY", MainConstants
                                        .getAccount().getAccess_token(), live.getNlid());
                        // The token is masked before logging. replaceAll swaps everything after
                        // "access_token=" up to the next '&', so "access_token=abc&nlid=7" is
                        // logged as "access_token=***&nlid=7".
                        LogUtil.i("CampusLivesListViewAdapter_subscibellLive_url : "
                                + listUrl.replaceAll("access_token=[^&]*", "access_token=***"));
                        // The response listener receives the body as a string; the second listener
                        // handles request errors.
                        VolleyTools.requestString(listUrl, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s, Request<String> request) {
                                LogUtil.i("CampusLivesListViewAdapter_onResponse : " + s);
                                // A null parse result or a false result goes to the ErrorInfo
                                // fallback; only a true result reaches the toasts and the button
                                // change.
                                ResultBean result = JsonUtils.readValue(s, ResultBean.class);
                                if (result != null && result.isResult()) {
                                    if (action == 0) {
                                        if (result.isResult()) {
                                            //成功
                                            Toast.makeText(
                                                    CalnotoApp.getInstance(),
                                                    CalnotoApp
                                                            .getInstance()
                                                            .getResources()
                                                            .getString(R.string.subscribe_succeed_text),
                                                    Toast.LENGTH_LONG).show();
                                            // After a successful request, the button and the flag
                                            // are flipped from the Live's current flag: subscribed
                                            // turns into unsubscribed with flag 0, and
                                            // unsubscribed turns into subscribed with flag 1.
                                            if (live.hasSubscribe()) {
                                                CampusLivesListViewAdapter.this
                                                        .setSubscribeButton(
                                                                holder,
                                                                CalnotoApp.getInstance()
                                                                        .getResources()
                                                                        .getString(R.string.subscription),
                                                                CalnotoApp.getInstance().getResources()
                                                                        .getDrawable(
                                                                                R.drawable.global_subscription_unpressed));
                                                // Writing the flag back to the Live makes the next
                                                // bind and the next tap read the new state.
                                                live.setSubscribe(0);
                                            } else {
                                                CampusLivesListViewAdapter.this.setSubscribeButton(
                                                        holder,
                                                        CalnotoApp.getInstance().getResources()
                                                                .getString(R.string.subscription_already),
                                                        CalnotoApp.getInstance().getResources()
                                                                .getDrawable(R.drawable.global_subscription_pressed));
                                                live.setSubscribe(1);
                                            }
                                        } else {
                                            //失败
                                            Toast.makeText(
                                                    CalnotoApp.getInstance(),
                                                    CalnotoApp
                                                            .getInstance()
                                                            .getResources()
                                                            .getString(R.string.subscribe_fail_text),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // This is the cancel path; a true result shows the
                                        // cancel-success text before the button is flipped.
                                        if (result.isResult()) {
                                            //成功
                                            Toast.makeText(
                                                    CalnotoApp.getInstance(),
                                                    CalnotoApp.getInstance().getResources()
                                                            .getString(R.string.cancel_Subscribe_text),
                                                    Toast.LENGTH_LONG).show();
                                            if (live.hasSubscribe()) {
                                                CampusLivesListViewAdapter.this
                                                        .setSubscribeButton(
                                                                holder,
                                                                CalnotoApp.getInstance()
                                                                        .getResources()
                                                                        .getString(R.string.subscription),
                                                                CalnotoApp.getInstance().getResources()
                                                                        .getDrawable(
                                                                                R.drawable.global_subscription_unpressed));
                                                live.setSubscribe(0);
                                            } else {
                                                CampusLivesListViewAdapter.this.setSubscribeButton(
                                                        holder,
                                                        CalnotoApp.getInstance().getResources()
                                                                .getString(R.string.subscription_already),
                                                        CalnotoApp.getInstance().getResources()
                                                                .getDrawable(R.drawable.global_subscription_pressed));
                                                live.setSubscribe(1);
                                            }
                                        } else {
                                            //失败
                                            Toast.makeText(
                                                    CalnotoApp.getInstance(),
                                                    CalnotoApp.getInstance().getResources()
                                                            .getString(R.string.cancel_Subscribe_fail_text),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    // A false or unreadable result is parsed a second time as
                                    // ErrorInfo and its description is shown. Nothing is shown
                                    // when that parse returns null.
                                    ErrorInfo errorInfo = JsonUtils.readValue(s, ErrorInfo.class);
                                    if (null != errorInfo) {
                                        // Both the error code and the description are logged, but
                                        // only the description is shown to the user.
                                        LogUtil.e(TAG, "code:+" + errorInfo.getError_code() + "+" + "error:"
                                                + errorInfo.getError_description());
                                        Toast.makeText(CalnotoApp.getInstance(), errorInfo.getError_description(),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError, Request<?> request) {
                                // Network failures are only logged, so the button and the flag
                                // stay as they were and the user sees no message.
                                LogUtil.i("CampusLivesListViewAdapter_onErrorResponse : " + volleyError);
                            }

                        });
                        // The flag is logged at the moment of the tap, under a tag that marks the
                        // cancel branch.
                        LogUtil.i("CampusLivesListViewAdapter_subscibellLive_onClick_if : " + live.hasSubscribe());
                    } else {
                        // Action 0 selects the subscribe URL and the subscribe-side toasts in the
                        // response handler.
                        final int action = 0;
                        //预约直播
                        String listUrl = String.format("%s?api_key=%s&access_token=%s&nlid=%s",
                                action == 0 ? UrlConstants.URL_SUBSCIBE_LIVE
                                        : UrlConstants.URL_CANCEL_SUBSCIBE_LIVE, "YOUR_API_KEY", MainConstants
                                        .getAccount().getAccess_token(), live.getNlid());
                        // The token is masked with the same pattern as on the cancel path before
                        // the URL is logged.
                        LogUtil.i("CampusLivesListViewAdapter_subscibellLive_url : "
                                + listUrl.replaceAll("access_token=[^&]*", "access_token=***"));
                        VolleyTools.requestString(listUrl, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s, Request<String> request) {
                                LogUtil.i("CampusLivesListViewAdapter_onResponse : " + s);
                                // The parsing and fallback rules match the cancel path: a null or
                                // false result falls to the ErrorInfo handling below.
                                ResultBean result = JsonUtils.readValue(s, ResultBean.class);
                                if (result != null && result.isResult()) {
                                    if (action == 0) {
                                        if (result.isResult()) {
                                            //成功
                                            Toast.makeText(
                                                    CalnotoApp.getInstance(),
                                                    CalnotoApp
                                                            .getInstance()
                                                            .getResources()
                                                            .getString(R.string.subscribe_succeed_text),
                                                    Toast.LENGTH_LONG).show();
                                            // On success the same flip applies, so an unsubscribed
                                            // Live becomes subscribed with flag 1 and its button
                                            // shows the pressed drawable.
                                            if (live.hasSubscribe()) {
                                                CampusLivesListViewAdapter.this
                                                        .setSubscribeButton(
                                                                holder,
                                                                CalnotoApp.getInstance()
                                                                        .getResources()
                                                                        .getString(R.string.subscription),
                                                                CalnotoApp.getInstance().getResources()
                                                                        .getDrawable(
                                                                                R.drawable.global_subscription_unpressed));
                                                live.setSubscribe(0);
                                            } else {
                                                CampusLivesListViewAdapter.this.setSubscribeButton(
                                                        holder,
                                                        CalnotoApp.getInstance().getResources()
                                                                .getString(R.string.subscription_already),
                                                        CalnotoApp.getInstance().getResources()
                                                                .getDrawable(R.drawable.global_subscription_pressed));
                                                // Setting the flag to 1 makes the next tap on this
                                                // item take the cancel branch.
                                                live.setSubscribe(1);
                                            }
                                        } else {
                                            //失败
                                            Toast.makeText(
                                                    CalnotoApp.getInstance(),
                                                    CalnotoApp
                                                            .getInstance()
                                                            .getResources()
                                                            .getString(R.string.subscribe_fail_text),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        if (result.isResult()) {
                                            //成功
                                            Toast.makeText(
                                                    CalnotoApp.getInstance(),
                                                    CalnotoApp.getInstance().getResources()
                                                            .getString(R.string.cancel_Subscribe_text),
                                                    Toast.LENGTH_LONG).show();
                                            if (live.hasSubscribe()) {
                                                CampusLivesListViewAdapter.this
                                                        .setSubscribeButton(
                                                                holder,
                                                                CalnotoApp.getInstance()
                                                                        .getResources()
                                                                        .getString(R.string.subscription),
                                                                CalnotoApp.getInstance().getResources()
                                                                        .getDrawable(
                                                                                R.drawable.global_subscription_unpressed));
                                                live.setSubscribe(0);
                                            } else {
                                                CampusLivesListViewAdapter.this.setSubscribeButton(
                                                        holder,
                                                        CalnotoApp.getInstance().getResources()
                                                                .getString(R.string.subscription_already),
                                                        CalnotoApp.getInstance().getResources()
                                                                .getDrawable(R.drawable.global_subscription_pressed));
                                                live.setSubscribe(1);
                                            }
                                        } else {
                                            //失败
                                            Toast.makeText(
                                                    CalnotoApp.getInstance(),
                                                    CalnotoApp.getInstance().getResources()
                                                            .getString(R.string.cancel_Subscribe_fail_text),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    // As on the cancel path, a false or unparsable body is read as
                                    // ErrorInfo, and nothing is shown if that parse also returns
                                    // null.
                                    ErrorInfo errorInfo = JsonUtils.readValue(s, ErrorInfo.class);
                                    if (null != errorInfo) {
                                        LogUtil.e(TAG, "code:+" + errorInfo.getError_code() + "+" + "error:"
                                                + errorInfo.getError_description());
                                        Toast.makeText(CalnotoApp.getInstance(), errorInfo.getError_description(),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError, Request<?> request) {
                                // The error is logged only; there is no toast and the row is left
                                // unchanged.
                                LogUtil.i("CampusLivesListViewAdapter_onErrorResponse : " + volleyError);
                            }

                        });
                        LogUtil.i("CampusLivesListViewAdapter_subscibellLive_onClick_else : " + live.hasSubscribe());
                    }
                } else {
                    // The adapter's own context launches the login screen.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Kept static and package-visible so the response callbacks can apply it to a captured holder.
     * setCompoundDrawables draws the drawable with its existing bounds, so setBounds to the
     * minimum size must come first or the icon may not appear.
     */
    static void setSubscribeButton(CampusLivesHolder holder, String subscribeText, Drawable drawable) {
        holder.predictionText.setText(subscribeText);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.predictionText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Text, color and drawable are all resolved from the application's resources, not from the
     * adapter's context.
     */
    private static void setStatusLabel(CampusLivesHolder holder, int labelResId, int labelColorResId,
            int drawableResId) {
        holder.statusText.setText(CalnotoApp.getInstance().getResources().getString(labelResId));
        holder.statusText.setTextColor(CalnotoApp.getInstance().getResources().getColor(labelColorResId));
        Drawable labelDrawable = CalnotoApp.getInstance().getResources().getDrawable(drawableResId);
        labelDrawable.setBounds(0, 0, labelDrawable.getMinimumWidth(), labelDrawable.getMinimumHeight());
        holder.statusText.setCompoundDrawables(labelDrawable, null, null, null);
    }

    /**
     * 根据nlid获收藏对象
     * @param nlid
     * @return
     */
    public Live getLiveByNlid(String nlid) {
        // Returns null when the list is null or empty, when nlid is null or empty, or when no item
        // matches.
        Live live = null;
        if (null == dataSet || dataSet.isEmpty() || null == nlid || "".equals(nlid)) {
            return live;
        }
        // This is a linear scan that stops at the first Live whose nlid equals the argument, so if
        // nlids are duplicated the earliest item wins.
        for (Live liveT : dataSet) {
            if (nlid.equals(liveT.getNlid())) {
                live = liveT;
                break;
            }
        }
        return live;
    }

    /**
     * One holder belongs to each inflated row and lives in that row's tag; it is a non-static
     * inner class of the adapter.
     */
    final class CampusLivesHolder {
        ImageView liveIcon;
        ImageView collectIcon;
        TextView titleText;
        TextView predictionText;

        LinearLayout predictionLayout;

        /**
         * 正在直播的现实布局
         */
        LinearLayout liveDataLayout;

        /**
         * 预测的显示布局
         */
        LinearLayout dataLayout;
        TextView timeText;
        TextView dateText;
        TextView weekOrTimeText;
        TextView liveDataText;
        TextView liveWeekText;
        TextView statusText;
    }
}
