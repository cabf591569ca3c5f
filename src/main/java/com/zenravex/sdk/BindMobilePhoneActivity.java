/*
 * Runs a multi-page flow for binding, changing and unbinding a phone number and for changing a
 * password, and picks its first page from the intent's type extra. Pages are pushed on a stack and
 * shown one at a time inside a single ScrollView. Going back pops the stack, and the activity
 * finishes once only the entry page is left. onClick checks the phone number and the network,
 * shows a loading dialog and fills the shared request before starting BindMobileThread or
 * ChangePasswordTask. pageState carries the verification code and resend countdown, which
 * checkVerifyCode reads and goBack resets.
 */
package com.zenravex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.zenravex.sdk.charge.BasePage;
import com.zenravex.sdk.charge.DialogHelper;
import com.zenravex.sdk.charge.FirstPage;
import com.zenravex.sdk.charge.NewPhonePage;
import com.zenravex.sdk.charge.PhoneBindPage;
import com.zenravex.sdk.charge.PhonePage;
import com.zenravex.sdk.charge.PhoneVerifyPage;
import com.zenravex.sdk.charge.ChangePhonePage;
import com.zenravex.sdk.model.BindCheckData;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.NetworkUtil;

import java.util.Stack;
import java.util.regex.Pattern;

public class BindMobilePhoneActivity extends Activity implements OnClickListener{
	static String TAG = BindMobilePhoneActivity.class.getSimpleName();
	/**
	 * Shared by every click handler and by the thread each one starts. The phone-page code request
	 * and bind step reuse it when it already exists, while the other steps replace it with a fresh
	 * instance.
	 */
	public BindCheckData request;
	/**
	 * Holds the BasePage views shown so far; the top entry is the page on screen and matches
	 * currentPage.
	 */
	Stack pageStack = new Stack();
	BasePage currentPage;
	private ScrollView pageScroll;
	Dialog loadingDialog;
	private PhonePage phonePage;
	private FirstPage firstPage;
	private boolean waiting = false;
	NewPhonePage newPhonePage;
	private PhoneBindPage phoneBindPage;
	private ChangePhonePage changePhonePage;
	public int type;
	PhoneVerifyPage phoneVerifyPage;
	public TranslateAnimation animOutLeft;
	public TranslateAnimation animInRight;
	public TranslateAnimation animOutRight;
	public TranslateAnimation animInLeft;
	Handler handler = new BindMobileHandler(this);
	String phone;
	/**
	 * Verification state built from a server reply by toPageState. While it is null,
	 * checkVerifyCode skips its local code comparison and goBack resets nothing.
	 */
	PageState pageState;
	
	/**
	 * Copies the code, its validity time and the resend interval from a reply into a new
	 * PageState; a null reply gives null.
	 */
	PageState toPageState(BindCheckData rcr){	
		if(rcr != null){
			PageState ps = new PageState(this);
			ps.verifyCode = rcr.noteVcCode;
			ps.validitySeconds = rcr.noteVcTime;
			ps.resendCountdown = rcr.noteVcInterval;
			return ps;
		}
		return null;
	}
	
	/**
	 * Rejects empty input, then any length outside 4 to 6 characters, counted before trimming. The
	 * trimmed input is compared only when pageState holds a code that was sent: a stored 1234
	 * rejects 1235, while with no stored code any 5-character entry passes and the server decides.
	 */
	private boolean checkVerifyCode(Editable txt){
		if(TextUtils.isEmpty(txt)){
			SdkUtil.showToast(this, "验证码不能为空");
			return false;
		}else{
			int len = txt.toString().length();
			if(len < 4 || len > 6){
				SdkUtil.showToast(this, "请输入4—6位的验证码");
				return false;
			}
			if(pageState != null && !TextUtils.isEmpty(pageState.verifyCode)){
				if(pageState.codeSent){
					if(!pageState.verifyCode.equals(txt.toString().trim())){
						SdkUtil.showToast(this, "输入的验证码不正确");
						return false;
					}
				}				
			}
			return true;
		}
	}
	
	/**
	 * Accepts exactly eleven digits starting with 1, because matches() must cover the whole input:
	 * 12345678901 passes, while a ten-digit entry or one with a leading space fails. Each kind of
	 * failure shows its own toast.
	 */
	private boolean checkPhoneNumber(Editable txt){
		boolean pass = true;
		if(TextUtils.isEmpty(txt)){
			pass = false;
			SdkUtil.showToast(this, "请输入手机号");
		}else{
			pass = Pattern.compile("^1\\d{10}").matcher(txt).matches();
			if(!pass){
				SdkUtil.showToast(this, "手机号码格式不正确");
			}
		}
		return pass;
	}
	
