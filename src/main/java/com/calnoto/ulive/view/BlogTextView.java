/*
 * TextView that marks links, @mentions, #topics#, 【】 live tags and emotion codes through
 * TextHighlight and EmotionManager, and routes taps on those clickable spans through a shared
 * LinkMovementMethod subclass. The full pass enables taps only for a logged-in user, while the
 * net-brief pass marks URLs only and always enables taps. onTouchEvent hands down and up events to
 * the movement method, then forces the view back to not focusable.
 */
package com.calnoto.ulive.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.emotion.EmotionManager;
import com.calnoto.ulive.utils.TextHighlight;

/**
 * 微博related的TextView 常规 域名 离线下载 微博 @好友 直播
 */
public class BlogTextView extends TextView {

	private TextHighlight textHighLight;

	private String nid_code;

	public BlogTextView(Context context) {
		this(context, null);
	}

	public String getNid_code() {
		return nid_code;
	}

	public void setNid_code(String nid_code) {
		this.nid_code = nid_code;
	}

	public void textHighLightNetBrief(boolean flag) {
		initTextHighLight(flag);
	}

	public void textHighLight(boolean flag) {
		initTextHighLight(flag, true);
	}

    public void textHighLight(boolean flag, boolean isTextChange) {
        initTextHighLight(flag, isTextChange);
    }

	/**
	 * Each call builds a new TextHighlight. The live tag pass receives nid_code, so setNid_code
	 * must come first for it to apply. Face codes are marked only when isTextChange is true.
	 */
	private void initTextHighLight(boolean flag, boolean isTextChange) {
		textHighLight = new TextHighlight(getContext());
		textHighLight.textHighlightUrl(this, "http://", " ", flag);
		textHighLight.textHighlightDwonLoadUrl(this, flag);
		textHighLight.textHighlightAt(this);
		textHighLight.textHighlightMicroBlog(this, "#", "#");
		textHighLight.textHighlightLive(this, "【", "】", getNid_code());
		
		if (isTextChange) {
			textHighLight.textHighlightFace(this, "[", "]");
			EmotionManager.getInstance(CalnotoApp.getInstance().getApplicationContext()).textHighlightFaceNew(this, "", "");
		}
		// 用户已经登录 textView可以响应点击
		if (MainConstants.isLoginOrNot()) {
			setMovementMethod(LocalLinkMovementMethod.getInstance());
		}
	}

	private void initTextHighLight(boolean flag) {
		textHighLight = new TextHighlight(getContext());
		textHighLight.textHighlightUrl(this, "http://", " ", flag);
		setMovementMethod(LocalLinkMovementMethod.getInstance());
	}

	/**
	 * 高亮表情
	 * */
	public void textHighLightFace() {
		// Reuses the highlighter from an earlier pass when there is one.
		if (textHighLight == null) {
			textHighLight = new TextHighlight(getContext());
		}
		textHighLight.textHighlightFace(this, "[", "]");

	}

	public BlogTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BlogTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * Check to see if we need to let the MovementMethod handle the click.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// With no movement method set, as after a full pass while logged out, plain TextView
		// handling applies.
		if (this.getMovementMethod() == null) {
			return super.onTouchEvent(event);
		}

		// Moves skip link handling and go straight to TextView.
		if (MotionEvent.ACTION_MOVE == event.getAction()) {
			return super.onTouchEvent(event);
		}

		// Only down and up reach the movement method; any other action, such as cancel, returns
		// false.
		boolean isTouched = false;

		final MovementMethod move = this.getMovementMethod();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouched = move.onTouchEvent(this, (Spannable) this.getText(),
					event);
			break;
		case MotionEvent.ACTION_UP:
			isTouched = move.onTouchEvent(this, (Spannable) this.getText(),
					event);
			// A tap that hits no link falls back to TextView handling, such as a click listener on
			// the view.
			if (!isTouched) {
				isTouched = super.onTouchEvent(event);
			}
			break;
		}
		this.setMovementMethod(move);

		// setMovementMethod会使TextView可获取焦点，这里再置为false
		this.setFocusable(false);

		return isTouched;
	}

	/*
	 * 只在按下和抬起时处理链接点击，其余事件交给Touch处理
	 */
	static class LocalLinkMovementMethod extends LinkMovementMethod {
		/**
		 * Lazily created instance shared by every BlogTextView.
		 */
		static LocalLinkMovementMethod sInstance;

		private LocalLinkMovementMethod() {
		}

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}

			return sInstance;
		}

		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_DOWN) {
				// Converts the touch to layout coordinates by removing padding and adding scroll;
				// e.g. x 50 with 10px total left padding and no scroll becomes 40. Line and
				// character offset then locate spans.
				int x = (int) event.getX();
				int y = (int) event.getY();

				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] link = buffer.getSpans(off, off,
						ClickableSpan.class);

				// Where spans overlap only the first is used. Down selects the link range as
				// pressed feedback and up fires onClick; true tells BlogTextView the link handled
				// the event.
				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer,
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]));
					}

					return true;
				} else {
					// Off-link touches clear any selection left by an earlier down and return
					// false, so an up in BlogTextView falls back to TextView handling.
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					return false;
				}
			}

			return Touch.onTouchEvent(widget, buffer, event);
		}
	}
}
