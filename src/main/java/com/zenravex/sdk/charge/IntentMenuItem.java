/*
 * Menu entry whose click starts a fixed Intent from the clicked view's context.
 */
package com.zenravex.sdk.charge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zenravex.sdk.net.Logger;

public class IntentMenuItem extends BaseMenuItem {

    private Intent intent;

    public IntentMenuItem(Intent intent,Drawable icon,String label) {
        super (icon, label);
        this.intent = intent;
    }

    @Override
    public void onItemClick(View view) {
        try {
            view.getContext ().startActivity (intent);
        } catch(ActivityNotFoundException e) {
            if (Logger.debug) {
                e.printStackTrace ();
            }
        }
    }

}
