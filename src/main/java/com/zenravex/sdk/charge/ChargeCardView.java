/*
 * Builds a card-payment form inside the content area inherited from BaseChargeView: a header
 * naming the chosen payment channel, card number, password and amount fields, confirm and cancel
 * buttons, and a tips panel with optional service contacts. The constructor stores the channel and
 * charge data before calling buildLayout, because the layout reads order.paymentId, order.descr
 * and chargeParams.money. validateInput checks the fields in order and reports the first bad one
 * with a toast. collectParams writes the entered values back into the ChargeData instance given to
 * the constructor and returns that same object.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.model.ChargeData;
import com.zenravex.sdk.model.PayChannelList;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值卡支付界面：卡号、密码、金额输入及确定、取消按钮
 */
public class ChargeCardView extends BaseChargeView{
   /**
    * Amount field, prefilled from chargeParams.money in buildLayout and read as raw text by
    * getAmount.
    */
   EditText amountInput;
   ChargeData chargeParams;
   List amountOptions = new ArrayList();
   private EditText cardNumberInput;
   private EditText passwordInput;
   private TextView cancelButton;
   private TextView confirmButton;
   /**
    * Created at field initialization with a reference to this view, so it already exists when
    * buildLayout attaches it to the amount image.
    */
   private  View.OnClickListener amountClickListener=new CardAmountClickListener(this);
   PayChannelList order;
   protected Activity activity;
   /**
    * order and chargeParams are assigned before buildLayout runs because the layout dereferences
    * both, so a null orderInfo or chargeParams fails during construction.
    */
   public ChargeCardView(Activity activity,PayChannelList orderInfo,ChargeData chargeParams){
      super(activity);
      this.order =orderInfo;
      this.chargeParams=chargeParams;
      this.activity=activity;
      buildLayout(activity);
   }


   private String getCardNumber(){
      return cardNumberInput.getText().toString();

   }
   private String getPassword(){
      return passwordInput.getText().toString();

   }

   /**
    * Raw amount text, which may be empty; callers test for emptiness before parsing it.
    */
   private String getAmount(){
      return amountInput.getText().toString();
   }
   /**
    * Adds the header and then a ScrollView to contentLayout, so the form scrolls when it does not
    * fit. All rows go into the single vertical viewForm in this order: card number, password,
    * amount, buttons, tips.
    */
   protected void buildLayout(Activity activity) {
      this.activity=activity;
      ChargeHeaderView headerView=new ChargeHeaderView(this, activity);
      //头部标题
      String textTitle="您已选择 <font color='#f97b00'>\""+order.paymentName+"\"</font> 支付";
      // Html.fromHtml renders the font tag, so only the quoted channel name is drawn in the accent
      // color.
      headerView.titleView.setText(Html.fromHtml(textTitle));
      LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      lp1.leftMargin=DimenUtil.dipToPx(activity, 30);
      lp1.rightMargin=DimenUtil.dipToPx(activity, 30);
      lp1.topMargin=DimenUtil.dipToPx(activity, 10);
      contentLayout.addView(headerView,lp1);
      ScrollView viewScroll=new ScrollView(activity);
      contentLayout.addView(viewScroll,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
      // 表单布局
      LinearLayout viewForm = new LinearLayout(activity);
      viewForm.setOrientation(LinearLayout.VERTICAL);
      viewForm.setGravity(Gravity.CENTER_HORIZONTAL);
      LinearLayout.LayoutParams formLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      viewForm.setPadding(DimenUtil.dipToPx(activity, 30), DimenUtil.dipToPx(activity, 10), DimenUtil.dipToPx(activity, 30), DimenUtil.dipToPx(activity, 10));
      viewScroll.addView(viewForm, formLayoutParams);



      //卡号
      LinearLayout viewCardNumber = new LinearLayout(activity);
      viewCardNumber.setOrientation(LinearLayout.HORIZONTAL);
      viewCardNumber.setGravity(Gravity.CENTER);
      LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
      cardLayoutParams.topMargin=DimenUtil.dipToPx(activity, 10);
      viewForm.addView(viewCardNumber,cardLayoutParams);
      //卡号文本
      TextView textCardNumber = new TextView(activity);
      textCardNumber.setText("卡号：");
      textCardNumber.setTextSize(18);
      textCardNumber.setTextColor(0xFF666666);
      textCardNumber.setId(10002);
      viewCardNumber.addView(textCardNumber, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

      //卡号输入框布局
      RelativeLayout viewCardNumberInput = new RelativeLayout(activity);
      viewCardNumberInput.setGravity(Gravity.CENTER_VERTICAL);
      LinearLayout.LayoutParams inputLayoutParams;
      // Landscape gives each input a fixed 250dp width, while portrait lets it fill the row. The
      // same inputLayoutParams instance is reused for the password and amount rows, so all three
      // inputs share this width and the 5dp left margin set below.
      if(activity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
         inputLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dipToPx(activity, 250),DimenUtil.dipToPx(activity, 40));
      }else{
         inputLayoutParams   = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DimenUtil.dipToPx(activity, 40));
      }
      inputLayoutParams.leftMargin=DimenUtil.dipToPx(activity, 5);
      viewCardNumber.addView(viewCardNumberInput, inputLayoutParams);

      //卡号输入框
      cardNumberInput = new EditText(activity);
      cardNumberInput.setId(10003);
      cardNumberInput.setTextColor(0xFF333333);
      cardNumberInput.setTextSize(16);
      // TYPE_CLASS_NUMBER makes the soft keyboard offer digits only.
      cardNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      cardNumberInput.setPadding(DimenUtil.dipToPx(activity, 8), 0, 0, 0);
      // This params object is reused for the password field, so both inputs are 40dp tall and fill
      // their RelativeLayout.
      RelativeLayout.LayoutParams inputRlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DimenUtil.dipToPx(activity, 40));
      cardNumberInput.setSingleLine();
      cardNumberInput.setBackgroundDrawable(ResourceLoader.getInstance().getNinePatchDrawable(activity, "chargebackgrd.9.png"));
      viewCardNumberInput.addView(cardNumberInput,inputRlayoutParams);

