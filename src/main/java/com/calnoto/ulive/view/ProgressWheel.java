package com.calnoto.ulive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calnoto.ulive.R;

/**
 * 圆环进度：setProgress取0–360度，从12点方向顺时针画弧。
 */
public class ProgressWheel extends View {
	private int progress;
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		float barWidth = a.getDimension(R.styleable.ProgressWheel_barWidth,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
		barPaint.setColor(a.getColor(R.styleable.ProgressWheel_barColor, 0xFFFFFFFF));
		rimPaint.setColor(a.getColor(R.styleable.ProgressWheel_rimColor, 0x44FFFFFF));
		a.recycle();
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
	}

	/** @param progress 已完成的角度，0–360 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = barPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		rect.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
				(getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
		canvas.drawArc(rect, 0, 360, false, rimPaint);
		canvas.drawArc(rect, -90, progress, false, barPaint);
	}
}
