/*
 * Cancels the given AsyncTask when its dialog is cancelled, clearing the owner's charge-active
 * flag and finishing the activity if no channels were loaded.
 */
package com.zenravex.sdk.impl;

import android.content.DialogInterface;
import android.os.AsyncTask;

class CancelTaskListener
	implements DialogInterface.OnCancelListener
{
    final ChargeActivityImpl owner;
    final AsyncTask task;
    
    CancelTaskListener(ChargeActivityImpl owner, AsyncTask task)
    {
	this.owner = owner;
	this.task = task;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnCancelListener#onCancel(android.content
     * .DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
	// A task that is already cancelled is left alone, and so is the owner's state.
	if (task.isCancelled())
	    return;
	if (owner.channels == null)
	    owner.activity.finish();
	task.cancel(true);
	owner.chargeActive = false;
    }
    
}
