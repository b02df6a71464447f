/*
 * Tests the face picker and face rendering under Robolectric. It taps faces in EmotionView's grid
 * pages and switches its tab row, reuses a page view in ViewFlowAdapter, turns face keys in
 * TextView text into ImageSpans, and pastes a face key into AutoSpanEditText. Expected names come
 * from the EmotionResource tables, whose first column holds each face's name.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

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
		// Idling the main looper lets the picker finish its layout, so child positions can be
		// compared.
		shadowOf(Looper.getMainLooper()).idle();
		GridView page = (GridView) picker.findViewById(R.id.flowView);
		// the tab row sits under the pages, not beside them
		assertEquals(0, picker.getChildAt(2).getLeft());
		assertTrue(picker.getChildAt(2).getTop() >= picker.getChildAt(0).getBottom());
		// Position 1 on the first classic page is row 1 of the classic table; position 20, after
		// the page's twenty faces, is the delete cell, which reaches onEmotionSelected with the
		// name Emotion.DELETE rather than going to onDelete.
		page.performItemClick(null, 1, 1);
		page.performItemClick(null, 20, 20);
		assertEquals(EmotionResource.CLASSIC_EMOTION_NEW[1][0], chosen.get(0));
		assertEquals(Emotion.DELETE, chosen.get(1));

		// the second tab shows the U faces in place of the classic ones
		((ViewGroup) picker.getChildAt(2)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pages = (ViewGroup) picker.getChildAt(0);
		// Page 1 now holds the U face grid, and page 0's grid is no longer shown.
		GridView uPage = (GridView) pages.getChildAt(1).findViewById(R.id.flowView);
		assertTrue(uPage.isShown());
		assertTrue(!pages.getChildAt(0).findViewById(R.id.flowView).isShown());
		uPage.performItemClick(null, 0, 0);
		assertEquals(EmotionResource.SMALL_U_EMOTION_NEW[0][0], chosen.get(2));
	}

	@Test
	public void recycledPageShowsItsOwnFaces() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each page holds 20 faces, so page 1 starts at index 20 of the classic list.
		ViewFlowAdapter pages = new ViewFlowAdapter(activity, EmotionManager.getInstance(activity).getEmotionMap().get(0));
		View first = pages.getView(0, null, null);
		// Passing the first page as convertView reuses it, and its grid must be rebound to page
		// 1's faces instead of keeping page 0's.
		View second = pages.getView(1, first, null);
		Emotion face = (Emotion) ((GridView) second.findViewById(R.id.flowView)).getAdapter().getItem(0);
		assertEquals(EmotionResource.CLASSIC_EMOTION_NEW[20][0], face.getName());
	}

	@Test
	public void facesInTextShowAsImages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EmotionManager faces = EmotionManager.getInstance(activity);
		TextView view = new TextView(activity);
		view.setText("好[大笑]");
		// The old method finds faces between the square brackets and scales each span's image to
		// the text size in width.
		faces.textHighlightFaceOld(view, "[", "]");
		ImageSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.length(), ImageSpan.class);
		assertEquals((int) view.getTextSize(), spans[0].getDrawable().getBounds().width());

		// a one-char face that ends the text
		view.setText("好\u2764", TextView.BufferType.SPANNABLE);
		// With empty delimiters the new method matches face characters directly; here the span
		// starts at index 1, right after the first character.
		faces.textHighlightFaceNew(view, "", "");
		spans = ((Spanned) view.getText()).getSpans(0, view.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(1, ((Spanned) view.getText()).getSpanStart(spans[0]));
		// one plain char is not text of faces alone
		view.setText("好");
		faces.textHighlightFaceNew(view, "", "");
		assertEquals(0, view.getPaddingTop());
	}

	@Test
	public void pastedFaceKeyShowsAsAnImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AutoSpanEditText edit = new AutoSpanEditText(activity);
		String face = (String) EmotionResource.SMALL_U_EMOTION_NEW[0][0];
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", "好" + face));
		// Pasting through the context-menu handler must keep the text unchanged and cover exactly
		// the face key, from index 1 to the end, with a single ImageSpan.
		edit.onTextContextMenuItem(android.R.id.paste);
		Spanned text = edit.getText();
		assertEquals("好" + face, text.toString());
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(1, text.getSpanStart(spans[0]));
		assertTrue(text.getSpanEnd(spans[0]) == text.length());
	}
}
