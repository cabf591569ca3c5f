/*
 * Floating overlay view that adds itself to the window manager as a phone-type window and, while
 * unlocked, follows the user's finger. showAt must run first to attach the view. After that,
 * touches intercepted from its children record the grab offset on down and move the window on move
 * and up, and each new position is passed to moveListener if one is set. Call measureStatusBar
 * beforehand so the raw touch y can be shifted by the status bar height.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

/**
 * 浮动窗口,可指定是否锁定窗口的位置,锁定之后则不能通过touch的事件移动相应窗口的位置. 默认是解锁的
 */
public class FloatingView extends FrameLayout {
    /**
     * 状态栏高度
     */
    private int statusBarHeight = 0;
    WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * 上次TOUCH的RAW X
     */
    private float touchRawX;
    /**
     * 上次TOUCH的RAW Y
     */
    private float touchRawY;
    /**
     * 在窗口内触摸的事件X
     */
    private int touchOffsetX = 0;
    /**
     * 在窗口内触摸的事件Y
     */
    private int touchOffsetY = 0;
    /**
     * When true, onInterceptTouchEvent ignores touches and the window stays where it is.
     */
    private boolean locked = false;
    private PositionListener moveListener;

    /**
     * 构造函数
     * @param context
     */   
    public FloatingView(Context context) {
        super(context);

        this.windowParams = new WindowManager.LayoutParams ();
        this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 从窗口移除
     */
    public void removeFromWindow() {
        // The view must be attached at this point, for example by showAt.
        this.windowManager.removeView(this);
    }

    /**
     * 显示在指定位置
     * @param x
     * @param y
     */
    public void showAt(int x,int y) {
        windowParams.width = -2;
        windowParams.height = -2;
        // TYPE_PHONE puts the view above other apps, which needs the platform's overlay
        // permission.
        windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // These flags let touches outside the view reach the windows beneath it and keep focus and
        // the keyboard away from it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Left-top gravity makes x and y offsets from the screen's top-left corner, which the drag
        // math relies on.
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.format = PixelFormat.RGBA_8888;

        this.windowParams.x = x;
        this.windowParams.y = y;
        // Attaches the view; later moves go through updateViewLayout instead of another add.
        this.windowManager.addView(this, windowParams);
    }

    /**
     * 获取状态栏的高度
     * @param context 必须是Activity
     */
    public void measureStatusBar(Context context) {
        if(!( context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity)context;

        // With the fullscreen flag set there is no status bar, so no offset is applied.
        if((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            this.statusBarHeight = 0;
        } else {
            try {
                // Reads the platform's internal status_bar_height resource id by reflection; any
                // failure is swallowed and statusBarHeight keeps its previous value, which starts
                // at zero.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt (field.get (obj).toString ());
                statusBarHeight = context.getResources ().getDimensionPixelSize (x);
            } catch(Exception e) {
            }
        }

    }

    public void setWindowParams(WindowManager.LayoutParams windowParams) {
        this.windowParams = windowParams;
        // updateViewLayout needs the view to be attached already.
        windowManager.updateViewLayout(this, windowParams);
    }

    /**
     * 更新窗口的位置
     * @param isMovedUp 触摸结束时为true
     */
    public void updatePosition(boolean isMovedUp) {
        // The window origin is the raw touch minus the grab offset inside the view. Example:
        // grabbed at (20,30) with the raw touch now at (310,470) after the status bar shift, the
        // window moves to (290,440).
        windowParams.x = (int)(touchRawX - touchOffsetX);
        windowParams.y = (int)(touchRawY - touchOffsetY);

        windowManager.updateViewLayout (this, windowParams);

        if(moveListener != null) {
            moveListener.onMoved(this, windowParams.x, windowParams.y);
        }
    }

    /**
     * 获取窗口的位置信息
     * @return
     */
    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    /**
     * 设置是否锁定窗口的位置,锁定之后则不能通过touch窗口的事件来更新窗口的位置
     * @param locked 默认为false
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    public boolean isLocked(){
        return this.locked ;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            touchRawX = ev.getRawX();
            // Raw y is measured from the screen top; subtracting the status bar height puts it in
            // the same space as windowParams.y, e.g. 520 - 50 = 470.
            touchRawY = ev.getRawY() - statusBarHeight;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    updatePosition(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Position of the finger inside the view, kept for the whole drag.
                    touchOffsetX = (int) ev.getX();
                    touchOffsetY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    updatePosition(true);
                    // Reset so the next gesture starts from a fresh down event.
                    touchOffsetX = touchOffsetY = 0;

                    break;
            }
        }
        // Events are only watched, not consumed, so the children still receive them.
        return super.onInterceptTouchEvent (ev);
    }
}
