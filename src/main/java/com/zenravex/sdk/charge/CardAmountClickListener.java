/*
 * Listens on the amount picker. Each click asks SdkUtil for the amounts allowed by owner.order and
 * stores them on the owner. It then either opens an AmountListDialog that writes the chosen amount
 * into owner.amountInput, or shows a toast.
 */
package com.zenravex.sdk.charge;

import android.view.View;

import com.zenravex.sdk.net.SdkUtil;

class CardAmountClickListener implements View.OnClickListener {
   final ChargeCardView owner;

   /**
    * Holds the view to read its order, activity and amount field when clicked.
    */
   CardAmountClickListener(ChargeCardView chargeCardView)
   {
     this.owner = chargeCardView;
   }

   @Override
   public void onClick(View v){
     // Options are fetched again on every click, so they follow the current order.
     owner.amountOptions= SdkUtil.getAmountList(owner.order);
     // A null or empty list shows a toast instead of the dialog.
     if((owner.amountOptions!=null)&&(owner.amountOptions.size()!=0)){
         AmountListDialog amountListDialog=new AmountListDialog(owner.activity, owner.amountOptions, owner.amountInput);
         amountListDialog.show();
         return;
     }else {
       SdkUtil.showToast(owner.activity, "没有可供选择的金额！");
     }
   }
 }
