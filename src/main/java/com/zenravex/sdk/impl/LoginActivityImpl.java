/*
 * Drives the SDK login screen inside a host activity. It keeps a stack of views (login, register,
 * recover, agreement), routes clicks by view id, validates input and runs login or register tasks
 * behind a cancellable loading dialog. startLoginActivity must come first, because onCreate takes
 * the static callback handler and reads the request code from the intent. Results reach that
 * handler as a LoginCallbackInfo. Its status is 0 on a completed login and -1 when completeLogin
 * fails, and it stays -2 if the user backs out first.
 */
package com.zenravex.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenravex.sdk.BindMobilePhoneActivity;
import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.LoginActivity;
import com.zenravex.sdk.LoginCallbackInfo;
import com.zenravex.sdk.adapter.AccountAdapter;
import com.zenravex.sdk.async.runner.TaskRunner;
import com.zenravex.sdk.async.runner.TaskRunnerFactory;
import com.zenravex.sdk.base.ActivityCallback;
import com.zenravex.sdk.charge.AgreementView;
import com.zenravex.sdk.charge.LoginView;
import com.zenravex.sdk.charge.RecoverView;
import com.zenravex.sdk.charge.RegisterView;
import com.zenravex.sdk.dialog.CancelDialog;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.NetworkUtil;
import com.zenravex.sdk.net.PreferenceUtil;
import com.zenravex.sdk.net.ResourceLoader;
import com.zenravex.sdk.net.UserSessionStore;
import com.zenravex.sdk.task.AutoLoginTask;
import com.zenravex.sdk.task.QuickLoginTask;
import com.zenravex.sdk.task.RegisterTask;

import java.util.List;
import java.util.Stack;

public class LoginActivityImpl implements View.OnClickListener,ActivityCallback{

	public static Context appContext;
	/**
	 * Handed over by startLoginActivity and cleared in onCreate, so each started screen takes the
	 * handler once.
	 */
	private static Handler callbackHandler;
	private Handler resultHandler;
	/**
	 * Request code from the intent's "what" extra; every result message carries it.
	 */
	private int resultWhat;

	private static String logTag = LoginActivityImpl.class.getSimpleName();
	private LoginCallbackInfo loginResult;
	/**
	 * Views shown on screen, newest on top; when only the bottom one (the login view) is left,
	 * Back finishes the screen.
	 */
	private Stack viewStack = new Stack();

	public LoginView loginView;
	public RegisterView registerView;
	RecoverView recoverView;
	private View currentView;
	public PopupWindow accountPopup;
	public Activity activity;
	private AccountAdapter accountAdapter;
	public String userName;
	public String password;
	public CancelDialog loadingDialog;

	/**
	 * True when the next pull-down click should open the account popup, false while it is open.
	 */
	private boolean popupReady = true;
	public AutoLoginTask loginTask;
	public QuickLoginTask quickLoginTask;
	/**
	 * Created in onCreate; AutoLoginCountdown also uses it to start delayed tasks.
	 */
	TaskRunner taskRunner;
	
	
	/**
	 * Stores the handler and context statically, because the system builds the activity and it can
	 * only read them back in onCreate. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
	 * it.
	 */
	public static void startLoginActivity(Context context,Handler handler,
			int what) {
		callbackHandler = handler;
		appContext = context;
		Intent intent = new Intent();
		intent.putExtra("what", what);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}

