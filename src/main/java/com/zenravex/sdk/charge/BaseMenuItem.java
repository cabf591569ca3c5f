/*
 * Holds the icon and label shared by menu entries and leaves the click action to subclasses such
 * as IntentMenuItem.
 */
package com.zenravex.sdk.charge;

import android.graphics.drawable.Drawable;

public abstract class BaseMenuItem implements MenuItem {

    private Drawable icon;
    private String label;

    /**
     * 构造函数
     * @param icon
     * @param label
     */
    public BaseMenuItem(Drawable icon,String label) {
        super ();
        this.icon = icon;
        this.label = label;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public String getLabel() {
        return label;
    }

}
