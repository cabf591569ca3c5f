/*
 * Handles taps on the charge dialog's amount button: fetches the channel's allowed amounts and
 * opens a list dialog tied to the amount field, or toasts when the list is empty.
 */
package com.zenravex.sdk.charge;

import android.view.View;

import com.zenravex.sdk.net.SdkUtil;

import java.util.List;

class AmountClickListener implements View.OnClickListener {
	final ChargeDialog dialog;

	AmountClickListener(ChargeDialog chargeDialog) {
		this.dialog = chargeDialog;
	}

	@Override
	public void onClick(View v) {
		List<Integer> amountList = SdkUtil.getAmountList(dialog.order);
		if (amountList.size() == 0) {
			SdkUtil.showToast(dialog.activity, "没有可供选择的金额!");
		} else {
			AmountListDialog amountListDialog = new AmountListDialog(
					dialog.activity, amountList, dialog.amountInput);
			amountListDialog.show();
		}
	}
}
