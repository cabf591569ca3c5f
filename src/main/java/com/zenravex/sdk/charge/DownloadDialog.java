/*
 * Shows the download prompt view as an untitled dialog on a transparent background and closes it
 * when either of its two buttons is tapped.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

class DownloadDialog extends Dialog implements View.OnClickListener {

    public DownloadDialog(Activity activity){
        super(activity);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // requestWindowFeature must run before setContentView below, or the platform throws.
        this.requestWindowFeature (Window.FEATURE_NO_TITLE);
        DownloadPromptView view = new DownloadPromptView (activity);
        view.laterButton.setOnClickListener (this);
        view.downloadButton.setOnClickListener (this);
        this.setContentView(view);
        
        
    }

    @Override
    public void onClick (View v) {
        // Ids 1 and 2 are the download and later buttons set in DownloadPromptView, and both only
        // dismiss the dialog.
        switch (v.getId()) {
            case 1:
                dismiss ();
                break;
            case 2:
                dismiss ();
                break;
            default:
                
        }

    }

}
