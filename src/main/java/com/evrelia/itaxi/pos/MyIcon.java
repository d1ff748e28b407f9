/*
 * Draws a pin centred on its own bounds: a 30-pixel stem rising from the view's centre, topped by
 * a 12-pixel circle. The stem's foot, not the circle, sits on the centre point.
 */
package com.evrelia.itaxi.pos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A pin whose tip marks the centre of the map behind it.
 */
public class MyIcon extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyIcon(Context context) {
		super(context);
		paint.setColor(0xFFE53935);
		paint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		canvas.drawLine(x, y, x, y - 30, paint);
		// The paint's default style fills, so the circle is solid. Its centre sits 36 above the
		// middle, so its bottom (y-24) overlaps the stem's top (y-30) by 6 pixels.
		canvas.drawCircle(x, y - 36, 12, paint);
	}
}
