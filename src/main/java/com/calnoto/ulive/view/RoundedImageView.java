package com.calnoto.ulive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calnoto.ulive.R;

/**
 * 圆角（或椭圆）ImageView，可带边框。round_background为true时背景也按同一形状裁剪。
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	private float borderWidth;
	private boolean roundBackground;
	private boolean oval;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK));
		roundBackground = a.getBoolean(R.styleable.RoundedImageView_round_background, false);
		oval = a.getBoolean(R.styleable.RoundedImageView_is_oval, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	/** 当前形状，向内缩进inset像素 */
	private Path shape(float inset) {
		path.reset();
		rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		if (oval) {
			path.addOval(rect, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		return path;
	}

	@Override
	public void draw(Canvas canvas) {
		if (!roundBackground) {
			super.draw(canvas);
			return;
		}
		canvas.save();
		canvas.clipPath(shape(0));
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(shape(0));
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			canvas.drawPath(shape(borderWidth / 2), borderPaint);
		}
	}
}
