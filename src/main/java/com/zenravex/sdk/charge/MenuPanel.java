/*
 * Horizontal strip of menu entries shown as its own overlay window. Each MenuItem becomes a tagged
 * TextView in a row that scrolls sideways. A click goes first to the listener given through
 * setOnClickListener and then to the item's own onItemClick. setDividerOnLeft places the scroll
 * row and a thin divider into the panel, setWindowParams adds the panel to the window, and hide
 * removes it again.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.net.DimenUtil;

public class MenuPanel extends LinearLayout implements View.OnClickListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private LinearLayout itemsLayout;
    private HorizontalScrollView scrollView;
    private View divider;
    private LinearLayout.LayoutParams dividerParams;

    private OnClickListener clickListener;

    public TextView vipView;

    /**
     * 构造函数
     * @param context
     */
    public MenuPanel(Context context) {
        super (context);
        this.windowParams = new WindowManager.LayoutParams ();
        this.windowManager = (WindowManager)context.getApplicationContext ().getSystemService (Context.WINDOW_SERVICE);

        setGravity (Gravity.CENTER);
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Touches outside the panel pass to the windows beneath, and the panel never takes key
        // focus.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.format = PixelFormat.RGBA_8888;

        itemsLayout = new LinearLayout (context);
        itemsLayout.setOrientation (HORIZONTAL);
        itemsLayout.setPadding (DimenUtil.dipToPx(context, 5),DimenUtil.dipToPx(context, 2),DimenUtil.dipToPx(context, 5),DimenUtil.dipToPx(context, 2));
        itemsLayout.setGravity (Gravity.CENTER);

        scrollView = new HorizontalScrollView (context);
        // The scroll view wraps the items row, so entries that don't fit can be scrolled sideways.
        scrollView.addView(itemsLayout);
        scrollView.setHorizontalScrollBarEnabled (false);

        divider = new View (context);
        divider.setBackgroundColor (0x80FFFFFF);
        // Divider 1 dp wide, filling the panel's height.
        dividerParams = new LinearLayout.LayoutParams (DimenUtil.dipToPx(context, 1),  LayoutParams.FILL_PARENT);
    }

    private TextView createItemView(MenuItem item) {
        TextView textView = new TextView (getContext ());
        textView.setPadding (DimenUtil.dipToPx(getContext(), 3),0,DimenUtil.dipToPx(getContext(), 3),0);
        textView.setText (item.getLabel());
        textView.setTextSize (12);
        // The tag carries the item so that onClick can find it again.
        textView.setTag (item);
        textView.setTextColor (0xFFFFFFFF);
        // The icon is drawn above the label.
        textView.setCompoundDrawablesWithIntrinsicBounds (null, item.getIcon(), null, null);
        // Only a view whose trimmed label equals the fixed VIP label is kept in vipView; a later
        // match replaces an earlier one.
        if(!TextUtils.isEmpty (item.getLabel())&&"VIP客服".equals (item.getLabel().trim ())){
            this.vipView = textView ;
            this.vipView.setVisibility (View.VISIBLE);
        }
        textView.setOnClickListener (this);
        return textView;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public void setWindowParams(WindowManager.LayoutParams params) {
        this.windowParams = params;
        // Adds the panel to the window with these params; it does not update an existing layout.
        windowManager.addView (this, this.windowParams);
    }

    /**
     * 添加MenuItem
     * @param item
     */
    public void addItem(MenuItem item) {
        // Using the child count as the index appends the item at the end.
        addItemAt (item, itemsLayout.getChildCount ());
    }

    /**
     * 在某个index添加MenuItem
     * @param item
     * @param index
     */
    public void addItemAt(MenuItem item,int index) {
        TextView itemView = createItemView (item);
        // The index must lie between 0 and the current child count, or addView throws.
        itemsLayout.addView (itemView, index);
    }

    public void setDividerOnLeft(boolean left){
        // Clears earlier children, so calling this again switches the divider's side without
        // adding duplicates.
        removeAllViews ();
        if(left){
            dividerParams.rightMargin = 0;
            addView (divider, dividerParams);
            addView (scrollView);
            
        }else{
            dividerParams.leftMargin = 0;
            addView (scrollView);
            addView (divider, dividerParams);
        }
    }

    public void hide() {
        windowManager.removeView (this);
    }

    @Override
    public void onClick (View v) {
        // The outer listener runs before the item's own action.
        if(clickListener != null) {
            clickListener.onClick (v);
        }

        Object obj = v.getTag ();
        if(obj instanceof MenuItem) {
            MenuItem item = (MenuItem)obj;
            item.onItemClick (v);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored for item clicks only; the panel itself is not made clickable.
        this.clickListener = l;
    }

}
