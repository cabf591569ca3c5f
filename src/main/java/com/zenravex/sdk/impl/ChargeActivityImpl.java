/*
 * Drives the recharge screen for a host ChargeActivity. startChargeActivity stores the caller's
 * Handler in a static field and starts the activity; onCreate picks that Handler up and loads
 * either the channels for a given type or the product list. Item and button clicks push views onto
 * a back stack and submit orders through OrderSubmitTask, and each payment route then starts from
 * one of the start methods. Every route writes its outcome into callbackInfo, which onDestroy
 * sends to the caller's Handler with the caller's what code, while SMS results arrive through the
 * registered DouwanSdkReceiver.
 */
package com.zenravex.sdk.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tenpay.android.service.TenpayServiceHelper;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zenravex.sdk.ChargeActivity;
import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.PaymentCallbackInfo;
import com.zenravex.sdk.PaymentHelper;
import com.zenravex.sdk.TenpayPayment;
import com.zenravex.sdk.alipay.AlipayInstalledChecker;
import com.zenravex.sdk.async.runner.TaskRunner;
import com.zenravex.sdk.async.runner.TaskRunnerFactory;
import com.zenravex.sdk.base.ActivityCallback;
import com.zenravex.sdk.charge.AgreementView;
import com.zenravex.sdk.charge.CardPayView;
import com.zenravex.sdk.charge.ChargeCardView;
import com.zenravex.sdk.charge.ChargeDialog;
import com.zenravex.sdk.charge.ChargeView;
import com.zenravex.sdk.charge.PayMethodListView;
import com.zenravex.sdk.charge.WebPageView;
import com.zenravex.sdk.dialog.ConfirmDialog;
import com.zenravex.sdk.charge.LoadingDialog;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.model.ChargeData;
import com.zenravex.sdk.model.ChargeResult;
import com.zenravex.sdk.model.NoteChannels;
import com.zenravex.sdk.model.PayChannelList;
import com.zenravex.sdk.model.PayRequest;
import com.zenravex.sdk.task.OrderSubmitTask;
import com.zenravex.sdk.task.PayChannelTask;
import com.zenravex.sdk.task.ProductListTask;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.Logger;

import java.util.Stack;
import java.util.Timer;

/**
 * 充值相关Activity
 * 
 */
