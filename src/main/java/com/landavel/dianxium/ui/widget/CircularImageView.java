/*
 * An ImageView that draws its content clipped to the largest circle centred in the view, so a
 * 100x80 view shows a circle of radius 40 at (50, 40).
 */
package com.landavel.dianxium.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：在圆形区域内绘制图片
 */
public class CircularImageView extends ImageView {

	/**
	 * Reused across draws to avoid allocating a Path on each frame.
	 */
	private Path path = new Path();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// Reset first because the path is reused and addCircle would otherwise add to the previous
		// frame's circle.
		path.reset();
		path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// Saving and restoring the canvas keeps the clip from affecting drawing that follows this
		// view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
