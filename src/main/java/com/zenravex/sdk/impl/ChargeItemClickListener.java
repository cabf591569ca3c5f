/*
 * Handles a tap on a payment-channel list item, storing the tapped NoteChannels in the activity's
 * payMethod. Channels with isShowMsg == 1 open a CardPayView that reports back to the activity as
 * both callback and button listener. Any other channel skips extra input: its fields are copied
 * into the activity's shared chargeData with paymentId fixed at 17, and an OrderSubmitTask is run
 * through activity.executeTask.
 */
package com.zenravex.sdk.impl;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zenravex.sdk.charge.CardPayView;
import com.zenravex.sdk.model.NoteChannels;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.task.OrderSubmitTask;

class ChargeItemClickListener implements OnItemClickListener {

    final ChargeActivityImpl activity;

    ChargeItemClickListener(ChargeActivityImpl activity) {
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The cast requires the list's adapter to return NoteChannels items; any other type throws
        // ClassCastException.
        activity.payMethod = (NoteChannels) parent.getAdapter().getItem(position);
        if (activity.payMethod.isShowMsg == 1) {
            activity.chargePanelView = new CardPayView(activity.payMethod, activity.activity,
                    activity.dialogTitle);
            activity.chargePanelView.setActivityCallback(activity);
            activity.chargePanelView.setButtonListener(activity);
            activity.showView(activity.chargePanelView);
        } else {
            Logger.log(ChargeActivityImpl.TAG, "话费支付生成订单-----------------");
            // chargeData is reused across taps; only the fields set here change, so any others
            // keep values from earlier use.
            activity.chargeData.paymentId = 17;
            activity.chargeData.serverType = activity.payMethod.serverType;
            activity.chargeData.isFmm = activity.payMethod.isFmm;
            activity.chargeData.money = activity.payMethod.price;
            activity.chargeData.spCode = activity.payMethod.spCode;
            activity.chargeData.cmdUp = activity.payMethod.command;
            final OrderSubmitTask task = new OrderSubmitTask(activity,
                    activity.chargeData);
            activity.executeTask(task, new Void[0]);
        }
    }
}
