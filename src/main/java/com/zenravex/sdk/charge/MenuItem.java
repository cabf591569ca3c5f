/*
 * Contract for a menu entry: an icon, a label and a click action.
 */
package com.zenravex.sdk.charge;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface MenuItem {

    public Drawable getIcon();

    public String getLabel();

    public void onItemClick(View view);
}
