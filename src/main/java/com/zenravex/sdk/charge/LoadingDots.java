/*
 * Row of four dot images animated by a background DotAnimator thread. The thread sends frame
 * numbers 0 to 3 to frameHandler every 500 ms while the view is visible and not stopped. It starts
 * in the constructor. setVisibility ends it by raising stopped and starts a fresh one when the
 * view becomes visible again.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;

/*
 * Using to do the loading frame
 */
public class LoadingDots extends LinearLayout {
	ImageView dots[];
	Drawable dotDrawable;
	Drawable altDrawable;
	Context context;
	/**
	 * The animator thread reads this on each loop. Setting it true makes the thread exit after its
	 * current sleep, so stopping can lag by up to 500 ms.
	 */
	boolean stopped = false;
	
	Handler frameHandler = new DotFrameHandler(this);

	public LoadingDots(Context context) {
		this(context,null);
	}

	public LoadingDots(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDots();
	}
	
	private int toPixels(int dips) {
		return DimenUtil.dipToPx(context, dips);
	}
	
	private void initDots() {
		setOrientation(LinearLayout.VERTICAL);
		
		ImageView dot0 = new ImageView(context);
		ImageView dot1 = new ImageView(context);
		ImageView dot2 = new ImageView(context);
		ImageView dot3 = new ImageView(context);
		
		dots = new ImageView[4];
		dots[0] = dot0;
		dots[1] = dot1;
		dots[2] = dot2;
		dots[3] = dot3;
		
		LinearLayout linearLayout = new LinearLayout(context);
		
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		if (dotDrawable == null) {
			dotDrawable = ResourceLoader.getInstance().getDrawable(this.context,"dian_05.png");
		}

		for (ImageView dot : dots) {
			dot.setImageDrawable(dotDrawable);
			dot.setPadding(toPixels(3), toPixels(3), toPixels(3), toPixels(3));
			linearLayout.addView(dot);
		}
		
		addView(linearLayout);
		
		new DotAnimator(this).start();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		switch (visibility) {
		case GONE:
		case INVISIBLE:
			// Stop the animation thread
			stopped = true;
			break;
		case VISIBLE:
			// Start it again once it was stopped
			if (stopped) {
				stopped = false;
				new DotAnimator(this).start();
			}
			break;
		}
	}
	

}
