/*
 * Builds a registration form in code: a header with a back button and logo, then a scrollable
 * column with account and password fields, a show-password toggle, a register button and a
 * service-agreement check box. The host reads the input through getAccount and getPassword and
 * receives each click this view listens for through the listener set with
 * setRegisterClickListener. onClick forwards the click to that listener before handling this
 * view's own toggles. The agreement flag is kept in shared preferences under the "service" file
 * and the "isReadService" key, so it outlives this view; the password visibility flag lives only
 * in this object.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.PreferenceUtil;
import com.zenravex.sdk.net.ResourceLoader;

public class RegisterView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private EditText accountInput;
	private EditText passwordInput;
	private Button registerButton;
	/**
	 * Outside listener that onClick forwards clicks to. It stays null until
	 * setRegisterClickListener is called; until then, taps on back, register or the agreement
	 * title do nothing beyond this class's own toggles.
	 */
	private OnClickListener clickListener;

	private ImageView agreeCheck;
	private TextView serviceText;
	/**
	 * Cached copy of the stored isReadService flag. onClick reads the preference again before
	 * flipping it, so the stored value, not this field, decides the new state.
	 */
	private boolean readAgreed;

	private LinearLayout passwordRow;
	private LinearLayout accountRow;

	private TextView showPasswordText;
	/**
	 * True when the password field is meant to show plain text. It starts true and flips on each
	 * click that carries id 124.
	 */
	private boolean passwordVisible;
	private ImageView passwordToggle;

	public RegisterView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Called once from the constructor and builds the whole view tree in order. The children of
	 * this vertical layout end up as header, divider line, then the scroll area.
	 */
	@SuppressWarnings("deprecation")
	public void init() {
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(Color.WHITE);
		this.setOrientation(VERTICAL);
		ImageView bottomLine;
		RelativeLayout topPanel = new RelativeLayout(context);
		ImageView backButton = new ImageView(context);
		// Id 123 has no case in onClick; the back action is left entirely to the outside listener.
		backButton.setId(123);
		
		backButton.setOnClickListener(this);
		backButton.setImageDrawable(ResourceLoader.getInstance().getDrawable(
				context, "fanhui_03.png"));
		RelativeLayout.LayoutParams fanhuiparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fanhuiparams.leftMargin=DimenUtil.dipToPx(context, 15);
		fanhuiparams.addRule(RelativeLayout.CENTER_VERTICAL);
		topPanel.addView(backButton,fanhuiparams);
	
		ImageView headLogo = new ImageView(context);
		headLogo.setImageDrawable(ResourceLoader.getInstance().getDrawable(
				context, "cmge_logo.png"));
		RelativeLayout.LayoutParams params88=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params88.topMargin=DimenUtil.dipToPx(context, 25);
		params88.bottomMargin=DimenUtil.dipToPx(context, 25);
		params88.addRule(RelativeLayout.CENTER_IN_PARENT);
	    topPanel.addView(headLogo,params88);
		this.addView(topPanel, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		bottomLine = new ImageView(context);
		bottomLine.setBackgroundDrawable(ResourceLoader.getInstance()
				.getNinePatchDrawable(context, "titleline.9.png"));
		this.addView(bottomLine, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		
		LinearLayout centerInnerLayout = new LinearLayout(context);
		centerInnerLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.addView(centerInnerLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		int orientation = context.getResources().getConfiguration().orientation;
		// Configuration orientation 2 is landscape. The scroll area gets a wider scaled width
		// there (600 rather than 400 units passed to DimenUtil.scaleWidth) and fills the remaining
		// height in both cases.
		if (orientation == 2) {
			this.addView(scrollView, DimenUtil.scaleWidth(context, 600),
					LayoutParams.MATCH_PARENT);
		}
		else {
			this.addView(scrollView, DimenUtil.scaleWidth(context, 400),
					LayoutParams.MATCH_PARENT);
		}

		TextView titleText = new TextView(context);
		titleText.setText("用户注册");
		titleText.setTextSize(20);
		titleText.setPadding(DimenUtil.dipToPx(context, 25), DimenUtil.dipToPx(context, 5),
				0, DimenUtil.dipToPx(context, 5));
		centerInnerLayout.addView(titleText, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		accountRow = new LinearLayout(context);
		accountRow.setOrientation(LinearLayout.HORIZONTAL);
		accountRow.setGravity(Gravity.CENTER_VERTICAL);
		
		accountRow.setBackgroundDrawable(ResourceLoader.getInstance()
				.getNinePatchDrawable(context, "chargebackgrd.9.png"));
		ImageView accountIcon = new ImageView(context);
		accountIcon.setImageDrawable(ResourceLoader.getInstance().getDrawable(
				context, "login_user.png"));
		LinearLayout.LayoutParams accountIconParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		accountIconParams.leftMargin = DimenUtil.dipToPx(context, 10);
		accountRow.addView(accountIcon, accountIconParams);
		accountInput = new EditText(context);
		accountInput.setBackgroundDrawable(null);
		accountInput.setHint("请输入帐号(字母开头)");
		accountInput.setTextSize(16);
		SdkUtil.setupEditText(accountInput);
		// The length filter caps the account at 20 characters.
		accountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		accountInput
				.setPadding(DimenUtil.dipToPx(context, 10), 0, 0, 0);
		LinearLayout.LayoutParams accountInputParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the field take the row width left over after the icon. The same params
		// object is reused for the password field.
		accountInputParams.weight = 1;
		accountInputParams.topMargin=DimenUtil.dipToPx(context, 5);
		accountInputParams.bottomMargin=DimenUtil.dipToPx(context, 5);
		accountRow.addView(accountInput, accountInputParams);

		passwordRow = new LinearLayout(context);
		passwordRow.setGravity(Gravity.CENTER_VERTICAL);
		passwordRow.setBackgroundDrawable(ResourceLoader.getInstance()
				.getNinePatchDrawable(context, "chargebackgrd.9.png"));
		passwordRow.setOrientation(LinearLayout.HORIZONTAL);
		ImageView passwordIcon = new ImageView(context);
		passwordIcon.setImageDrawable(ResourceLoader.getInstance().getDrawable(
				context, "login_key.png"));
		// Reuses the account icon's params object, so both icons get the same 10dp left margin.
		passwordRow.addView(passwordIcon, accountIconParams);
		// Starts true to match the pressed check image set on passwordToggle below, so the first
		// tap on the toggle masks the field.
		passwordVisible = true;
		passwordInput = new EditText(context);
		passwordInput.setTextSize(16);
		passwordInput.setBackgroundDrawable(null);
		passwordInput.setHint("请输入密码");
		SdkUtil.setupEditText(passwordInput);
		passwordInput
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
		passwordInput.setPadding(DimenUtil.dipToPx(context, 10),
				0, 0, 0);
		passwordRow.addView(passwordInput, accountInputParams);

		// Shared by the account row, password row, toggle row and register button, so all four get
		// the same 15dp side margins and 5dp vertical gaps.
		LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		centerParams.leftMargin = DimenUtil.dipToPx(context, 15);
		centerParams.rightMargin = DimenUtil.dipToPx(context, 15);
		centerParams.topMargin = DimenUtil.dipToPx(context, 5);
		centerParams.bottomMargin = DimenUtil.dipToPx(context, 5);

		centerInnerLayout.addView(accountRow, centerParams);
		centerInnerLayout.addView(passwordRow, centerParams);

		RelativeLayout passwordPromotation = new RelativeLayout(context);
		RelativeLayout.LayoutParams passwordPromotationParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		passwordPromotationParams.leftMargin = DimenUtil.dipToPx(
				context, 10);
		passwordPromotationParams
				.addRule(RelativeLayout.CENTER_VERTICAL);

		LinearLayout innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);

		passwordToggle = new ImageView(context);
		passwordToggle.setImageDrawable(ResourceLoader.getInstance()
				.getDrawable(context, "login_check_pressed.png"));		
		passwordToggle.setId(124);
		passwordToggle.setOnClickListener(this);
		innerLayout.addView(passwordToggle, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		showPasswordText = new TextView(context);
		showPasswordText.setText("显示密码  ");
		// The check image and this label both carry id 124, so a tap on either one takes the same
		// toggle branch in onClick.
		showPasswordText.setId(124);
		showPasswordText.setTextColor(0xFF636362);
		showPasswordText.setPadding(DimenUtil.dipToPx(context, 5), 0, 0, 0);
		showPasswordText.setOnClickListener(this);
		innerLayout.addView(showPasswordText, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		passwordPromotation.addView(innerLayout, passwordPromotationParams);
		centerInnerLayout.addView(passwordPromotation, centerParams);

		registerButton = new Button(context);
		// Id 121 has no case in onClick. Registration is left to the outside listener, which can
		// read the fields through getAccount and getPassword.
		registerButton.setId(121);
		registerButton.setTextSize(18);
		registerButton.setText("立即注册");
		registerButton.setTextColor(0xffffffff);
		registerButton.setBackgroundDrawable(ResourceLoader.createGradientDrawable(0xFFFF7E00, 0xFFE27000, 7, 0));
		registerButton.setOnClickListener(this);
		registerButton.setGravity(Gravity.CENTER);

		centerInnerLayout.addView(registerButton, centerParams);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setPadding(DimenUtil.dipToPx(context, 10), 0, 0, 0);
		LinearLayout.LayoutParams serviceAgreementParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		serviceAgreementParams.topMargin = DimenUtil.dipToPx(context, 10);
		serviceAgreementParams.bottomMargin = DimenUtil.dipToPx(context, 15);
		serviceAgreementParams.leftMargin = DimenUtil.dipToPx(context, 15);

		innerLayout.setGravity(Gravity.CENTER);
		centerInnerLayout.addView(linearLayout, serviceAgreementParams);

		agreeCheck = new ImageView(context);
		// Id 125 selects the agreement branch in onClick.
		agreeCheck.setId(125);
		agreeCheck.setOnClickListener(this);
		linearLayout.addView(agreeCheck, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		serviceText = new TextView(context);
		serviceText.setText("星海游戏用户服务协议");
		serviceText.setTextColor(0xFF636362);
		// Id 120 also has no case here, so the outside listener decides what tapping the agreement
		// title does.
		serviceText.setId(120);
		serviceText.setOnClickListener(this);
		serviceText.setPadding(DimenUtil.dipToPx(context, 5), 0, 0, 0);
		RelativeLayout.LayoutParams serviceTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout.addView(serviceText, serviceTextParams);

		// The initial check image reflects the stored flag: the plain image when false, the
		// pressed image when true.
		readAgreed = PreferenceUtil.getBoolean(context, "service",
				"isReadService");
		if (!readAgreed) {
			agreeCheck.setBackgroundDrawable(ResourceLoader.getInstance()
					.getDrawable(context, "login_check.png"));
		}
		else {
			agreeCheck.setBackgroundDrawable(ResourceLoader.getInstance()
					.getDrawable(context, "login_check_pressed.png"));
		}
	}

	/**
	 * Only one listener is kept. A later call replaces the earlier one, and passing null stops
	 * forwarding.
	 */
	public void setRegisterClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Returns the field text exactly as typed, without trimming.
	 */
	public String getAccount() {
		return accountInput.getText().toString();
	}

	public String getPassword() {
		return passwordInput.getText().toString();
	}

	/**
	 * Forwards the click before doing this view's own handling, so the outside listener sees the
	 * state before the toggle changes it. For example, on id 125 the listener still reads the old
	 * isReadService value.
	 */
	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
		int id = v.getId();
		switch (id) {
		case 125:
			// Flip the stored "agreement read" flag and its check mark
			readAgreed = PreferenceUtil.getBoolean(context, "service",
					"isReadService");
			// Stores the inverse of the value just read and shows the matching image. Because it
			// reads preferences first, the flip is based on the stored state even if it differs
			// from readAgreed.
			if (!readAgreed) {
				PreferenceUtil.putBoolean(context, "service",
						"isReadService", true);
				agreeCheck.setBackgroundDrawable(ResourceLoader.getInstance()
						.getDrawable(context, "login_check_pressed.png"));
			}
			else {
				PreferenceUtil.putBoolean(context, "service",
						"isReadService", false);
				agreeCheck.setBackgroundDrawable(ResourceLoader.getInstance()
						.getDrawable(context, "login_check.png"));
			}
			break;
		case 124:
			// Switch the password field between masked and plain text
			if (passwordVisible == true) {
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordToggle.setImageDrawable(ResourceLoader.getInstance()
						.getDrawable(context, "login_check.png"));
				passwordVisible = false;
			}
			else {
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordToggle.setImageDrawable(ResourceLoader
						.getInstance().getDrawable(context, "login_check_pressed.png"));
				passwordVisible = true;
			}
			break;
		default:
			break;
		}
	}
}