      //密码布局
      LinearLayout viewPassword = new LinearLayout(activity);
      viewPassword.setOrientation(LinearLayout.HORIZONTAL);
      viewPassword.setGravity(Gravity.CENTER_VERTICAL);
      LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
      passwordLayoutParams.topMargin=DimenUtil.dipToPx(activity, 10);
      viewForm.addView(viewPassword,passwordLayoutParams);


      //密码文本
      TextView textPassword = new TextView(activity);
      textPassword.setText("密码：");
      textPassword.setTextSize(18);
      textPassword.setTextColor(0xFF666666);
      textPassword.setId(10004);
      viewPassword.addView(textPassword, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

      //密码输入框布局
      RelativeLayout viewPasswordInput = new RelativeLayout(activity);
      viewPasswordInput.setGravity(Gravity.CENTER_VERTICAL);
      viewPassword.addView(viewPasswordInput,inputLayoutParams);

      passwordInput = new EditText(activity);
      passwordInput.setId(10005);
      passwordInput.setTextColor(0xFF333333);
      passwordInput.setTextSize(16);
      passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      passwordInput.setPadding(DimenUtil.dipToPx(activity, 8), 0, 0, 0);
      passwordInput.setSingleLine();
      passwordInput.setBackgroundDrawable(ResourceLoader.getInstance().getNinePatchDrawable(activity, "chargebackgrd.9.png"));
      viewPasswordInput.addView(passwordInput,inputRlayoutParams);

      // 根据支付方式设置输入长度
      if (order.paymentId==6) {
         cardNumberInput.setHint("请输入卡号（15位）");
         cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });

