/*
 * Gallery that paints a row of position dots over its bottom edge after the normal drawing,
 * highlighting the selected item. It turns every fling into a single one-item step.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.zenravex.sdk.net.ResourceLoader;

/**
 * 大图gallery，同时显示底部的位置指示点
 * 
 *
 */
public class DotGallery extends Gallery {
	private Bitmap normalDot;
	private Bitmap selectedDot;

	public DotGallery(Context context) {
		super(context);
		normalDot = ResourceLoader.getInstance().getBitmap(context, "dian_05.png");
		selectedDot = ResourceLoader.getInstance().getBitmap(context, "dian_03.png");
	}
	
	private void drawDots(Canvas canvas) {
		int count = getAdapter().getCount();
		if (count <=0) {
			return;
		}
		
		// If either dot bitmap failed to load, the whole row is skipped.
		if (normalDot == null || selectedDot == null) {
			return;
		}

		int width = normalDot.getWidth();
		int height = normalDot.getHeight();
		int selected = getSelectedItemPosition();
		// Centres the row. With 4 items, 20px dots and a 400px-wide view, left = (400 - 80 - 30) /
		// 2 = 145, so the dots start at x = 145, 175, 205 and 235. Each dot sits 10px above the
		// bottom edge.
		int left = (getWidth() -width*count - (count-1)*10)/2;
		int top = getHeight() - height - 10;
		for(int i = 0;i<count ;i++) {
			if (i != selected) {
				canvas.drawBitmap(normalDot, left, top,null);
			} else {
				canvas.drawBitmap(selectedDot, left, top,null);
			}
			left += width+10;
		}
		
	}
	
	private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawDots(canvas);
	}
	
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
		int keycode = 0;
		if (isSwipeRight(e1, e2)) { // right swipe
			keycode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else { // left swipe
			keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// A rightward swipe sends DPAD_LEFT, which moves to the previous item. Velocity is
		// ignored, so one fling moves at most one item.
		onKeyDown(keycode, null);
		return true;
	}


}
