/*
 * Turns the text already in a TextView into clickable or image spans and writes it back. It
 * handles URLs, @names, text between given start and end markers for topics and live titles, and
 * bracketed emotion codes. Each method copies the view's current text, and SpannableString and
 * SpannableStringBuilder keep spans already attached, so several methods can be applied in turn to
 * one view. Clicks go to the inner IntentSpan, which reads the enclosing object's title and
 * nlidCode fields when tapped, not when created. So a later call that changes those fields also
 * changes what earlier spans open.
 */
package com.calnoto.ulive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.ulive.R;
import com.calnoto.ulive.emotion.EmotionManager;
import com.calnoto.ulive.fragment.activity.LiveDetailActivity;
import com.calnoto.ulive.fragment.activity.WebActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlight {
    /**
     * Set from the whole text by textHighlightDwonLoadUrl, and sent as the page title when any
     * type 3 span is clicked.
     */
    private String title;

    private final String TAG = "TextHighlight";

    private Activity activity;

    private String nlidCache = null;
    /**
     * The live id opened by type 4 spans. It is read at click time, so every such span from this
     * object uses the latest value.
     */
    private String nlidCode = null;


    public void setNlid_code(String nlid_code) {
        this.nlidCode = nlid_code;
    }

    public TextHighlight(Context context) {
        // A Context that is not an Activity fails here with ClassCastException.
        this.activity = (Activity) context;
    }

    //用于识别网址
    private static final Pattern urlPattern = Pattern.compile("" +
            "((http|https)://([\\w-]+\\.)+[\\w-]+(/[\\w\u4e00-\u9fa5-./?%&=]*)?)");

    //用于识别@我的人
    private static final Pattern atPattern = Pattern.compile("(?<=@)[^\\(\\)\uff08\uff09\\$\\?\\=\\/@\uff1a:#\\s\\[\\]<>&\u3000]{1,32}");

    /**
     * 微吧直播 点击超链接

     * @param textview
     * @param bar 是否隐藏浏览器前面icon
     */
    public void textHighlightUrl(TextView textview, String startStr, String endStr, boolean bar) {

        String result = ""; //返回的结果

        //获取spannable
        CharSequence text = textview.getText();
        SpannableString spannableString = new SpannableString(text);

        String mytext = textview.getText().toString();
        // Matches http or https links whose host is dot-separated word or hyphen labels, with an
        // optional path.
        Matcher m = urlPattern.matcher(mytext);
        int end = -1;
        while (m.find()) {
            result = m.group(0);
            // indexOf with fromIndex -1 starts at 0. Each later search starts at the previous
            // link's end, so a link that appears twice maps to its next occurrence rather than to
            // the first one again.
            int start = mytext.indexOf(result, end);
            end = start + result.length();

            Bundle bundle = new Bundle();
            bundle.putString("url", result);

            //替换字符串
            if (!bar) {
                // When bar is false the drawable covers the link text, so the link shows as an
                // icon while the span over it still takes clicks.
                ImageSpan imageSpan = new ImageSpan(activity, R.drawable.global_weblink_bg);

                spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Type 3 opens the URL stored in the bundle in WebActivity.
            spannableString.setSpan(new IntentSpan(activity, bundle, 3), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //设置文本
        textview.setText(spannableString);
    }

    /**
     * 微吧 点击超链接
     *
     * @param textview
     * @param bar 是否隐藏浏览器前面icon
     */
    public void textHighlightDwonLoadUrl(TextView textview, boolean bar) {

        String result = ""; //返回的结果

        //获取spannable
        CharSequence text = textview.getText();
        SpannableString spannableString = new SpannableString(text);

        String mytext = textview.getText().toString();
        Matcher m = urlPattern.matcher(mytext);

        // Computed once for the whole text before links are scanned. Clicking any type 3 span made
        // through this object, even one made earlier, sends this title.
        title = StringUtils.extractTitle(mytext);
        LogUtil.i("textHighlightDwonLoadUrl_title:"+title);
        int end = -1;
        while (m.find()) {
            result = m.group(0);
            int start = mytext.indexOf(result, end);
            end = start + result.length();

            Bundle bundle = new Bundle();
            bundle.putString("url", result);

            //替换字符串
            if (!bar) {
                ImageSpan imageSpan = new ImageSpan(activity, R.drawable.global_weblink_bg);

                spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannableString.setSpan(new IntentSpan(activity, bundle, 3), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //设置文本
        textview.setText(spannableString);
    }

    /**
     * 微吧 点击@用户
     *
     * @param textview
     */
    public void textHighlightAt(TextView textview) {
        //获取spannable
        CharSequence text = textview.getText();
        String mytext = text.toString();
        SpannableString spannableString = new SpannableString(text);

        //处理@
        Matcher mat = atPattern.matcher(mytext);
        // The pattern's lookbehind needs '@' right before the match, so mat.start() - 1 is never
        // negative and the span covers "@name". A name stops at whitespace, brackets, '@', ':',
        // '#' and similar marks, or after 32 characters.
        while (mat.find()) {
            String keyword = mat.group(0);

            Bundle bundle = new Bundle();
            bundle.putString("userName", keyword);

            //范围包含前面的@
            spannableString.setSpan(new IntentSpan(activity, bundle, 1),
                    mat.start() - 1, mat.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //设置文本
        textview.setText(spannableString);
    }

    /**
     * 点击微博超链接 例如:#升级必修#
     *
     * @param textview
     */
    public void textHighlightMicroBlog(TextView textview, String startStr, String endStr) {
        int start = 0;
        int end = 0;
        int titleStart = 0;
        int titleEnd = 0;
        String topicTitle = ""; //话题标题

        //获取spannable
        CharSequence text = textview.getText();
        SpannableString spannableString = new SpannableString(text);

        String mytext = textview.getText().toString(); //修改之后的text

        // Finds startStr, then the first endStr after it, and resumes after that endStr; the scan
        // stops when either marker is missing.
        while (start < mytext.length()) {
            start = mytext.indexOf(startStr, start);
            if (start != -1) {
                end = mytext.indexOf(endStr, start + startStr.length());
                if (end != -1) {
                    end += endStr.length();

                    // The title is taken one character in from each end, which fits one-character
                    // markers: for "#升级必修#", start is 0 and end becomes 6, so the title is
                    // characters 1 to 5, "升级必修".
                    titleStart = start + 1;
                    titleEnd = end - 1;

                    // An exception here skips only this pair; the scan still moves on from end.
                    try {
                        topicTitle = mytext.substring(titleStart, titleEnd);

                        Bundle bundle = new Bundle();
                        bundle.putString("topicTitle", topicTitle);

                        spannableString.setSpan(new IntentSpan(activity, bundle, 2),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {

                    }
                    start = end;
                } else {
                    start = mytext.length();
                }
            } else {
                start = mytext.length();
            }
        }

        //设置文本
        textview.setText(spannableString);
    }

    /**
     * 点击【】格式超链接，直播跳转
     *
     * @param textview
     */
    public void textHighlightLive(TextView textview, String startStr, String endStr, String nlid_code) {

        int start = 0;
        int end = 0;
        int netLiveStart = 0;
        int netLiveEnd = 0;
        String netLive = ""; //直播标题

        // Stored before scanning, so every type 4 span from this object, earlier ones included,
        // opens this id.
        setNlid_code(nlid_code);

        //获取spannable
        CharSequence text = textview.getText();
        SpannableString spannableString = new SpannableString(text);

        String mytext = textview.getText().toString(); //修改之后的text

        while (start < mytext.length()) {
            start = mytext.indexOf(startStr, start);
            if (start != -1) {
                end = mytext.indexOf(endStr, start + startStr.length());
                if (end != -1) {
                    end += endStr.length();

                    netLiveStart = start + 1;
                    netLiveEnd = end - 1;

                    try {
                        netLive = mytext.substring(netLiveStart, netLiveEnd);

                        Bundle bundle = new Bundle();
                        bundle.putString("netLive", netLive);

                        spannableString.setSpan(new IntentSpan(activity, bundle, 4),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {

                    }
                    start = end;

                } else {
                    start = mytext.length();
                }
            } else {
                start = mytext.length();
            }
        }

        //设置文本
        textview.setText(spannableString);
    }

    /**
     * 表情，例如:[我错了]
     *
     * @param textview
     */
    public void textHighlightFace(TextView textview, String startStr, String endStr) {
        int start = 0;
        int end = 0;

        // The text size in pixels sets both sides of each emotion image, so the image matches the
        // font height.
        int iconTextHeight = (int) textview.getTextSize();
        //获取spannable
        CharSequence text = textview.getText();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

        String mytext = textview.getText().toString(); //修改之后的text

        while (start < mytext.length()) {
            start = mytext.indexOf(startStr, start);
            if (start != -1) {
                end = mytext.indexOf(endStr, start + startStr.length());
                if (end != -1) {
                    end += endStr.length();

                    try {
                        // The whole marked text, markers included, is the lookup name, e.g.
                        // "[我错了]" with its brackets. Names with no drawable stay as plain text.
                        String faceStr = mytext.substring(start, end);

                        Drawable d = EmotionManager.getInstance(activity).getDrawableEmotionByName(faceStr);
                        if (d != null) {
                            d.setBounds(0, 0, iconTextHeight, iconTextHeight);
                            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                            spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {

                    }
                    start = end;
                } else {
                    start = mytext.length();
                }
            } else {
                start = mytext.length();
            }
        }

        //设置文本
        textview.setText(spannableString);
    }




    /**
     * 文字为蓝色，点击跳转类
     */
	class IntentSpan extends ClickableSpan implements ParcelableSpan {
        private Context context;
        private Bundle bundle;
        private int type;

        /**
         * @param context
         * @param type	 1 = @用户 ; 2 = 话题 ; 3 = http ; 4 = nlidCode
         */
        public IntentSpan(Context context, Bundle bundle, int type) {
            this.context = context;
            this.bundle = bundle;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            // Only types 3 and 4 start anything; other types reach default and return.
            switch (type) {
                case 3:
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", bundle.getString("url"));
                    intent.putExtra("title", title);
                    LogUtil.i("WebActivity_titleText : " + title + "/url:" + bundle.getString("url"));
                    context.startActivity(intent);
                    break;
                case 4: //nlidCode
                    LogUtil.i("WebActivity_titleText_NetLive_4 : " + nlidCode);

                    // The string "null" is treated like a missing id, as are null and "".
                    if ( (null == nlidCode) || ("".equals(nlidCode)) || ("null".equals(nlidCode)) ) {
                        LogUtil.i("WebActivity_titleText_NetLive_4_nlid_code : " + "null or kong ");
                        Toast.makeText(context, "数据有误暂不用播放", Toast.LENGTH_LONG).show();
                        return;
                    }

                    Intent liveIntent = new Intent(context, LiveDetailActivity.class);
                    liveIntent.putExtra("nlid", nlidCode);
                    context.startActivity(liveIntent);
                    break;

                default: break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Opaque dark blue (0x1a, 0x57, 0x98) replaces the default link colour.
            ds.setColor(Color.argb(0xff, 0x1a, 0x57, 0x98));
            ds.setUnderlineText(false); //设置为false去掉下划线
        }
        @Override
        public int getSpanTypeId() {
            return 100;
        }
        // ParcelableSpan 在新版本中还要求这两个方法，与上下两个方法相同
        public int getSpanTypeIdInternal() {
            // Delegates, so both accessor names give the same id.
            return getSpanTypeId();
        }
        public void writeToParcelInternal(Parcel dest, int flags) {
            writeToParcel(dest, flags);
        }
        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }


}
