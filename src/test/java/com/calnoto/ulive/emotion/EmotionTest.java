package com.calnoto.ulive.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calnoto.ulive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmotionTest {

	@Test
	public void pickerHandsTheTappedFaceToItsListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EmotionView picker = new EmotionView(activity);
		final List<String> chosen = new ArrayList<String>();
		picker.setOnEmotionSelected(new EmotionView.OnEmotionSelectedListener() {
			public void onEmotionSelected(Emotion fe) {
				chosen.add(fe.getName());
			}

			public void onDelete() {
			}
		});
		activity.setContentView(picker);
		shadowOf(Looper.getMainLooper()).idle();
		GridView page = (GridView) picker.findViewById(R.id.flowView);
		page.performItemClick(null, 1, 1);
		page.performItemClick(null, 20, 20);
		assertEquals(EmotionResource.CLASSIC_EMOTION_NEW[1][0], chosen.get(0));
		assertEquals(Emotion.DELETE, chosen.get(1));

		// the second tab shows the U faces in place of the classic ones
		((ViewGroup) picker.getChildAt(2)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pages = (ViewGroup) picker.getChildAt(0);
		GridView uPage = (GridView) pages.getChildAt(1).findViewById(R.id.flowView);
		assertTrue(uPage.isShown());
		assertTrue(!pages.getChildAt(0).findViewById(R.id.flowView).isShown());
		uPage.performItemClick(null, 0, 0);
		assertEquals(EmotionResource.SMALL_U_EMOTION_NEW[0][0], chosen.get(2));
	}

	@Test
	public void pastedFaceKeyShowsAsAnImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AutoSpanEditText edit = new AutoSpanEditText(activity);
		String face = (String) EmotionResource.SMALL_U_EMOTION_NEW[0][0];
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", "好" + face));
		edit.onTextContextMenuItem(android.R.id.paste);
		Spanned text = edit.getText();
		assertEquals("好" + face, text.toString());
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(1, text.getSpanStart(spans[0]));
		assertTrue(text.getSpanEnd(spans[0]) == text.length());
	}
}