public class ChargeActivityImpl implements View.OnClickListener,
	AdapterView.OnItemClickListener, ActivityCallback
{
    String dialogTitle;
    /**
     * Static hand-off between startChargeActivity and onCreate. Only one pending Handler is held,
     * so a second start before the first onCreate replaces it.
     */
    private static Handler pendingHandler = null;
    public PayChannelList[] channels;
    ApiResult serverResponse;
    public ChargeData chargeData;
    NoteChannels payMethod;
    /**
     * Created in onCreate with statusCode 0. The same object is handed to PaymentHelper,
     * TenpayPayment and CardPaymentThread, and it is what onDestroy reports.
     */
    PaymentCallbackInfo callbackInfo = null;
    /**
     * Rebuilt for each SMS or UPPayAssistEx result and sent to the server by submitResult.
     */
    PayRequest callbackResult;
    public Activity activity;
    public String serverOrder;
    /**
     * Created in startSmsPay and only cancelled by the SMS receiver; nothing in this class
     * schedules work on it.
     */
    public Timer timer;
    PayChannelList selectedChannel;
    static final String TAG = ChargeActivityImpl.class.getSimpleName();
    private long lastClickTime = 0;
    // 充值类型，非0时直接获取对应的充值渠道
    public int chargeType;
    private Handler callbackHandler;
    // 充值中心首页
    private ChargeView channelListView;
    // 支付方式选择
    private PayMethodListView payMethodListView;
    CardPayView chargePanelView;
    // 定额充值视图
    private ChargeCardView fixedAmountPanel;
    // 充值面板
    private ChargeDialog amountPanel;
    boolean chargeActive = true;
    Handler chargeHandler = new CardPaymentResultHandler(this);
    
    /**
     * Back stack of shown views: showView pushes and goBack pops, and the bottom view is never
     * popped, so Back on it finishes the activity.
     */
    private Stack viewStack = new Stack();
    /**
     * The what code the caller asked for, used on the result message in onDestroy; 0 when the
     * intent omits it.
     */
    private int callbackWhat = 0;
    
    /**
     * Holds the dialog from the most recent executeTask, and dismissProgress closes only that one.
     */
    private Dialog progressDialog = null;
    private TaskRunner taskExecutor;
    /**
     * Registered in onCreate and unregistered in onDestroy for the action.send.sms broadcast.
     */
    private DouwanSdkReceiver receiver = new DouwanSdkReceiver(this);
    
    public ChargeActivityImpl(ChargeActivity act)
    {
	this.activity = act;
    }
    
    /**
     * Must run before the ChargeActivity is created, because onCreate reads the Handler from the
     * static field rather than from the intent. FLAG_ACTIVITY_NEW_TASK lets a context that is not
     * an Activity start it.
     */
    public static void startChargeActivity(Context context, String serverId, String roleId, String roleName,
	    String callBackInfo, int amount, int type, Handler callBackHandler, int whatCallBack, String callBackURL)
    {
	pendingHandler = callBackHandler;
	Intent intent = new Intent();
	intent.putExtra("serverID", serverId);
	intent.putExtra("roleID", roleId);
	intent.putExtra("roleName", roleName);
	intent.putExtra("callBackInfo", callBackInfo);
	intent.putExtra("amount", amount);
	intent.putExtra("type", type);
	intent.putExtra("whatCallBack", whatCallBack);
	intent.putExtra("callBackURL", callBackURL);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.setClass(context, ChargeActivity.class);
	context.startActivity(intent);
    }
    
    /**
     * Starts the task before the dialog shows, and cancelling the dialog hands the task to
     * CancelTaskListener. onCreate must have run first, because taskExecutor is created there.
     */
    void executeTask(AsyncTask task, Object... params)
    {
	progressDialog = new LoadingDialog(activity);
	taskExecutor.execute(task, params);
	
	progressDialog.setOnCancelListener(new CancelTaskListener(this, task));
	progressDialog.show();
    }
    
    public String buildChargeUrl(String url)
    {
	StringBuilder sb = new StringBuilder(url);
	if (url.indexOf("?") == -1)
	{
	    sb.append("?");
	}
	else
	{
	    sb.append("&");
	}
	sb.append("douId=");
	sb.append(ApiClient.getInstance(this.activity).deviceInfo.uuid);
	sb.append("&userAccount=");
	if (CmgeAppService.loggedIn)
	    sb.append(CmgeAppService.account.userName);
	else
	{
	    sb.append("cmge");
	    sb.append(chargeData.roleId);
	    sb.append("cmge");
	}
	return sb.toString();
    }
    
    /**
     * 返回支付结果
     */
    @Override
    public void onDestroy()
    {
	// Nothing is sent when no caller Handler was passed in, but the receiver is unregistered
	// either way.
	if (callbackHandler != null)
	{
	    if (callbackInfo != null)
	    {
		Logger.log(TAG, "mPaymentCallbackInfo---->" + callbackInfo.toString());
		// callbackInfo carries whatever the last payment route wrote, or statusCode 0 from
		// onCreate if no route ran.
		Message message = callbackHandler.obtainMessage(callbackWhat);
		message.obj = callbackInfo;
		message.sendToTarget();
	    }
	}
	this.activity.unregisterReceiver(receiver);
    }
    
    /**
     * 处理银联支付的逻辑
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleUnionPayResult(int requestCode, int resultCode, Intent data)
    {
	// 银联支付的状态码 "success"，"fail", "cancel"
	String msg = "充值正在进行中，请稍后在游戏中查看，一般1-10分钟到账。如未到账，请联系客服，祝您游戏愉快！";
	// With no intent, callbackInfo keeps its earlier status and nothing is reported to the server.
	if (data == null)
	    return;
	String str = data.getExtras().getString("pay_result");
	
	Logger.log(TAG, "银联支付后返回的信息-------------->" + data.getExtras().toString());
	
	// Reports against the channel chosen in onItemClick and the order id saved by startUnionPay.
	callbackResult = new PayRequest();
	callbackResult.paymentId = selectedChannel.paymentId;
	callbackResult.orderId = serverOrder;
	// "success" maps to status 1, and "fail" and "cancel" map to 0. Any other value sets neither
	// status nor desc here and keeps the opening message.
	if (str.equalsIgnoreCase("success"))
	{
	    // 支付成功
	    msg = "充值正在进行中，请稍后在游戏中查看，一般1-10分钟到账。如未到账，请联系客服，祝您游戏愉快！";
	    callbackResult.status = 1;
	    callbackInfo.desc = "有充值行为";
	}
	else if (str.equalsIgnoreCase("fail"))
	{
	    // 支付失败
	    msg = "充值失败，请重新充值，如有疑问，请联系客服，祝您游戏愉快！";
	    callbackResult.status = 0;
	    callbackInfo.desc = "没有充值行为";
	}
	else if (str.equalsIgnoreCase("cancel"))
	{
	    // 用户主动取消支付
	    msg = "您已取消充值，如有疑问，请联系客服，祝您游戏愉快！";
	    callbackResult.status = 0;
	    callbackInfo.desc = "没有充值行为";
	}
	// Copies the server-side status to the caller's result, so statusCode is 1 only on success.
	callbackInfo.statusCode = callbackResult.status;
	// Sent with null ChargeData, unlike the SMS path, which passes chargeData.
	submitResult(callbackResult, null);
	
	Logger.log(TAG, "银联支付后回调服务器-------------->" + callbackResult.toString());
	
	new ConfirmDialog(this.activity, msg).show();
    }
    
    @Override
    public void onNewIntent(Intent intent)
    {
    }
    
    /**
     * 创建充值界面 直接从其他界面传递的值有： type-充值类型 serverID-区服 roleID-角色id roleName-角色
     * callBackInfo-游戏方传递 amount -金额
     * 
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	// Registered first, so the unregister in onDestroy always has a receiver to remove.
	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction("action.send.sms");
	this.activity.registerReceiver(receiver, intentFilter);
	
	Intent intent = this.activity.getIntent();
	if (intent == null)
	{
	    this.activity.finish();
	}
	
	// 取出回调Handle对象
	this.callbackHandler = pendingHandler;
	// Cleared so that a later launch that bypasses startChargeActivity does not reuse this
	// caller's Handler.
	pendingHandler = null;
	
	// 获取参数
	callbackWhat = intent.getIntExtra("whatCallBack", 0);
	chargeType = intent.getIntExtra("type", 0);
	// 初始化返回的数据
	callbackInfo = new PaymentCallbackInfo();
	callbackInfo.statusCode = 0;
	callbackInfo.desc = "用户没有充值行为";
	// 订单数据对象
	chargeData = new ChargeData();
	chargeData.roleId = intent.getStringExtra("roleID");
	chargeData.roleName = intent.getStringExtra("roleName");
	chargeData.serverId = intent.getStringExtra("serverID");
	// A missing amount defaults to 50.
	chargeData.money = intent.getIntExtra("amount", 50);
	Logger.log(TAG, "mChargeData.money----->" + chargeData.money);
	chargeData.callBackInfo = intent.getStringExtra("callBackInfo");
	chargeData.syncGameUrl = intent.getStringExtra("callBackURL");
	
	// 初始化异步任务执行器
	taskExecutor = new TaskRunnerFactory().create();
	
	// 获取充值渠道
	if (chargeType != 0)
	{
	    PayChannelTask task = new PayChannelTask(this, chargeType);
	    executeTask(task, new Void[0]);
	    // Returns here, so only one loading task starts: the channel task for a nonzero type, or
	    // otherwise the product list.
	    return;
	}
	ProductListTask task = new ProductListTask(this, chargeData.roleId);
	executeTask(task, new Void[0]);
    }
    
    /**
     * The previous view only loses focus and stays on the stack, so goBack can return to it.
     * currentView tracks the top view, which onClick casts to read form data.
     */
    public void showView(View view)
    {
	if (viewStack.size() > 0)
	{
	    View prev = (View) viewStack.peek();
	    prev.clearFocus();
	}
	viewStack.push(view);
	currentView = view;
	this.activity.setContentView(view);
	view.requestFocus();
    }
    
    private View currentView;
    
    /**
     * Runs SmsResultRunnable on a new thread for each call, so reporting to the server never
     * blocks the UI thread.
     */
    public void submitResult(PayRequest request, ChargeData data)
    {
	Runnable r = new SmsResultRunnable(this, data, request);
	new Thread(r).start();
    }
    
    public void startPayTask(ApiResult resultObj, ChargeResult result)
    {
	PaymentHelper paymentHelper = new PaymentHelper(this.activity, callbackInfo, chargeData, result);
	paymentHelper.startPayment();
    }
    
    /**
     * 话费支付：保存订单返回，发送短信，发送结果由 DouwanSdkReceiver 接收
     */
    public void startSmsPay(ApiResult resultObj, ChargeResult result)
    {
	// Saved for the receiver, which reads its serverOrder and message when the sent broadcast
	// arrives.
	serverResponse = resultObj;
	timer = new Timer();
	// The PendingIntent fires the action.send.sms broadcast that DouwanSdkReceiver handles, with
	// the send result as its result code; no delivery intent is requested.
	PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, new Intent("action.send.sms"), 0);
	Logger.log(TAG, "发送短信到 " + chargeData.spCode + " ----> " + chargeData.cmdUp);
	SmsManager.getDefault().sendTextMessage(chargeData.spCode, null, chargeData.cmdUp, sentIntent, null);
    }
    
    /**
     * 启动银联
     */
    public void startUnionPay(ApiResult resultObj, ChargeResult result, String normalCode)
    {
	// Each empty check stops with a toast before the plugin starts, and serverOrder is set only
	// once the order id is present.
	if (TextUtils.isEmpty(result.orderId))
	{
	    Toast.makeText(activity, "订单号为空", Toast.LENGTH_SHORT).show();
	    return;
	}
	serverOrder = result.orderId;
	
	Logger.log(TAG, "服务器订单号mServerOrder----->" + serverOrder);
	if (TextUtils.isEmpty(result.resultStr))
	{
	    Toast.makeText(activity, "银联流水号为空", Toast.LENGTH_SHORT).show();
	    return;
	}
	
	Logger.log(TAG, "启动银联插件 ，流水号--->" + result.resultStr);
	UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, result.resultStr, normalCode);
    }
    
    /**
     * 显示充值中心
     * 
     * @param title
     * @param items
     */
    public void showChannelList(String title, PayChannelList[] items)
    {
	dismissProgress();
	// With no channels there is nothing to choose, so the screen closes.
	if (items == null || items.length <= 0)
	{
	    this.activity.finish();
	    return;
	}
	Logger.log(TAG, items);
	channelListView = new ChargeView(title, this.activity);
	channelListView.setItems(items);
	channelListView.setItemClickListener(this);
	channelListView.setButtonListener(this);
	showView(channelListView);
    }
    
    /**
     * 显示支付方式
     *
     * @param paymentMethods
     * @param title
     */
    public void showPayMethods(NoteChannels[] paymentMethods, String title)
    {
	this.dismissProgress();
	this.dialogTitle = title;
	payMethodListView = new PayMethodListView(this.activity, title);
	payMethodListView.setButtonListener(this);
	payMethodListView.setItems(paymentMethods);
	payMethodListView.setOnItemClickListener(this);
	payMethodListView.setOnItemClickListener(new ChargeItemClickListener(this));
	showView(payMethodListView);
    }
    
    /**
     * 处理返回事件
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event)
    {
	// 处理返回事件
	if (keyCode == KeyEvent.KEYCODE_BACK)
	{
	    // Back always goes through goBack, which pops a view or finishes on the last one, and the
	    // key is always consumed.
	    goBack();
	    return true;
	}
	return false;
    }
    
    @Override
    public void onResume()
    {
	
    }
    
    public void startTenpay(ApiResult resultObj, ChargeResult result)
    {
	new TenpayPayment(this.activity, this.callbackInfo, this.chargeData, result).startPay();
    }
    
    @Override
    public void onPause()
    {
	
    }
    
    /**
     * 创建充值线程
     */
    public void startChargeThread(ApiResult resultObj, ChargeResult result)
    {
	CardPaymentThread cardPay = new CardPaymentThread(this, callbackInfo, chargeData, result);
	cardPay.start();
    }
    
    public void dismissProgress()
    {
	// Does nothing when no dialog was made or it is already closed.
	if (progressDialog != null && progressDialog.isShowing())
	{
	    progressDialog.dismiss();
	}
    }
    
    /**
     * 后退
     */
    public void goBack()
    {
	// Pops only while another view remains below, so the stack never empties.
	if (viewStack.size() > 1)
	{
	    View cur = (View) viewStack.pop();
	    cur.clearFocus();
	    cur = (View) viewStack.peek();
	    currentView = cur;
	    this.activity.setContentView(cur);
	    
	    // 动态键盘消失
	    InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides any keyboard that a text field on the popped view left open.
	    imm.hideSoftInputFromWindow(cur.getWindowToken(), 0);
	    
	    cur.requestFocus();
	}
	else
	{
	    this.activity.finish();
	}
    }
    
    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v)
    {
	// doSubmit stays true only for the amount buttons 10009, 20006, 20007 and 20008 once their
	// checks pass. Every other id acts directly and clears it.
	boolean doSubmit = true;
	switch (v.getId())
	{
	    case 120:
		AgreementView agreement = new AgreementView(this.activity);
		agreement.setButtonListener(this);
		showView(agreement);
		doSubmit = false;
		break;
	    case 123:
	    case 10002:
	    case 20001:
		goBack();
		doSubmit = false;
		break;
	    // 支付方式，话费支付：
	    case 10001:
		Logger.log(TAG, "话费支付生成订单-----------------");
		// The call-charge path takes its price, codes and command from payMethod and fixes
		// paymentId at 17 before submitting the order.
		chargeData.paymentId = 17;
		chargeData.serverType = payMethod.serverType;
		chargeData.isFmm = payMethod.isFmm;
		chargeData.money = payMethod.price;
		chargeData.spCode = payMethod.spCode;
		chargeData.cmdUp = payMethod.command;
		OrderSubmitTask task = new OrderSubmitTask(this, chargeData);
		executeTask(task, new Void[0]);
		doSubmit = false;
		break;
	    case 10009:
		// A failed check returns before lastClickTime is set and before anything is submitted.
		if (!fixedAmountPanel.isAmountValid())
		{
		    SdkUtil.showToast(activity, "充值金额不正确，请输入1-9999范围内的金额");
		    return;
		}
		break;
	    case 20006:
		if (!amountPanel.isValidAmount())
		{
		    SdkUtil.showToast(activity, "充值金额不正确，请输入1-9999范围内的金额");
		    return;
		}
		// Returns without submitting when AlipayInstalledChecker's check fails.
		AlipayInstalledChecker checker = new AlipayInstalledChecker(activity, null);
		if (!checker.check())
		    return;
		break;
	    case 20007:
		if (!amountPanel.isValidAmount())
		{
		    SdkUtil.showToast(activity, "充值金额不正确，请输入1-9999范围内的金额");
		    return;
		}
		// 判断财付通安装服务，请求引导
		final TenpayServiceHelper helper = new TenpayServiceHelper(activity);
		helper.setLogEnabled(false);
		// When the service is missing, installation is offered and the click ends, so the user
		// must press the button again afterwards.
		if (!helper.isTenpayServiceInstalled(9))
		{
		    helper.installTenpayService(new ChargeCancelListener(this), "/sdcard/test");
		    return;
		}
		break;
	    case 20008:
		// The same amount check as 20006 and 20007, written here as a break on success.
		if (amountPanel.isValidAmount())
		    break;
		SdkUtil.showToast(activity, "充值金额不正确，请输入1-9999范围内的金额");
		return;
	    default:
		doSubmit = false;
		break;
	}
	lastClickTime = System.currentTimeMillis();
	ChargeData currentChargeData = null;
	if (doSubmit)
	{
	    this.chargeActive = true;
	    // The fixed-amount panel has its own second check and its own collector, and every other
	    // submit id is read from a ChargeDialog. Both casts assume the top view is the panel that
	    // owns the button.
	    if (v.getId() == 10009)
	    {
		if (!fixedAmountPanel.validateInput())
		    return;
		currentChargeData = ((ChargeCardView) this.currentView).collectParams();
	    }
	    else
	    {
		currentChargeData = ((ChargeDialog) this.currentView).collectChargeData();
	    }
	    
	    if (currentChargeData != null)
	    {
		Logger.log(TAG, "currentChargeData------>" + currentChargeData.toString());
		OrderSubmitTask task = new OrderSubmitTask(this, currentChargeData);
		executeTask(task, new Void[0]);
		// The amount is recorded for the caller as soon as the task starts, whatever the payment's
		// outcome.
		this.callbackInfo.money = String.valueOf(currentChargeData.money);
	    }
	}
    }
    
    /**
     * 选择了充值渠道
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
	// Kept in selectedChannel, which handleUnionPayResult later reads for paymentId.
	selectedChannel = (PayChannelList) parent.getAdapter().getItem(position);
	if (selectedChannel == null)
	    return;
	// paymentType picks the next step: 1 opens a fixed-amount panel, 2 to 4 an amount dialog, 6
	// the product list for that channel, and 9 a web page; other values do nothing.
	switch (selectedChannel.paymentType)
	{
	    case 1:
		// 定额充值
		fixedAmountPanel = new ChargeCardView(activity, this.selectedChannel, chargeData);
		fixedAmountPanel.setButtonListener(this);
		showView(fixedAmountPanel);
		break;
	    case 2:
	    case 3:
	    case 4:
		Logger.log(TAG, "onItemClick mChargeData -->" + chargeData.toString());
		amountPanel = new ChargeDialog(activity, this.selectedChannel, chargeData, chargeType);
		amountPanel.setButtonListener(this);
		showView(amountPanel);
		break;
	    case 6:
		ProductListTask task = new ProductListTask(this, chargeData.roleId, selectedChannel.descr);
		executeTask(task, new Void[0]);
		break;
	    case 9:
		final WebPageView wv = new WebPageView(activity);
		wv.setActivityCallback(this);
		wv.addJsBridge(new ChargeWebBridge(this, wv.webView));
		showView(wv);
		Logger.log(TAG, "请求H5支付界面url：" + buildChargeUrl(selectedChannel.wapPayUrl));
		// buildChargeUrl runs twice, once for the log and once for loading, and both calls give
		// the same address.
		wv.loadUrl(buildChargeUrl(selectedChannel.wapPayUrl));
		break;
	    default:
		break;
	}
    }
    
    /**
     * Listens for the sent broadcast from startSmsPay and turns its result code into the payment
     * outcome for both the caller and the server.
     */
    static class DouwanSdkReceiver
	    extends BroadcastReceiver {
	final ChargeActivityImpl activity;

	public DouwanSdkReceiver(ChargeActivityImpl activity) {
	    this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    Logger.log(ChargeActivityImpl.TAG, "receiver action -> " + action);

	    if ("action.send.sms".equals(action)) {
		String message;

		// The result code is RESULT_OK only when the SMS went out; every other code counts as a
		// failure.
		int resultCode = getResultCode();

		// 支付回调
		activity.callbackResult = new PayRequest();
		activity.callbackResult.paymentId = activity.chargeData.paymentId;
		// Relies on serverResponse and chargeData, which startSmsPay and the earlier order flow
		// set before the broadcast arrives.
		activity.callbackResult.orderId = activity.serverResponse.serverOrder;

		if (resultCode == Activity.RESULT_OK) {
		    activity.callbackResult.status = 1;
		    activity.callbackResult.message = activity.serverResponse.message;
		    message = "充值正在进行中，请稍后在游戏中查看，一般1-10分钟到账。如未到账，请联系客服，祝您游戏愉快！";
		    activity.callbackInfo.statusCode = 1;
		    activity.callbackInfo.desc = "有充值行为";
		    Toast.makeText(activity.activity, "短信充值成功", Toast.LENGTH_SHORT)
			    .show();
		} else {
		    // 失败或取消时为0
		    activity.callbackResult.status = 0;
		    activity.callbackResult.message = activity.serverResponse.message;
		    message = "充值失败，请重新充值，如有疑问，请联系客服，祝您游戏愉快！";
		    activity.callbackInfo.statusCode = 0;
		    activity.callbackInfo.desc = "没有充值行为";
		    Toast.makeText(activity.activity, "短信充值失败", Toast.LENGTH_SHORT)
			    .show();
		}

		// 短信充值后要返回并发送一个Result给服务器
		activity.dismissProgress();
		// Cancels the timer created in startSmsPay.
		activity.timer.cancel();
		// 通知客户端充值结果
		activity.callbackInfo.money = String.valueOf(activity.chargeData.money);
		ConfirmDialog confirmDialog = new ConfirmDialog(activity.activity,
			message);
		confirmDialog.show();

		// 同步数据
		activity.submitResult(activity.callbackResult, activity.chargeData);
	    }
	}
    }
}