         passwordInput.setHint("请输入密码（19位）");
         passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
      } else if (order.paymentId==3) {
         cardNumberInput.setHint("请输入卡号（17位）");
         cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });

         passwordInput.setHint("请输入密码（18位）");
         passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
      } else if (order.paymentId==12) {
         cardNumberInput.setHint("请输入卡号（19位）");
         cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });

         passwordInput.setHint("请输入密码（18位）");
         passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
      }

      //金额布局
      LinearLayout viewAmount = new LinearLayout(activity);
      viewAmount.setOrientation(LinearLayout.HORIZONTAL);
      viewAmount.setGravity(Gravity.CENTER_VERTICAL);
      LinearLayout.LayoutParams amountLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
      amountLayoutParams.topMargin=DimenUtil.dipToPx(activity, 10);
      viewForm.addView(viewAmount,amountLayoutParams);

      //金额标签
      TextView textAmount = new TextView(activity);
      textAmount.setText("金额：");
      textAmount.setTextSize(18);
      textAmount.setTextColor(0xFF666666);
      textAmount.setId(10006);
      viewAmount.addView(textAmount, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      //金额输入框布局
      RelativeLayout amountInputLayout = new RelativeLayout(activity);
      amountInputLayout.setGravity(Gravity.CENTER_VERTICAL);
      viewAmount.addView(amountInputLayout,inputLayoutParams);

      // 金额选择按钮
      ImageView imageAmount = new ImageView(activity);
      imageAmount.setId(10010);
      imageAmount.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(activity, "charge_money.png"));
      imageAmount.setOnClickListener(amountClickListener);
      RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      buttonParams.rightMargin=DimenUtil.dipToPx(activity, 5);
      buttonParams.leftMargin=DimenUtil.dipToPx(activity, 5);
      buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
      buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      amountInputLayout.addView(imageAmount, buttonParams);

      // 金额输入框
      amountInput = new EditText(activity);
      amountInput.setId(10007);
      amountInput.setTextColor(0xFF333333);
      //获取外面传进来的值
      amountInput.setText(((chargeParams.money==0)?50:chargeParams.money)+"");
      amountInput.setTextSize(16);
      amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      amountInput.setHint("请选择充值金额");
      // The four-character cap means typed text can never reach 10000, so validateInput relies
      // only on SdkUtil.isValidAmount for the range.
      amountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
      amountInput.setGravity(Gravity.CENTER_VERTICAL);
      amountInput.setPadding(DimenUtil.dipToPx(activity, 8), 0, 0, 0);
      amountInput.setBackgroundDrawable(ResourceLoader.getInstance().getNinePatchDrawable(activity, "chargebackgrd.9.png"));
      RelativeLayout.LayoutParams amountInputParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DimenUtil.dipToPx(activity, 40));
      // LEFT_OF 10010 places the field to the left of the amount image, so imageAmount must keep
      // id 10010 for this rule to resolve.
      amountInputParams.addRule(RelativeLayout.LEFT_OF, 10010);
      amountInputLayout.addView(amountInput,amountInputParams);
         /*** 充值、取消按钮 ***/
         // 按钮布局
         LinearLayout viewButton = new LinearLayout(activity);
         viewButton.setOrientation(LinearLayout.HORIZONTAL);
         viewButton.setGravity(Gravity.CENTER_HORIZONTAL);
         LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
         buttonLayoutParams.topMargin=DimenUtil.dipToPx(activity, 30);
         viewForm.addView(viewButton,buttonLayoutParams);

         // 充值按钮
         confirmButton = new TextView(activity);
         confirmButton.setId(10009);
         confirmButton.setText("  确   定  ");
         confirmButton.setTextSize(20);
         confirmButton.setTextColor(0xFFFFFFFF);
         confirmButton.setPadding(DimenUtil.dipToPx(activity, 10), DimenUtil.dipToPx(activity, 5), DimenUtil.dipToPx(activity, 10), DimenUtil.dipToPx(activity, 5));
         confirmButton.setBackgroundDrawable(ResourceLoader.createGradientBackground(activity, 0xFFFF7E00, 0xFFE27000, 7));
         LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         confirmParams.rightMargin=DimenUtil.dipToPx(activity, 20);
         viewButton.addView(confirmButton,confirmParams);

         // 取消充值按钮
         cancelButton = new TextView(activity);
         cancelButton.setId(20001);
         cancelButton.setText("  取   消  ");
         cancelButton.setTextSize(20);
         cancelButton.setTextColor(0xFFFFFFFF);
         cancelButton.setPadding(DimenUtil.dipToPx(activity, 10), DimenUtil.dipToPx(activity, 5), DimenUtil.dipToPx(activity, 10), DimenUtil.dipToPx(activity, 5));
         cancelButton.setBackgroundDrawable(ResourceLoader.createGradientBackground(activity, 0xFFBEBEBE, 0xFF969696, 7));
         LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         cancelButtonParams.leftMargin=DimenUtil.dipToPx(activity, 20);
         viewButton.addView(cancelButton,cancelButtonParams);

         /*** 温馨提示布局 ***/
         LinearLayout.LayoutParams tipLayoutParams;
         // viewTipText fills this RelativeLayout, and titleTip is added afterwards, so the title
         // is drawn over the panel's top-left corner.
         RelativeLayout viewTipLayout = new RelativeLayout(activity);
         tipLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
         tipLayoutParams.topMargin=DimenUtil.dipToPx(activity, 15);
         viewForm.addView(viewTipLayout,tipLayoutParams);

         RelativeLayout.LayoutParams tipTextLayoutParams;
         LinearLayout viewTipText = new LinearLayout(activity);
         viewTipText.setOrientation(LinearLayout.VERTICAL);
         viewTipText.setBackgroundDrawable(ResourceLoader.getInstance().getNinePatchDrawable(activity, "chargebackgrd.9.png"));
         viewTipText.setPadding(DimenUtil.dipToPx(activity, 5), DimenUtil.dipToPx(activity, 5), DimenUtil.dipToPx(activity, 10), DimenUtil.dipToPx(activity, 5));
         tipTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

         viewTipLayout.addView(viewTipText,tipTextLayoutParams);
         RelativeLayout.LayoutParams tipTitleLayoutParams;
         // 温馨提示文字
         TextView titleTip = new TextView(activity);
         titleTip.setGravity(Gravity.CENTER_HORIZONTAL);
         tipTitleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         tipTitleLayoutParams.leftMargin=DimenUtil.dipToPx(activity, 5);
         titleTip.setPadding(DimenUtil.dipToPx(activity, 10), DimenUtil.dipToPx(activity, 3), DimenUtil.dipToPx(activity, 8), DimenUtil.dipToPx(activity, 5));
         titleTip.setTextSize(16);
         titleTip.setText("温馨提示");
         titleTip.setTextColor(0xFF272727);
         viewTipLayout.addView(titleTip,tipTitleLayoutParams);


         TextView textTip = new TextView(activity);

         LinearLayout.LayoutParams textTipParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         // The 18dp top margin keeps the tip text below the overlaid title.
         textTipParams.topMargin=DimenUtil.dipToPx(activity, 18);
         textTipParams.leftMargin=DimenUtil.dipToPx(activity, 10);
         // The tip body is the channel's descr text, shown as plain text.
         textTip.setText(order.descr);
         textTip.setTextColor(0xFF272727);
         textTip.setTextSize(14);
         viewTipText.addView(textTip,textTipParams);

         // Contact rows appear only when appInfo is set and both phone and QQ are non-empty. If
         // either one is empty, neither row is shown.
         if(CmgeAppService.appInfo!=null&&!TextUtils.isEmpty(CmgeAppService.appInfo.servicePhone)&&!TextUtils.isEmpty(CmgeAppService.appInfo.serviceQq)) {
            LinearLayout viewContact = new LinearLayout(activity);
            viewContact.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams contactLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            contactLayoutParams.leftMargin = DimenUtil.dipToPx(activity, 10);
            viewTipText.addView(viewContact, contactLayoutParams);

            LinearLayout viewQQ = new LinearLayout(activity);
            viewQQ.setOrientation(LinearLayout.HORIZONTAL);
            viewContact.addView(viewQQ);

            TextView textQQ = new TextView(activity);
            textQQ.setText("Q  Q：");
            textQQ.setTextColor(0xFF272727);
            viewQQ.addView(textQQ);

            TextView textQQDetail = new TextView(activity);
            textQQDetail.setText(CmgeAppService.appInfo.serviceQq);
            textQQDetail.setTextColor(0xFF272727);
            textQQDetail.setTextSize(14);
            viewQQ.addView(textQQDetail);

            LinearLayout viewPhone = new LinearLayout(activity);
            viewPhone.setOrientation(LinearLayout.HORIZONTAL);
            viewContact.addView(viewPhone);

            TextView textPhone = new TextView(activity);
            textPhone.setText("电话：");
            textPhone.setTextColor(0xFF272727);
            viewPhone.addView(textPhone);

            TextView textPhoneDetail = new TextView(activity);
            // The auto-link mask makes a recognized phone number tappable. The link color is set
            // to match plain text so the number does not stand out.
            textPhoneDetail.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            textPhoneDetail.setText(CmgeAppService.appInfo.servicePhone);
            textPhoneDetail.setLinkTextColor(0xFF272727);
            textPhoneDetail.setTextColor(0xFF272727);
            textPhoneDetail.setTextSize(14);
            textPhoneDetail.setLineSpacing(DimenUtil.dipToPx(activity, 5), 1);
            viewPhone.addView(textPhoneDetail);
         }
      }






   /**
    * Passes the listener to the base class and to both buttons, so one listener handles confirm
    * and cancel. The buttons exist only after buildLayout has run from the constructor.
    */
   @Override
   public void setButtonListener(View.OnClickListener listener){
     super.setButtonListener(listener);
     cancelButton.setOnClickListener(listener);
     confirmButton.setOnClickListener(listener);
   }


   /**
    * Requires SdkUtil.isValidAmount and a value under 10000. The && short-circuit means
    * parseDouble only runs on text that isValidAmount accepted.
    */
   public boolean isAmountValid(){
      return SdkUtil.isValidAmount(getAmount())&&(Double.parseDouble(getAmount())<10000);
   }




   /**
    * Mutates and returns the constructor's ChargeData rather than a new object, so the caller's
    * instance changes too. An empty amount becomes 0; otherwise the text is parsed as a double and
    * truncated to int, so "120" gives 120. paymentId is copied from the chosen channel.
    */
   public ChargeData collectParams(){
      chargeParams.cardNo=getCardNumber();
      chargeParams.cardPassword=getPassword();
      if(TextUtils.isEmpty(getAmount())){
         chargeParams.money=0;
      }else{
         chargeParams.money=(int)Double.parseDouble(getAmount());
      }
      chargeParams.paymentId=order.paymentId;
      return chargeParams;
   }

   /**
    * Checks the card number, then the password, then the amount, and stops at the first failure
    * with a toast. It returns true only when every check passes; the empty-field branches fall
    * through to the final return false.
    */
   public boolean validateInput(){
      if(TextUtils.isEmpty(getCardNumber())) {
         SdkUtil.showToast(activity, "充值帐号不能为空!");
      }else{
         int numberCount=getCardNumber().length();
         // Exact card-number length per payment id: 12 needs 19, 3 needs 17 and 6 needs 15. Any
         // other id accepts any non-empty length. For example, id 3 with 16 digits shows the
         // 17-digit toast and returns false.
         switch (order.paymentId) {
            case 12:
               if (numberCount != 19) {
                  SdkUtil.showToast(activity, "请输入19位卡号!");
                  return false;
               }
               break;
            case 3:
               if (numberCount != 17) {
                  SdkUtil.showToast(activity, "请输入17位卡号!");
                  return false;
               }
               break;
            case 6:
               if (numberCount!= 15) {
                  SdkUtil.showToast(activity, "请输入15位卡号!");
                  return false;
               }
               break;
         }

         if(TextUtils.isEmpty(getPassword())) {
            SdkUtil.showToast(activity, "充值密码不能为空!");
         }else{
            numberCount=getPassword().length();
            // Exact password length per payment id: 12 and 3 need 18, and 6 needs 19. Other ids
            // accept any non-empty password.
            switch (order.paymentId) {
               case 12:
                  if (numberCount != 18) {
                     SdkUtil.showToast(activity, "请输入18位密码!");
                     return false;
                  }
                  break;
               case 3:
                  if (numberCount != 18) {
                     SdkUtil.showToast(activity, "请输入18位密码!");
                     return false;
                  }
                  break;
               case 6:
                  if (numberCount!= 19) {
                     SdkUtil.showToast(activity, "请输入19位密码!");
                     return false;
                  }
                  break;
            }

            // The amount must be non-empty and accepted by SdkUtil.isValidAmount. The message
            // states the 1-9999 range.
            if(TextUtils.isEmpty(getAmount())){
               SdkUtil.showToast(activity, "充值金额不能为空");
            }
            else if(!SdkUtil.isValidAmount(getAmount())) {
               SdkUtil.showToast(activity, "充值金额不正确，请输入1-9999范围内的金额");
            }else{
               return true;
            }
         }
      }
      // Reached after an empty card number, an empty password or a rejected amount, each of which
      // has already shown its toast.
      return false;
   }
}