	public LoginActivityImpl(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Clears focus on the previous top view, then pushes the new one and makes it the content
	 * view; the old view stays on the stack for goBack.
	 */
	public void showView(View view) {
		if(viewStack.size() > 0){
			((View)viewStack.peek()).clearFocus();
		}
		viewStack.push(view);
		currentView = view;
		activity.setContentView(view);
		view.requestFocus();
	}

	/**
	 * Called when the screen is destroyed: hides the dialog and cancels any pending auto-login or
	 * network-check task.
	 */
	@Override
	public void onDestroy() {
		hideLoadingDialog();
		if(loginTask!=null){
			loginTask.cancel(true);
		}
		if(quickLoginTask!=null){
			quickLoginTask.cancel(true);
		}
	}

	/**
	 * Whatever resultCode the returning activity gives, this posts the prepared login result and
	 * closes the screen; completeLogin relies on this after opening the phone-binding screen.
	 */
	public void handleResult(int requestCode, int resultCode, Intent data) {
		Logger.log(logTag, "resultCode--->" + resultCode);
		sendLoginResult();
		activity.finish();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		resultWhat = activity.getIntent().getIntExtra("what", 0);
		// Moves the handler into this instance and clears the static slot; a screen created
		// without a new startLoginActivity call then has no handler and posts nothing.
		resultHandler = callbackHandler;
		callbackHandler = null;
		loginResult = new LoginCallbackInfo();
		// -2 marks a result nobody has set yet; goBack posts it if the user leaves before logging
		// in.
		loginResult.statusCode = -2;
		loginView = new LoginView(activity);
		loginView.setClickListener(this);
		showView(loginView);
		loadingDialog = new CancelDialog(activity);
		taskRunner = new TaskRunnerFactory().create();
		// With a saved user and auto-login on, the login task waits behind a 4 s countdown that
		// ticks every 1 s. Cancelling the dialog stops the timer before the task starts. Without a
		// saved user, a QuickLoginTask waits behind the same countdown.
		if(CmgeAppService.account != null){
			userName = CmgeAppService.account.userName;
			password = CmgeAppService.account.password;
			loginView.setAccount(userName);
			loginView.setPassword(password);
			// With a saved user but auto-login off, the form is only prefilled and no countdown or
			// dialog appears.
			if(loginView.autoLogin){
				loginTask = new AutoLoginTask(this,loginView);
				CountDownTimer autoLoginCountdown = new AutoLoginCountdown(this, 4000, 1000,loginTask, loadingDialog);
				autoLoginCountdown.start();
				loadingDialog.setCanceledOnTouchOutside(false);
				// AutoLoginCountdown swaps this for a CountdownCancelListener when it finishes, so
				// a later cancel stops the task instead.
				loadingDialog.setOnCancelListener(new TimerCancelListener(autoLoginCountdown));
				showLoadingDialog();
			}
		}else{
			quickLoginTask = new QuickLoginTask(this);
			CountDownTimer autoLoginCountdown = new AutoLoginCountdown(this, 4000, 1000,quickLoginTask, loadingDialog);
			autoLoginCountdown.start();
			showLoadingDialog();
			/*
			 * Used when there is no saved user. Cancelling the dialog stops the countdown before the quick
			 * login runs.
			 */
			loadingDialog.setOnCancelListener(new TimerCancelListener(autoLoginCountdown));
		}

	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back walks the view stack instead of closing the activity directly; other keys are left
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		}
		return result;
	}

	/**
	 * Posts the outcome of a login attempt. When shouldFinish is true and both a handler and a
	 * saved account exist, it copies name, timestamp and sign and sets status 0. If that account
	 * has bindType 1 and no phone, it waits 1 s, opens BindMobilePhoneActivity and returns,
	 * leaving handleResult to post and finish. Every other case sets -1, posts, and finishes only
	 * if shouldFinish is true.
	 */
	public void completeLogin(boolean shouldFinish) {
		if (shouldFinish && resultHandler != null
				&& CmgeAppService.account != null) {
			loginResult.userName = CmgeAppService.account.userName;
			loginResult.timestamp = CmgeAppService.account.timestamp;
			loginResult.statusCode = 0;
			loginResult.sign = CmgeAppService.account.sign;
			if(CmgeAppService.account.bindType == 1 && TextUtils.isEmpty(CmgeAppService.account.phone)){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(activity, BindMobilePhoneActivity.class);
				intent.putExtra("type", 1);
				activity.startActivityForResult(intent, 1000);
				return;
			}
		} else {
			loginResult.statusCode = -1;
		}
		sendLoginResult();
		if(shouldFinish){
			activity.finish();
		}
	}

