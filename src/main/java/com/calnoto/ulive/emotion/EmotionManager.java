/*
 * Builds a singleton on the first getInstance call that holds the two emotion tables from
 * EmotionResource as groups 0 (classic) and 1 (small u). It resolves a name to its drawable by
 * scanning the groups in that order. Its highlight methods mirror AutoSpanEditText's but size
 * images to the text. Its two-char pass also tries a single char and pads the view when every
 * position matched.
 */
package com.calnoto.ulive.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.widget.TextView;

import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.MiscUtils;

import java.util.ArrayList;

public class EmotionManager {
	/**
	 * Keys are 0 and 1 only; the lookup treats its loop indexes as keys.
	 */
	private SparseArray<ArrayList<Emotion>> emotionMap;
	private static EmotionManager instance;
	private Context context;

	private EmotionManager(Context context) {
		this.context = context;
		emotionMap = new SparseArray<ArrayList<Emotion>>();

		// 初始化新经典表情
		ArrayList<Emotion> classicEmotionNew = new ArrayList<Emotion>();
		// Each row must be a String then an Integer, or these casts throw while the singleton is
		// built.
		for (int i = 0; i < EmotionResource.CLASSIC_EMOTION_NEW.length; ++i) {
			classicEmotionNew.add(new Emotion(
					(String)EmotionResource.CLASSIC_EMOTION_NEW[i][0],
					(Integer)EmotionResource.CLASSIC_EMOTION_NEW[i][1]));
		}
		// This group is scanned first, so a name found in both tables resolves here.
		emotionMap.put(0, classicEmotionNew);

		// 初始化新的 小 u表情
		ArrayList<Emotion> uEmotionNew = new ArrayList<Emotion>();
		for (int i = 0; i < EmotionResource.SMALL_U_EMOTION_NEW.length; ++i) {
			uEmotionNew.add(new Emotion(
					(String)EmotionResource.SMALL_U_EMOTION_NEW[i][0],
					(Integer)EmotionResource.SMALL_U_EMOTION_NEW[i][1]));
		}
		emotionMap.put(1, uEmotionNew);
	
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static EmotionManager getInstance(Context context) {
		if (instance == null) {
			instance = new EmotionManager(context);
		}
		return instance;
	}

	public SparseArray<ArrayList<Emotion>> getEmotionMap() {
		return emotionMap;
	}

	public Drawable getDrawableEmotionByName(String name) {
		if(name == null)
			return null;
		// get(i) looks up by key, so this loop covers both groups only because the keys run from
		// 0. equals is exact and case-sensitive, and no match returns null.
		for (int i = 0; i < emotionMap.size(); i++) {
			ArrayList<Emotion> sublist = emotionMap.get(i);
			if (sublist != null)
				for (int j = 0; j < sublist.size(); j++) {
					if (sublist.get(j).getName().equals(name)) {
						return context.getResources().getDrawable(sublist.get(j).getResId());
					}
				}
		}
		return null;
	}

	/**
	 * Same marker scan as in AutoSpanEditText, but each image is a text-sized square with its top
	 * at 0, e.g. 40 by 40 for a 40px text size.
	 */
	public void textHighlightFaceOld(TextView view, String regtestStart, String regtestEnd) {// 第一个参数传进需要显示的TextView控件,第二、三个参数是表情的起止标记
		CharSequence text = view.getText();// 获取TextView的text字符串
		SpannableStringBuilder sbuilder = new SpannableStringBuilder(text);// SpannableStringBuilder代替StringBuilder,SpannableStringBuilder也代表一个字符序列
																			// ，并且还可以对它所代表的字符序列进行格式化工作。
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
					String faceText = sText.substring(start, end);
					try {
						Drawable drawable = EmotionManager.getInstance(context).getDrawableEmotionByName(faceText);
						if (drawable != null) {
							drawable.setBounds(0, 0, textSize, textSize);
							ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
							sbuilder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					} catch (Exception e) {
					}
					start = end;
				}
			}
		}
		view.setText(sbuilder);
	}

	/**
	 * 以两个字符（找不到时以一个字符）为长度的表情替换
	 */
	public void textHighlightFaceNew(TextView view, String regtestStart, String regtestEnd) {// 第一个参数传进需要显示的TextView控件,第二、三个参数是表情的起止标记

		// Tries a two-char name, then a single char at the same start, and advances by the length
		// that matched, or by one if neither matched. The marker arguments are not used.
		CharSequence text = view.getText();// 获取TextView的text字符串

		SpannableStringBuilder sbuilder = new SpannableStringBuilder(text);// SpannableStringBuilder代替StringBuilder,SpannableStringBuilder也代表一个字符序列
																			// ，并且还可以对它所代表的字符序列进行格式化工作。

		String sText = view.getText().toString();

		int textSize = (int) view.getTextSize();

		int start = 0;
		// Stays true only if every step matched. Empty text never enters the loop, so the flag
		// stays true and the padding is still applied.
		boolean allMatched = true;
		try {
			int step;
			while (start < sText.length()) {
				step = 2;
				// When a single char remains, only that char is tried.
				if (start + 2 > sText.length()) {
					step = 1;
				}
				String emotion = sText.substring(start, start + step);

				Drawable drawable = getInstance(context).getDrawableEmotionByName(emotion);

				// E.g. a plain char followed by a two-char classic name: the pair fails and the
				// char fails, start moves by one, and the next step matches the name.
				if (drawable == null) {
					emotion = sText.substring(start, start + 1);
					drawable = getInstance(context).getDrawableEmotionByName(emotion);
					step = 1;
				}

				if (drawable != null) {
					drawable.setBounds(0, 0, textSize, textSize);
					// 这里设置表情图片的显示大小,第一个参数表示图片左边缘距离X轴的距离，第二个参数表示图片上边缘距离Y轴的距离，第三个参数表示图片右边缘距离X轴的距离，第四个参数表示图片下边缘距离Y轴的距离。
					ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

					sbuilder.setSpan(span, start, start + step, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					view.setText(sbuilder);
				} else {
					allMatched = false;
				}

				start = start + step;
			}

			// 内容全部是表情时调整上边距
			if (allMatched) {
				// Only the top padding changes; left, right and bottom are kept.
				view.setPadding(view.getPaddingLeft(), MiscUtils.dp_to_px(4, context), view.getPaddingRight(),
						view.getPaddingBottom());
			}
		} catch (Exception e) {
			// Any exception ends the scan before the padding step and keeps the spans already set.
			e.printStackTrace();
			LogUtil.e("textHighlightFaceNew " + e);
		}
	}

	/**
	 * @desc 高亮显示编辑框表情的方法
	 */
	public void textHighlightFace(TextView view, String regtestStart, String regtestEnd) {
		textHighlightFaceNew(view, regtestStart, regtestEnd);
		textHighlightFaceOld(view, regtestStart, regtestEnd);

	};
}
