/*
 * Cancel listener for a dialog owned by a ChargeActivityImpl; cancelling that dialog leaves the
 * owner and its charge state unchanged.
 */
package com.zenravex.sdk.impl;

import android.content.DialogInterface;

class ChargeCancelListener
	implements DialogInterface.OnCancelListener
{
    final ChargeActivityImpl owner;
    
    ChargeCancelListener(ChargeActivityImpl owner)
    {
	this.owner = owner;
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
    }
    
}
