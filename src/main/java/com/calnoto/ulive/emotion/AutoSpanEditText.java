/*
 * An EditText that shows emotion names in its text as inline images, each drawable found by name
 * through EmotionManager. Paste is intercepted and its text is sent through strToImage, which
 * finds bracketed names with emotionPattern and has replaceImage attach an ImageSpan to each one.
 * The highlight methods instead rebuild a TextView's text with spans, and textHighlightFace runs
 * the two-char pass before the marker pass.
 */
package com.calnoto.ulive.emotion;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc 此类是高亮显示的类，被重写EditText使用
 */
public class AutoSpanEditText extends EditText {
	/**
	 * Matches a "[", then one or more chars other than "]", then "]": in "a[[x]]" it matches
	 * "[[x]".
	 */
	private static final Pattern emotionPattern = Pattern.compile("\\[[^\\]]+\\]"); // 表情正则表达式
	private ClipboardManager clipboardManager;	//剪切板
	private Context context;
	
	public AutoSpanEditText( Context context) {
		super(context);
		this.context = context;
		clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	public AutoSpanEditText(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        this.context = context;
        clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    }  
  
    public AutoSpanEditText(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);
        this.context = context;
        clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    }  
    
	/**
	 * Paste is done here: the first clip item's text goes through strToImage and is inserted at
	 * the selection start, and false is returned without calling super, so the text is not
	 * inserted twice. An exception skips the insert and lets super paste instead, e.g. when
	 * pasting "[nope]" and no drawable has that name.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTextContextMenuItem(int id) {
		switch (id) {
		case android.R.id.paste:
			try {
				ClipData clip = clipboardManager.getPrimaryClip();
				String pasteData = clip.getItemAt(0).getText().toString();
				SpannableString spanMsg = strToImage(pasteData, context);
				int index = this.getSelectionStart();
				Editable edit_text = this.getText();
				edit_text.insert(index, spanMsg);
				return false;
			} catch (Exception e) {
				// 转换失败时交给默认的粘贴处理
				break;
			}
		default:
			break;
		}
		return super.onTextContextMenuItem(id);
	}
	
	/**
	 * Finds regtestStart, then regtestEnd past it, and spans the whole range, both markers
	 * included, if that text names a drawable. E.g. "hi[ok]!" with "[" and "]" gives range 2 to 6
	 * and name "[ok]". A failed search sets start to the length, which ends the loop.
	 */
	public void textHighlightFaceOld(TextView view, String regtestStart, String regtestEnd) {//第一个参数传进需要显示的TextView控件,第二、三个参数是表情的起止标记  
        CharSequence text = view.getText();//获取TextView的text字符串  
        SpannableStringBuilder sbuilder = new SpannableStringBuilder(text);//SpannableStringBuilder代替StringBuilder,SpannableStringBuilder也代表一个字符序列，并且还可以对它所代表的字符序列进行格式化工作。  
        String sText = view.getText().toString();  
        int textSize = (int) view.getTextSize();  
        int start = 0;  
        int end = 0;  
        while (start < sText.length()) {  
            start = sText.indexOf(regtestStart, start);  
            if (start == -1) {  
                start = sText.length();  
            } else {  
                end = sText.indexOf(regtestEnd, regtestStart.length() + start);  
                if (end == -1) {  
                    start = sText.length();  
                } else {  
                    end += regtestEnd.length();  
                    try {
						String faceText = sText.substring(start, end);  
						Drawable drawable = EmotionManager.getInstance(context).getDrawableEmotionByName(faceText);  
						if (drawable != null) {  
						    drawable.setBounds(0, 5, textSize * 3 / 2, textSize * 3 / 2);// 这里设置表情图片的显示大小,第一个参数表示图片左边缘距离X轴的距离，第二个参数表示图片上边缘距离Y轴的距离，第三个参数表示图片右边缘距离X轴的距离，第四个参数表示图片下边缘距离Y轴的距离。  
						    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);  
						    sbuilder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
						}
					} catch (Exception e) {
					}
					// The scan skips the whole token, known or not, so tokens never overlap.
					start = end;
                }  
            }   
        }  
        view.setText(sbuilder);  
    } 
	
	/**
	 * Ignores the markers and slides a two-char window forward one char at a time, so only
	 * two-char names can match. At the last char, substring throws and the empty catch ends the
	 * loop, which is why each match is set on the view right away.
	 */
	public void textHighlightFaceNew(TextView view, String regtestStart, String regtestEnd) {//第一个参数传进需要显示的TextView控件,第二、三个参数是表情的起止标记  
        CharSequence text = view.getText();//获取TextView的text字符串  
        SpannableStringBuilder sbuilder = new SpannableStringBuilder(text);//SpannableStringBuilder代替StringBuilder,SpannableStringBuilder也代表一个字符序列，并且还可以对它所代表的字符序列进行格式化工作。  
        String sText = view.getText().toString();  
        int textSize = (int) view.getTextSize();  
        int start = 0;  
        try {  
            while (start < sText.length()) {  
            	String emotion = sText.substring(start, start + 2);
            	Drawable drawable = EmotionManager.getInstance(context).getDrawableEmotionByName(emotion);  
			    if (drawable != null) {  
			        drawable.setBounds(0, 5, textSize * 3 / 2, textSize * 3 / 2);// 这里设置表情图片的显示大小,第一个参数表示图片左边缘距离X轴的距离，第二个参数表示图片上边缘距离Y轴的距离，第三个参数表示图片右边缘距离X轴的距离，第四个参数表示图片下边缘距离Y轴的距离。  
			        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);  
			        sbuilder.setSpan(span, start, start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			        view.setText(sbuilder); 
			    }
			    start = start + 1;
            }  
        } catch (Exception e) {  
        }   
    } 
	
	/**
	 * @desc 高亮显示编辑框表情的方法
	 */
	public void textHighlightFace(TextView view, String regtestStart, String regtestEnd) {
		// The marker pass copies the view's text with its spans, so images from both passes stay.
		textHighlightFaceNew(view, regtestStart, regtestEnd);
		textHighlightFaceOld(view, regtestStart, regtestEnd);
		
	};

	/**
	 * @desc 将内容转换为可高亮显示表情的SpannableString
	 * @param content 要替换的内容
	 * @param context 上下文
	 * @return SpannableString 返回的结果
	 */
	public SpannableString strToImage(String content, Context context) {
		SpannableString spannableString = new SpannableString(content);
		// 正则表达式比配字符串里是否含有表情，如： 我好[嘻嘻]啊，此时就比配出[嘻嘻]
		Matcher matcher = emotionPattern.matcher(content);
		String strtmp = content;
		String previous = "";
		int startIndex = 0;
		int endIndex = 0;
		while (matcher.find()) {
			// 在剩余字符串中的位置换算成在原字符串中的位置
			startIndex = previous.length() + startIndex + matcher.start();
			endIndex = matcher.group().length() + startIndex - 1;
			previous = matcher.group();
			replaceImage(context, strtmp, matcher.group(), spannableString, startIndex, endIndex);
			// This index equals the matcher's start, so strtmp is cut just past the match.
			int matchIndex = strtmp.indexOf(matcher.group());
			strtmp = strtmp.substring(matchIndex + matcher.group().length());
			matcher = emotionPattern.matcher(strtmp);
		}
		return spannableString;
	}
	
	/**
	 * @desc 根据表情的字符串找出Drawable并替换出图片 
	 * @param context 上下文
	 * @param message 尚未处理的消息内容
	 * @param behind 替换的表情字符串
	 * @param spannableString 转化后的可显示表情的SpannableString
	 * @param startIndex 开始的位置
	 * @param endIndex 结束的位置
	 */
	public void replaceImage(Context context, String message, String behind, SpannableString spannableString, int startIndex, int endIndex) {
		// An unknown name leaves d null, and setBounds then throws, which paste catches. Unlike in
		// the highlight passes, the image keeps its intrinsic size.
		Drawable d = EmotionManager.getInstance(context).getDrawableEmotionByName(behind);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		spannableString.setSpan(imageSpan, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
