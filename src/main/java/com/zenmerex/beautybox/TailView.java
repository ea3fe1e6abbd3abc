/*
 * Black view that draws a two-line caption in a font loaded from the app's assets, each line
 * ending 25 pixels from the given right edge.
 */
package com.zenmerex.beautybox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.view.View;

public class TailView extends View {
	Paint p;
	int width;
	int height;
	Typeface fontFace;

	public TailView(Context context) {
		super(context);
		p = new Paint();
		fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF");
		p.setTypeface(fontFace);
		p.setTextSize(30.0f);
		p.setAntiAlias(true);
		p.setColor(Color.rgb(255, 255, 255));
	}

	/**
	 * width is the right edge the text lines up against; height is stored but not used in drawing.
	 */
	public TailView(Context context, int iWidth, int iHeight) {
		super(context);
		p = new Paint();
		fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF");
		p.setTypeface(fontFace);
		p.setTextSize(30.0f);

		p.setAntiAlias(true);
		// With RIGHT alignment the x given to drawText marks where each line ends.
		p.setTextAlign(Align.RIGHT);
		p.setColor(Color.rgb(255, 255, 255));

		width = iWidth;
		height = iHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		setBackgroundColor(Color.rgb(0, 0, 0));
		super.onDraw(canvas);

		// Size and colour are set again on each draw because the second line changes them.
		p.setTextSize(30.0f);
		p.setColor(Color.rgb(200, 200, 200));
		// Baselines sit 60 and 80 pixels from the top.
		canvas.drawText("BeautyBox +", width - 25, 60, p);

		p.setTextSize(14.0f);
		p.setColor(Color.rgb(128, 128, 128));
		canvas.drawText("Keep your cosmetics fresh!", width - 25, 80, p);
	}
}
