/*
 * A custom View that paints a gradient header bitmap built once in the sized constructor. It fades
 * each channel downward by about 40 across the height and draws two vertical separator lines, at x
 * = width - height and x = width - 2*height. A view built with only a Context has no bitmap, so
 * onDraw draws nothing.
 */
package com.zenmerex.beautybox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public class HeaderView extends View {
	
	/**
	 * data members
	 */
	Paint paint = null;
	Matrix rectBG = null;
	Bitmap bmpBG = null;
	int width, height;

	public HeaderView(Context context) {
		super(context);
	}
	public HeaderView(Context context, int w, int h) {
		super(context);
		width = w;
		height = h;
		bmpBG = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int r = 222;
        int g = 43;
        int b = 98;
        float tmpR = (float)39 / (float)height;
        float tmpG = (float)40 / (float)height;
        float tmpB = (float)40 / (float)height;
        for(int i = 0;i < height;i++) {
        	for(int j = 0;j < width;j++) {
        		bmpBG.setPixel(j, i, Color.rgb(r - (int)(i * tmpR), g - (int)(i * tmpG), b - (int)(i * tmpB)));
        	}
        }
        // Each separator runs from row 10 to row height - 11 and marks off one square, height-wide
        // slot at the right edge.
        for(int i = 10;i < height - 10;i++) {
        	bmpBG.setPixel(width - height, i, Color.rgb(207, 87, 124));
        	bmpBG.setPixel(width - height * 2, i, Color.rgb(207, 87, 124));
        }
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if( bmpBG != null ) {
			canvas.drawBitmap(bmpBG, 0, 0, null);
		}
	}	
}
