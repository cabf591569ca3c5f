/*
 * Builds and drives the payment form shown after a pay channel is chosen: a title naming the
 * channel, an amount field with a picker button, confirm and cancel buttons, and a tips panel with
 * the channel description and optional support contacts. The constructor stores the channel, the
 * charge data and the mode, sets the shared confirm-button id from the channel's payment type,
 * then builds the whole view tree at once. Callers attach one click listener to both buttons
 * through setButtonListener. They then use isValidAmount and collectChargeData to read the amount
 * back into the same ChargeData object passed in.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class ChargeDialog extends BaseChargeView {
	/**
	 * The selected pay channel; it supplies the title name, the description text, the payment
	 * type, the payment id, and the amount list read by AmountClickListener.
	 */
	PayChannelList order;
	/**
	 * Context for every view built here, and for the toast and list dialog opened by
	 * AmountClickListener.
	 */
	Activity activity;
	// 确定按钮的 id，随支付方式而定
	public static int confirmButtonId = 0;
	/**
	 * Public so AmountClickListener can hand it to the list dialog; buildLayout limits it to four
	 * characters of number input.
	 */
	public EditText amountInput;
	// 为 2 时金额不可修改
	private int mode;
	/**
	 * Caller-supplied object that collectChargeData mutates and returns, so the caller sees the
	 * same instance updated; its money field also seeds the amount field.
	 */
	private ChargeData chargeData;
	private TextView confirmButton;
	private TextView cancelButton;
	private ImageButton selectButton;

	public ChargeDialog(Activity activity, PayChannelList order,
			ChargeData chargeData, int comeFrom) {
		super(activity);

		mode = comeFrom;
		this.activity = activity;
		this.order = order;
		this.chargeData = chargeData;
		// Must run before buildLayout, which gives the confirm button confirmButtonId as its id.
		// confirmButtonId is static, so all instances share it, and an unknown paymentType leaves
		// the previous value (0 if never set).
		setConfirmButtonId(this.order.paymentType);
		buildLayout(activity);
	}

	/**
	 * Untrimmed text; collectChargeData parses this, while validation goes through
	 * getTrimmedAmount.
	 */
	private String getInputText() {
		return amountInput.getText().toString();
	}

	/**
	 * Maps paymentType 2, 3, 4 to 20006, 20007, 20008. Any other value leaves confirmButtonId
	 * untouched.
	 */
	public void setConfirmButtonId(int paymentType) {

		switch (paymentType) {
		case 2:

			confirmButtonId = 20006;

			break;
		case 3:

			confirmButtonId = 20007;

			break;
		case 4:

			confirmButtonId = 20008;

			break;

		default:
			break;
		}

	}

	/**
	 * Assembles the tree top to bottom into BaseChargeView's contentLayout: the header, then a
	 * scroll view whose vertical container holds the amount row, the button row and the tips
	 * panel. Every widget is created here, so the button and field references are null until this
	 * has run.
	 */
	protected void buildLayout(Activity activity) {
		ChargeHeaderView titleText = new ChargeHeaderView(this, activity);
		titleText.titleView.setText(Html.fromHtml("您选择了 <font color='#f97b00'>"
				+ "\"" + this.order.paymentName + "\"</font> 支付"));
		android.widget.LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleTextParams.leftMargin = DimenUtil.dipToPx(activity, 30);
		titleTextParams.rightMargin = DimenUtil.dipToPx(activity, 30);
		titleTextParams.topMargin = DimenUtil.dipToPx(activity, 10);
		contentLayout.addView(titleText, titleTextParams);
		ScrollView sv = new ScrollView(activity);
		android.widget.LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout.addView(sv, svParams);
		LinearLayout subContainer = new LinearLayout(activity);
		subContainer.setOrientation(LinearLayout.VERTICAL);
		subContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		android.widget.LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		subContainer
				.setPadding(DimenUtil.dipToPx(activity, 30), DimenUtil.dipToPx(activity, 10),
						DimenUtil.dipToPx(activity, 30), DimenUtil.dipToPx(activity, 10));
		sv.addView(subContainer, subParams);

		LinearLayout inputContainer = new LinearLayout(activity);
		inputContainer.setOrientation(LinearLayout.HORIZONTAL);
		inputContainer.setGravity(Gravity.CENTER_VERTICAL);
		// In landscape the amount row is fixed at 300 by 40 dp; in portrait it fills the width and
		// stays 40 dp tall.
		android.widget.LinearLayout.LayoutParams inputContainerParams = this.activity
				.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? new LinearLayout.LayoutParams(
				DimenUtil.dipToPx(this.activity, 300),
				DimenUtil.dipToPx(this.activity, 40))
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						DimenUtil.dipToPx(this.activity, 40));
		inputContainerParams.topMargin = DimenUtil.dipToPx(activity, 20);
		subContainer.addView(inputContainer, inputContainerParams);

		TextView currencyText = new TextView(activity);
		currencyText.setGravity(Gravity.CENTER_VERTICAL);
		currencyText.setText("充值金额: ");
		currencyText.setTextColor(Color.rgb(102, 102, 102));
		currencyText.setTextSize(18.0f);
		currencyText.setId(20001);
		android.widget.LinearLayout.LayoutParams currencyTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		currencyTextParams.leftMargin = DimenUtil.dipToPx(activity, 5);
		inputContainer.addView(currencyText, currencyTextParams);

		RelativeLayout rl = new RelativeLayout(activity);
		rl.setGravity(Gravity.CENTER_VERTICAL);
		// Reuses currencyText's params object, so the relative layout also gets wrap-content
		// sizing and the same 5 dp left margin.
		inputContainer.addView(rl, currencyTextParams);

		selectButton = new ImageButton(activity);

		// This id is the anchor for the amount field's LEFT_OF rule below; changing one without
		// the other detaches the field from the button.
		selectButton.setId(20003);
		selectButton.setOnClickListener(new AmountClickListener(this));
		selectButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		selectButton.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(activity,
				"charge_money.png"));
		RelativeLayout.LayoutParams selectButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		selectButtonParams.rightMargin = DimenUtil.dipToPx(activity, 5);
		selectButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		selectButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.addView(selectButton, selectButtonParams);

		amountInput = new EditText(activity);
		amountInput.setHint("请选择充值金额");
		amountInput.setTextColor(Color.rgb(51, 51, 51));
		// A money of 0 is shown as 50, so a ChargeData with no amount opens at 50; any other
		// value, e.g. 100, is shown as is.
		amountInput
				.setText((this.chargeData.money == 0 ? 50 : this.chargeData.money)
						+ "");
		amountInput.setTextSize(14.0f);
		amountInput.setId(20002);
		android.text.InputFilter[] filters = new android.text.InputFilter[1];
		// Caps the text at four characters, so typed amounts go up to 9999.
		filters[0] = new android.text.InputFilter.LengthFilter(4);
		amountInput.setFilters(filters);
		amountInput.setGravity(Gravity.CENTER_VERTICAL);
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		amountInput.setBackgroundDrawable(ResourceLoader.getInstance().getNinePatchDrawable(activity,
				"chargebackgrd.9.png"));
		RelativeLayout.LayoutParams amountInputParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				DimenUtil.dipToPx(activity, 40));
		amountInputParams.rightMargin = DimenUtil.dipToPx(activity, 5);
		// Places the field to the left of the right-aligned select button through its id 20003, so
		// the fill-width field takes the space remaining beside the button.
		amountInputParams.addRule(RelativeLayout.LEFT_OF,
				20003);
		rl.addView(amountInput, amountInputParams);

		// Mode 2 locks the amount: the field is disabled and the picker button loses the listener
		// set above, so neither typing nor picking can change the preset value.
		if (this.mode == 2) {
			this.amountInput.setEnabled(false);
			this.selectButton.setOnClickListener(null);
		}

		LinearLayout btnContainer = new LinearLayout(activity);
		btnContainer.setOrientation(LinearLayout.HORIZONTAL);
		btnContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		android.widget.LinearLayout.LayoutParams btnContainerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnContainerParams.topMargin = DimenUtil.dipToPx(activity, 30);
		subContainer.addView(btnContainer, btnContainerParams);

		this.confirmButton = new TextView(activity);
		// Reads the static id at build time; changing confirmButtonId later does not renumber a
		// button that is already built.
		this.confirmButton.setId(ChargeDialog.confirmButtonId);
		this.confirmButton.setText("  确   定  ");
		this.confirmButton.setTextSize(20.0f);
		this.confirmButton.setTextColor(Color.WHITE);
		this.confirmButton.setPadding(DimenUtil.dipToPx(activity, 10),
				DimenUtil.dipToPx(activity, 5), DimenUtil.dipToPx(activity, 10),
				DimenUtil.dipToPx(activity, 5));
		this.confirmButton.setBackgroundDrawable(ResourceLoader.getInstance().createGradientDrawable(0xFFFF7E00,
				0xFFE27000, 7, 0));
		android.widget.LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmButtonParams.rightMargin = DimenUtil.dipToPx(activity, 20);
		btnContainer.addView(this.confirmButton, confirmButtonParams);

		this.cancelButton = new TextView(activity);
		this.cancelButton.setId(20001);
		this.cancelButton.setText("  取   消  ");
		this.cancelButton.setTextSize(20.0f);
		this.cancelButton.setTextColor(Color.WHITE);
		this.cancelButton.setPadding(DimenUtil.dipToPx(activity, 10),
				DimenUtil.dipToPx(activity, 5), DimenUtil.dipToPx(activity, 10),
				DimenUtil.dipToPx(activity, 5));
		this.cancelButton.setBackgroundDrawable(ResourceLoader.getInstance().createGradientDrawable(0xFFBEBEBE,
				0xFF969696, 7, 0));
		android.widget.LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cancelButtonParams.leftMargin = DimenUtil.dipToPx(activity, 20);
		btnContainer.addView(this.cancelButton, cancelButtonParams);

		// The tips panel overlays its title on a padded nine-patch box: both sit at the top-left
		// of a relative layout, and the description's 18 dp top margin keeps it below the title.
		RelativeLayout tipsContainer = new RelativeLayout(this.activity);
		LinearLayout.LayoutParams tipsContainerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tipsContainerParams.topMargin = DimenUtil.dipToPx(this.activity, 15);
		subContainer.addView(tipsContainer, tipsContainerParams);

		LinearLayout wrapLayout = new LinearLayout(this.activity);
		wrapLayout.setOrientation(LinearLayout.VERTICAL);
		wrapLayout.setBackgroundDrawable(ResourceLoader.getInstance().getNinePatchDrawable(this.activity,
				"chargebackgrd.9.png"));
		wrapLayout
				.setPadding(DimenUtil.dipToPx(this.activity, 5),
						DimenUtil.dipToPx(this.activity, 5),
						DimenUtil.dipToPx(this.activity, 10),
						DimenUtil.dipToPx(this.activity, 5));
		tipsContainer.addView(wrapLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		TextView tipTitle = new TextView(activity);
		tipTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams tipsTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipsTitleParams.leftMargin = DimenUtil.dipToPx(activity, 5);
		tipTitle.setPadding(DimenUtil.dipToPx(this.activity, 10),
				DimenUtil.dipToPx(this.activity, 3), DimenUtil.dipToPx(this.activity, 8),
				DimenUtil.dipToPx(this.activity, 5));
		tipTitle.setTextSize(16.0f);
		tipTitle.setText("温馨提示");
		tipTitle.setTextColor(Color.rgb(39, 39, 39));
		tipsContainer.addView(tipTitle, tipsTitleParams);

		TextView tipsText = new TextView(activity);
		android.widget.LinearLayout.LayoutParams tipsTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tipsTextParams.topMargin = DimenUtil.dipToPx(activity, 18);
		tipsTextParams.leftMargin = DimenUtil.dipToPx(activity, 10);
		// The channel's description text; the support contacts below are appended under it in the
		// same box.
		tipsText.setText(this.order.descr);
		tipsText.setTextColor(Color.rgb(39, 39, 39));
		tipsText.setTextSize(14.0f);
		wrapLayout.addView(tipsText, tipsTextParams);
		// Contacts appear only when app info is loaded and both the phone and the QQ values are
		// non-empty; if either is missing, neither row is shown.
		if (CmgeAppService.appInfo != null
				&& !TextUtils.isEmpty(CmgeAppService.appInfo.servicePhone)
				&& !TextUtils.isEmpty(CmgeAppService.appInfo.serviceQq)) {
			LinearLayout contactLayout = new LinearLayout(this.activity);
			contactLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			linearParam.leftMargin = DimenUtil.dipToPx(activity, 10);
			wrapLayout.addView(contactLayout, linearParam);

			LinearLayout qqContactLayout = new LinearLayout(activity);
			qqContactLayout.setOrientation(LinearLayout.HORIZONTAL);
			contactLayout.addView(qqContactLayout);

			TextView qqHint = new TextView(this.activity);
			qqHint.setText("Q  Q：");
			qqHint.setTextColor(Color.rgb(39, 39, 39));
			qqContactLayout.addView(qqHint);

			TextView qqNum = new TextView(activity);
			qqNum.setText(CmgeAppService.appInfo.serviceQq);
			qqNum.setTextColor(Color.rgb(39, 39, 39));
			qqNum.setTextSize(14);
			qqContactLayout.addView(qqNum);

			LinearLayout hotLineLayout = new LinearLayout(activity);
			hotLineLayout.setOrientation(LinearLayout.HORIZONTAL);
			contactLayout.addView(hotLineLayout);

			TextView phoneHint = new TextView(this.activity);
			phoneHint.setText("电话：");
			phoneHint.setTextColor(Color.rgb(39, 39, 39));
			hotLineLayout.addView(phoneHint);

			TextView phoneNum = new TextView(activity);
			// Phone numbers in the text become tappable links, with the link color set to match
			// the plain text color.
			phoneNum.setAutoLinkMask(Linkify.PHONE_NUMBERS);
			phoneNum.setText(CmgeAppService.appInfo.servicePhone);
			phoneNum.setLinkTextColor(Color.rgb(39, 39, 39));
			phoneNum.setTextColor(Color.rgb(39, 39, 39));
			phoneNum.setTextSize(14);
			phoneNum.setLineSpacing(DimenUtil.dipToPx(activity, 5), 1);
			hotLineLayout.addView(phoneNum);
		}

	}

	/**
	 * Routes both buttons to one listener after BaseChargeView's own setup. The listener can tell
	 * them apart by view id: confirmButtonId for confirm, 20001 for cancel.
	 */
	@Override
	public void setButtonListener(android.view.View.OnClickListener listener) {
		super.setButtonListener(listener);
		cancelButton.setOnClickListener(listener);
		confirmButton.setOnClickListener(listener);
	}

	/**
	 * True when SdkUtil accepts the trimmed text and its value is below 10000, e.g. "9999" passes
	 * the range check. Because of the short-circuiting &&, Double.parseDouble runs only on text
	 * that SdkUtil.isValidAmount has already accepted.
	 */
	public boolean isValidAmount() {
		return SdkUtil.isValidAmount(getTrimmedAmount())
				&& Double.parseDouble(getTrimmedAmount()) < 10000;
	}

	/**
	 * Whitespace-trimmed field text, used for validation.
	 */
	public String getTrimmedAmount() {
		return this.amountInput.getText().toString().trim();
	}

	/**
	 * Writes the amount and the channel's paymentId into the shared ChargeData and returns it.
	 * Empty text gives money 0; otherwise the text is parsed as a double and truncated to int,
	 * e.g. "50" gives 50. Double.parseDouble throws NumberFormatException on text it cannot parse.
	 */
	public ChargeData collectChargeData() {
		if (TextUtils.isEmpty(getInputText())) {
			this.chargeData.money = 0;
		} else {
			this.chargeData.money = ((int) Double.parseDouble(getInputText()));
		}
		this.chargeData.paymentId = this.order.paymentId;
		return this.chargeData;
	}
}
