package com.zenravex.sdk.charge;

/**
 * Called from FloatingView.updatePosition after each drag step and on release, with the new window
 * x and y in pixels.
 */
public interface PositionListener {
    /**
     * 当视图窗口位置发生改变
     * @param source
     * @param x
     * @param y
     */
    public void onMoved(FloatingView source,int x,int y);

}