	/**
	 * Posts the shared loginResult object itself to the caller's handler, with the request code as
	 * what; with no handler nothing is sent.
	 */
	private void sendLoginResult() {
		if(loginResult != null && resultHandler != null){
			Message msg = resultHandler.obtainMessage();
			msg.obj = loginResult;
			msg.what = resultWhat;
			Logger.log(logTag, "lbi---->" + loginResult.toString());
			msg.sendToTarget();
		}
	}

	/**
	 * Checks the SDK's account format first, then rejects names made only of digits after
	 * trimming. For example " 123 " fails, while "a123" passes this check. Each failure shows its
	 * own toast.
	 */
	public boolean validateAccount(String account) {
		Pair<Boolean, String> check = SdkUtil.checkAccountFormat(account);
		if (!check.first) {
			showToast(check.second);
			return false;
		} 
		//处理帐号不能为数字
		if(account.trim().matches("^[0-9]+$")){
			showToast("帐号不能为纯数字");
			return false;
		}
		return true;
	}

	private void showToast(String str) {
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks in order: non-empty account, non-empty password, password format, then network. The
	 * first failure shows a toast and stops, so only one message appears.
	 */
	public boolean validateCredentials(String account, String password) {
		if (account == null || account.length() == 0) {
			showToast("请输入帐号");
			return false;
		}
		if (password == null || password.length() == 0) {
			showToast("请输入密码");
			return false;
		}
		Pair<Boolean, String> check = SdkUtil.checkPasswordFormat(password);
		if (!check.first)
		{
			showToast(check.second);
			return false;
		}
		if(!NetworkUtil.isNetworkAvailable(activity)){
			showToast("网络连接失败，请检查网络设置");
			return false;
		}
		return true;
	}

	@Override
	public void onResume() {
	}
	@Override
	public void onPause() {
	}

	public void goBack() {
		// With more than one view, drops the top one and redisplays the one beneath; at the login
		// view it posts the current result and finishes.
		if(viewStack.size() > 1){
			((View)viewStack.pop()).clearFocus();
			currentView = (View)viewStack.peek();
			activity.setContentView(currentView);
			currentView.requestFocus();
		}else{
			sendLoginResult();
			activity.finish();
		}
	}

	/**
	 * Marks the popup as closed so the next pull-down click opens it again.
	 */
	public void resetPopupReady() {
		while(!popupReady){
			popupReady = true;
		}
	}
	/**
	 * Builds a focus-blocking list of saved users and shows it under the account row, returning
	 * early when the store gives null. Width is the row minus both icons; for example, a 600 px
	 * row with 60 px and 40 px icons gives 500 px. The list starts to the right of the user icon
	 * plus 15 dp.
	 */
	public void showAccountPopup() {
		ListView accountsListView = new ListView(activity);
		if(getAccountList() == null){
			return;
		}
		List accounts = getAccountList();
		accountAdapter = new AccountAdapter(accounts,this,loginView);
		accountsListView.setAdapter(accountAdapter);
		accountsListView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
		accountsListView.setDivider(ResourceLoader.getInstance().getDrawable(activity, "login_listview_divide.jpg"));
		accountsListView.setOnItemClickListener(new AccountItemClickListener(this, accounts));
		accountPopup = new PopupWindow(accountsListView,loginView.accountRow.getWidth() - loginView.userIcon.getWidth() -loginView.pullDownIcon.getWidth(), LayoutParams.WRAP_CONTENT, true);
		accountPopup.setOutsideTouchable(true);
		accountPopup.setBackgroundDrawable(new BitmapDrawable());
		accountPopup.showAsDropDown(loginView.accountRow, loginView.userIcon.getWidth() + DimenUtil.dipToPx(activity, 15), LayoutParams.WRAP_CONTENT);
		accountsListView.setOnKeyListener(new PopupDismissListener(this));
	}

	/**
	 * Resets popupReady even when no popup is showing, so the next pull-down click opens it.
	 */
	public void dismissAccountPopup() {
		if (accountPopup != null && accountPopup.isShowing()) {
			accountPopup.setFocusable(false);
			accountPopup.dismiss();
		}
		popupReady = true;
	}

	/**
	 * Only null checks here, while BaseDataCheckTask also rejects empty strings; a loaded but
	 * empty field opens the recovery view directly.
	 */
	private boolean hasBaseData() {
		return CmgeAppService.appInfo != null
		&& CmgeAppService.appInfo.appKey != null
		&& CmgeAppService.appInfo.appId != null
		&& CmgeAppService.appInfo.token != null
		&& CmgeAppService.appInfo.url != null;
	}

	public List getAccountList() {
		return UserSessionStore.getInstance(activity).listUsers();
	}

	public void hideLoadingDialog() {
		if (loadingDialog!=null && loadingDialog.isShowing()) {
			Logger.log("loginActivityImpl", "hideDialog--------------->");
			loadingDialog.dismiss();
		}
	}

	private void showLoadingDialog() {
		if(loadingDialog!=null){
			Logger.log("loginActivityImpl", "showDialog--------------->");
			loadingDialog.show();
		}
	}

	/**
	 * Each call builds a fresh dialog and stores it in loadingDialog, so hideLoadingDialog and
	 * onDestroy act on the latest one. Cancelling it cancels the task, which then starts on
	 * taskRunner with the given params.
	 */
	private void executeWithDialog(AsyncTask task, String message, Object... params) {
		loadingDialog = new CancelDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.cancelButton.setFocusable(true);
		loadingDialog.setMessage(message);
		loadingDialog.setOnCancelListener(new TaskCancelListener(task));
		showLoadingDialog();
		taskRunner.execute(task,params);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked control's id; the login, register, recover and agreement views
		// all use this listener.
		switch (v.getId()) {
		case 101: //login
		{
			if (validateCredentials(loginView.getAccount(), loginView.getPassword())){
				executeWithDialog(new AutoLoginTask(this,loginView), "正在登录...", new Void[0]);
			}
			break;
		}
		case 102: //recover
			// Recovery needs the app token and url. Without them, and with network,
			// BaseDataCheckTask loads them and opens the view itself.
			if(hasBaseData()){
				Logger.log(logTag,"基础数据不为空》》》》》》》》》");
				recoverView = new RecoverView(activity,
						CmgeAppService.appInfo.token, CmgeAppService.appInfo.url);
				recoverView.setClickListener(this);
				showView(recoverView);
			}else{
				Logger.log(logTag, "基础数据为空");
				if(!NetworkUtil.isNetworkAvailable(activity)){
					//提示网络
					SdkUtil.showToast(activity,"网络连接失败，请检查网络设置");
					break;
				}
				new BaseDataCheckTask(this, activity).execute();
			}
			break;
		case 104: //register
			loginView.clearFocus();
			registerView = new RegisterView(activity);
			registerView.setRegisterClickListener(this);
			showView(registerView);
			break;
		case 105: //pull down button
			// The same button toggles: one click opens the popup, the next closes it.
			if (popupReady) {
				showAccountPopup();
				popupReady = false;
			} else {
				dismissAccountPopup();
			}
			break;
		case 107://service agreement clicked
		case 120:
			AgreementView view = new AgreementView(activity);
			view.setButtonListener(this);
			view.webView.loadUrl("http://m.sdk-portal.example/sdk/service.html");
			showView(view);
			break;
		case 121://completed
		{
			// Registration is blocked until the stored service-agreement flag is true.
			if (!PreferenceUtil.getBoolean(activity,"service", "isReadService")){
				Toast.makeText(activity, "请勾选服务协议", Toast.LENGTH_SHORT).show();
				break;
			}
			String account = registerView.getAccount();
			final String password = registerView.getPassword();
			// Short-circuit keeps the account-format toast back until the basic checks pass.
			if (validateCredentials(account, password) && validateAccount(account)){
				executeWithDialog(new RegisterTask(this,account, password), "正在注册...", new Void[0]);
			}
			break;
		}
		case 123://回退事件
		case 10001://返回
			goBack();
			break;
		}
	}

}
