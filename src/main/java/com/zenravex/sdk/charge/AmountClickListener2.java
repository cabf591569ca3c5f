package com.zenravex.sdk.charge;

import android.view.View;

import com.zenravex.sdk.net.AmountUtil;

class AmountClickListener2 implements View.OnClickListener {
   final ChargeCardView owner;

   /**
    * Holds the view to read its order, activity and amount field when clicked.
    */
   AmountClickListener2(ChargeCardView paramChargeCardView)
   {
     this.owner = paramChargeCardView;
   }

   @Override
   public void onClick(View paramView){
     // Options are fetched again on every click, so they follow the current order.
     owner.amountOptions= AmountUtil.getAmountList(owner.order);
     // A null or empty list shows a toast instead of the dialog.
     if((owner.amountOptions!=null)&&(owner.amountOptions.size()!=0)){
         AmountListDialog localDialog=new AmountListDialog(owner.activity, owner.amountOptions, owner.amountInput);
         localDialog.show();
         return;
     }else {
       AmountUtil.showToast(owner.activity, "没有可供选择的金额！");
     }
   }
 }