	/**
	 * Returns the page now on top, or null after finishing the activity when only one page was
	 * left.
	 */
	private View goBack(){
		View v;
		if(pageStack.size() > 1){
			v = (View) pageStack.pop();
			v.clearFocus();
			currentPage = (BasePage) pageStack.peek();
			setContentView(currentPage);
			currentPage.requestFocus();
			// Leaving a page discards any pending code and countdown, so the page now on screen
			// gets its code button back, enabled and with its default label.
			if(pageState != null){
				pageState.resendCountdown = 0;
				pageState.verifyCode = "";
				currentPage.setButtonEnabled(true);
				currentPage.setButtonText("获取验证码");
			}
			return currentPage;
		}else{
			finish();
		}
		return null;
	}
	
	final void dismissLoading(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Dispatches on the fixed view id that each page gives its buttons. Code requests disable the
	 * button and give the loading dialog a cancel listener so the wait can be abandoned; the final
	 * steps show a dialog with no listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 10001:	//下一步，到第二个页面,验证手机号
			phonePage = new PhonePage(this);
			phonePage.setClickListener(this);
			pushPage(phonePage);
			
			break;
		case 10002:
			finish();
			break;
		case 20001:	//获取验证码
			Editable txt = phonePage.phoneInput.getText();
			if(checkPhoneNumber(txt)){
				if(!NetworkUtil.isNetworkAvailable(this)){
					SdkUtil.showToast(this, "网络连接失败，请检查网络设置");
					return;
				}
				// Disabled before the thread starts, so repeated taps cannot start more requests.
				phonePage.setButtonEnabled(false);
				loadingDialog = DialogHelper.showMessageDialog(this, "正在获取中...", true);
				loadingDialog.setOnCancelListener(new BindMobileCancelListener(this));
				// An existing request is kept, so fields set by an earlier step stay in it; only
				// tel and the code type are overwritten.
				if(request == null){
					request = new BindCheckData();
				}
				request.tel=txt.toString();
				request.noteVcType = 1;
				new BindMobileThread(this, request, 9, 1).start();
			}
			break;
		case 20002:	//下一步(绑定手机)
			Editable mobile = phonePage.phoneInput.getText();
			Editable code = phonePage.verifyCodeInput.getText();
			if(checkPhoneNumber(mobile)){
				if(!NetworkUtil.isNetworkAvailable(this)){
					SdkUtil.showToast(this, "网络连接失败，请检查网络设置");
					return;
				}
				phone = phonePage.phoneInput.getText().toString();
				loadingDialog = DialogHelper.showMessageDialog(this, "", true);
				if(request == null){
					request = new BindCheckData();
				}
				request.tel=mobile.toString();
				request.noteVcCode = code.toString();
				request.noteVcType = 1;
				new BindMobileThread(this, request, 8, 2).start();
			}
			
			break;
		case 30001:	//获取验证码(更换绑定手机)
			Editable m = changePhonePage.phoneInput.getText();
			if(!checkPhoneNumber(m)){
				break;
			}
			if(!NetworkUtil.isNetworkAvailable(this)){
				SdkUtil.showToast(this, "网络连接失败，请检查网络设置");
				return;
			}
			currentPage.setButtonEnabled(false);
			loadingDialog = DialogHelper.showMessageDialog(this, "正在获取中...", true);
			loadingDialog.setOnCancelListener(new BindMobileCancelListener(this));
			request = new BindCheckData();
			request.tel = m.toString();
			request.noteVcType = 2;
			new BindMobileThread(this, request, 9, 1).start();			
			Logger.log(TAG, "phone"+changePhonePage.phoneInput.getText());
			break;
		case 30002:	//下一步(更换绑定手机)
			Editable me = changePhonePage.phoneInput.getText();
			Editable oldPhoneCode = changePhonePage.verifyCodeInput.getText();
			if(checkPhoneNumber(me)){
				if(!NetworkUtil.isNetworkAvailable(this)){
					SdkUtil.showToast(this, "网络连接失败，请检查网络设置");
					return;
				}
				loadingDialog = DialogHelper.showMessageDialog(this, "", true);
				request = new BindCheckData();
				request.tel=me.toString().trim();
				request.noteVcCode = oldPhoneCode.toString();
				request.noteVcType = 2;
				new BindMobileThread(this, request, 11, 3).start();
			}
			break;
		case 40001:	//修改页面的获取验证码
			Editable nMobile = newPhonePage.phoneInput.getText();
			if(checkPhoneNumber(nMobile)){
				if(!NetworkUtil.isNetworkAvailable(this)){
					SdkUtil.showToast(this, "网络连接失败，请检查网络设置");
					return;
				}
				newPhonePage.setButtonEnabled(false);
				loadingDialog = DialogHelper.showMessageDialog(this, "正在获取中...", true);
				loadingDialog.setOnCancelListener(new BindMobileCancelListener(this));
				request = new BindCheckData();
				request.noteVcType = 1;
				request.tel=nMobile.toString().trim();			
				new BindMobileThread(this, request, 9, 1).start();
			}
			break;
		case 40002:	//修改页面的下一步
			Editable lastMobile = newPhonePage.phoneInput.getText();
			Editable nCode = newPhonePage.verifyCodeInput.getText();
			if(checkPhoneNumber(lastMobile)){
				if(!NetworkUtil.isNetworkAvailable(this)){
					SdkUtil.showToast(this, "网络连接失败，请检查网络设置");
					return;
				}
				loadingDialog = DialogHelper.showMessageDialog(this, "", true);
				request = new BindCheckData();
				phone = lastMobile.toString().trim();
				request.tel=phone;
				request.noteVcCode = nCode.toString().trim();
				request.noteVcType = 1;
				new BindMobileThread(this, request, 11, 2).start();
			}
			break;
		case 50001:
			if(!NetworkUtil.isNetworkAvailable(this)){
				SdkUtil.showToast(this, "网络连接失败，请检查网络设置");
				return;
			}
			// Unbinding sends the code typed on the bound-number page together with the number
			// shown on that page.
			Editable unbindCode = phoneBindPage.verifyCodeInput.getText();
			phone = phoneBindPage.phoneInput.getText().toString();
			loadingDialog = DialogHelper.showMessageDialog(this, "", true);
			request = new BindCheckData();
			request.noteVcCode = unbindCode.toString().trim();
			request.tel = phone;
			request.noteVcType = 2;
			new BindMobileThread(this, request, 10, 50001).start();
			break;
		case 50002:	//返回按钮
			goBack();
			break;
		case 50003:	//获取验证码
			if(!NetworkUtil.isNetworkAvailable(this)){
				SdkUtil.showToast(this, "网络连接失败，请检查网络设置");
				return;
			}
			currentPage.setButtonEnabled(false);
			loadingDialog = DialogHelper.showMessageDialog(this, "正在获取中...", true);
			loadingDialog.setOnCancelListener(new BindMobileCancelListener(this));
			request = new BindCheckData();
			request.tel = phoneBindPage.phoneInput.getText().toString().trim();
			request.noteVcType = 2;
			new BindMobileThread(this, request, 9, 1).start();			
			Logger.log(TAG, "phone"+phoneBindPage.phoneInput.getText());
			break;
		case 70:	//修改页面 完成
			if(!NetworkUtil.isNetworkAvailable(this)){
				SdkUtil.showToast(this, "网络连接失败，请检查网络设置");
				return;
			}
    		String content = phoneVerifyPage.newPasswordInput.getText().toString();
            
    		// The new password must differ from the old one before the format check runs.
    		// checkPasswordFormat returns a pass flag and the message to show when it fails.
    		if(content.equals(phoneVerifyPage.oldPasswordInput.getText().toString())){
    		    SdkUtil.showToast(this, "新密码不能与旧密码相同");
    		}else{
    			Pair p = SdkUtil.checkPasswordFormat(content);
    			if((Boolean) p.first){
    				// With the code row hidden, the change is sent without a code; otherwise the
    				// code is first checked locally and then added to the request.
    				if(phoneVerifyPage.verifyCodeLayout.getVisibility() == View.GONE){
    					new ChangePasswordTask(this, content, this, request).execute();
    				}
    				else{
    					Editable mo = phoneVerifyPage.verifyCodeInput.getText();
    					if(!checkVerifyCode(mo)){
    						break;
    					}
    					// A null phone on the shared account is replaced by an empty string before
    					// the task starts.
    					if(CmgeAppService.account != null && CmgeAppService.account.phone == null){
    	    				CmgeAppService.account.phone = "";
    	    			}
    					if(request == null){
        					request = new BindCheckData();
        				}
    					request.noteVcCode = mo.toString();
    					new ChangePasswordTask(this, content, this, request).execute();
    				}
    			}else{
    				SdkUtil.showToast(this, (String) p.second);
    			}
    		}
    		break;
		case 15:	//返回
			goBack();
			break;
		
		case 16:	//下一步(密码输入)
			if(!NetworkUtil.isNetworkAvailable(this)){
				SdkUtil.showToast(this, "网络连接失败，请检查网络设置");
				return;
			}
			
			Editable c = phoneVerifyPage.newPasswordInput.getText();
			Editable oldcont = phoneVerifyPage.oldPasswordInput.getText(); 
			if(c.toString().equals(oldcont.toString())){
    		    SdkUtil.showToast(this, "新密码不能与旧密码相同");
    		}else{
    			if(c == null || c.length() == 0){
    				SdkUtil.showToast(this, "请输入密码");
    			}else{
    				Pair pair = SdkUtil.checkPasswordFormat(c.toString());
    				if((Boolean) pair.first){
    					// The button and the password field are frozen while the code request
    					// runs, and this flow attaches PhoneVerifyCancelListener instead of the
    					// bind flow's listener.
    					phoneVerifyPage.setButtonEnabled(false);
    					phoneVerifyPage.newPasswordInput.setFocusable(false);
    					loadingDialog = DialogHelper.showMessageDialog(this, "正在获取中...", true);
    					loadingDialog.setOnCancelListener(new PhoneVerifyCancelListener(this));
    					request = new BindCheckData();
    					request.tel=phoneVerifyPage.phoneInput.getText().toString();
    					new BindMobileThread(this, request, 9, 1).start();			
    				}else{
    					SdkUtil.showToast(this, (String) pair.second);
    				}
    			}
    		}
			break;
		default:
			break;
		}
	}
	

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		waiting = false;
		initAnimations();
		// A missing type extra reads as 0, which ends the activity at once; values 1 to 5 each
		// pick an entry page.
		type = this.getIntent().getIntExtra("type", 0);
		Logger.log(TAG, "day" + getIntent().getIntExtra("day", 7));
		request = new BindCheckData();
		if(type == 0){
			finish();
			return;
		}else if(type == 1){
			firstPage = new FirstPage(this);
			firstPage.setClickListener(this);
			pushPage(firstPage);
			waiting = true;	
		}else if(type == 2){//更换绑定手机第一页
			changePhonePage = new ChangePhonePage(this);
			changePhonePage.setClickListener(this);
			pushPage(changePhonePage);
		}else if(type == 3){
			phonePage = new PhonePage(this);
			phonePage.setClickListener(this);
			pushPage(phonePage);
		}else if(type == 4){
			phoneBindPage = new PhoneBindPage(this);
			phoneBindPage.setClickListener(this);
			// Reads the shared account from CmgeAppService, which must already be set before this
			// page is built.
			phoneBindPage.setAccount(CmgeAppService.account.userName, CmgeAppService.account.phone);	
			pushPage(phoneBindPage);
		}else if(type == 5){
			phoneVerifyPage = new PhoneVerifyPage(this);
			phoneVerifyPage.setClickListener(this);
			pushPage(phoneVerifyPage);
		}
	}
	
	protected void pushPage(BasePage page){
		// The previous top page gives up focus so that only the new page holds it.
		if(pageStack.size() > 0){
			View v = (View) pageStack.peek();
			v.clearFocus();
		}
		pageStack.push(page);
		currentPage = page;
		setContentView(page);
		currentPage.requestFocus();
		if(pageStack.size() > 1){
		}
	}

	/** Each page shows inside one ScrollView, as the login form does, so short screens reach every row. */
	@Override
	public void setContentView(View page) {
		if (pageScroll == null) {
			pageScroll = new ScrollView(this);
			pageScroll.setFillViewport(true);
		}
		// A ScrollView takes only one child, so the previous page must be removed before the new
		// one is added; adding a second child throws.
		pageScroll.removeAllViews();
		pageScroll.addView(page);
		super.setContentView(pageScroll);
	}
	
	public void initAnimations(){
		
		// Each animation moves by whole view widths relative to itself: -1.0 is one width left and
		// 1.0 one width right. For example, animOutLeft slides from its place to one width left
		// over 300 ms at constant speed, and setFillAfter keeps it in that end position.
		animOutLeft = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, - 1.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
		animOutLeft.setDuration(300);
		animOutLeft.setFillAfter(true);
		animOutLeft.setInterpolator(new LinearInterpolator());
        
		animInRight = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
		animInRight.setDuration(300);
		animInRight.setFillAfter(true);
		animInRight.setInterpolator(new LinearInterpolator());
        
		animOutRight = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
		animOutRight.setDuration(300);
		animOutRight.setFillAfter(true);
		animOutRight.setInterpolator(new LinearInterpolator());
        
		animInLeft = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
		animInLeft.setDuration(300);
		animInLeft.setFillAfter(true);
		animInLeft.setInterpolator(new LinearInterpolator());
        
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log(TAG, "BindMobilePhoneActivity destroy");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps down the page stack through goBack and is always consumed, so the system's
		// own back handling never runs here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
