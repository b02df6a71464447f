/*
 * Draws page dots for a ViewFlow. The number of dots is the flow's child count. onSwitched and
 * onScrolled store the page and pixel offset and then redraw. onDraw places the filled dot between
 * two outlines by the fraction of the flow's width scrolled.
 */
package com.calnoto.ulive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calnoto.ulive.R;

/**
 * ViewFlow的圆点指示器：每页一个空心圆，当前页为实心圆，随滚动移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private float radius;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int position;
	private int difference;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// The radius defaults to 4 dp when the attribute is absent.
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
		a.recycle();
		fillPaint.setColor(0xFFFFFFFF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFFFFFFFF);
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	/**
	 * Ignored; the indicator follows only a ViewFlow.
	 */
	@Override
	public void setGalleryFlow(GalleryFlow flow) {
	}

	@Override
	public void onSwitched(View view, int position) {
		this.position = position;
		// A completed switch clears any leftover scroll offset.
		difference = 0;
		invalidate();
	}

	@Override
	public void onScrolled(int position, int difference, int scrollX, int oldScrollX) {
		this.position = position;
		this.difference = difference;
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getChildCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a 4r cell: its diameter plus an equal gap.
		int width = (int) (count() * radius * 4) + getPaddingLeft() + getPaddingRight();
		// Two extra pixels keep the outline stroke from being clipped.
		int height = (int) (radius * 2 + 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float spacing = radius * 4;
		// This is the centre of the first cell. With width 100, r 4 and 3 dots, the centres are
		// 34, 50 and 66.
		float left = (getWidth() - count * spacing) / 2 + radius * 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, y, radius, strokePaint);
		}
		if (count > 0) {
			// Position 1 with offset 160 on a 320 px flow gives page 1.5, so the dot is drawn at
			// 58. The width check avoids dividing by zero before layout.
			float page = position + (viewFlow.getWidth() > 0 ? (float) difference / viewFlow.getWidth() : 0);
			canvas.drawCircle(left + page * spacing, y, radius, fillPaint);
		}
	}
}
