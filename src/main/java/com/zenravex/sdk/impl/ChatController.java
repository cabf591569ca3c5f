/*
 * Runs an in-app customer-service chat screen: onCreate builds the HelpPanelView from saved
 * history, registers ImAlarmReceiver for message and alarm broadcasts, starts an 8-second
 * repeating alarm and, when the network is up, starts connecting. Connecting is a chain.
 * requestConnection runs FetchParamsTask, whose parsed address comes back through ConnectHandler,
 * which calls requestConnect to run ConnectTask, and the handler then sends the init packet.
 * Incoming broadcasts reach handleIntent, which applies verify results, shows received messages
 * and records heartbeat acknowledgements for HeartbeatThread. The controller's package-private
 * fields are shared state that the helper tasks read and write directly.
 */
package com.zenravex.sdk.impl;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.base.ActivityCallback;
import com.zenravex.sdk.charge.HelpPanelView;
import com.zenravex.sdk.charge.LoadingDialog;
import com.zenravex.sdk.im.ChatConnection;
import com.zenravex.sdk.im.message.LogoutMessage;
import com.zenravex.sdk.im.message.ReceiveMessage;
import com.zenravex.sdk.im.message.TextMessage;
import com.zenravex.sdk.im.message.VerifyMessage;
import com.zenravex.sdk.model.ChatMessage;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.LocalFiles;
import com.zenravex.sdk.net.DateUtils;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.NetworkUtil;
import com.zenravex.sdk.net.PreferenceUtil;
import com.zenravex.sdk.net.ResourceLoader;
import com.zenravex.sdk.task.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatController implements View.OnClickListener, ActivityCallback {
    static final String TAG = ChatController.class.getSimpleName();
    Activity activity;
    ChatConnection connection;
    private AlarmManager alarmManager = null;
    private PendingIntent alarmIntent = null;
    private ImAlarmReceiver receiver;
    HelpPanelView chatView;
    private boolean musicEnabled;
    ChatServerParams serverParams;
    public String clientInfo;
    private Dialog loadingDialog;
    public List messages;
    private InputMethodManager inputMethodManager;
    Handler handler;
    String packageName;
    public Date lastMessageTime;
    public Date currentTime;
    int serviceType;
    String serviceId;
    byte userType;
    String customerIds;
    
    /**
     * connecting is set when a connect chain starts and cleared by ConnectHandler. heartbeatAck is
     * set by handleIntent and polled by HeartbeatThread.
     */
    boolean connecting=false,heartbeatAck = false,heartbeatRunning=false;
    private HeartbeatThread heartbeatThread=null;
    
    public TranslateAnimation showAnimation,hideAnimation;
    /**
     * Tracks where the tip bar's last animation left it, so showTip plays the show or hide
     * animation only when the state changes.
     */
    private boolean tipHidden = true;//tip bar is hidden now.
    
	public ChatController(Activity activity) {
		this.activity = activity;
		serviceType = 0;
		serviceId = "";
		// -1 until a successful verify sets it to 1; the value is sent in the init packet.
		userType = -1;
		// A Handler built without a looper is bound to the looper of the thread running this
		// constructor, so the tasks' messages are handled on that thread.
		handler = new ConnectHandler(this);
	}

	/**
	 * On success it restarts the heartbeat with the server's timeout and interval, then merges the
	 * verified customer id into the saved comma-separated id list. On failure it closes the
	 * connection and shows the error tip.
	 */
	private void handleVerifyResult(final VerifyMessage verifyMessage) {
		Logger.log(TAG, "----进入验证处理---" + verifyMessage.toString());
		if (verifyMessage.result == 1) {
			userType = 1;
			showTip("", false);
			// A previous heartbeat thread is interrupted and dropped before a new one starts.
			if (heartbeatThread != null && heartbeatThread.isAlive()) {
				heartbeatThread.interrupt();
				heartbeatThread=null;
				Logger.log(TAG, "heartbeatThread.interrupt()--->");
			}
			heartbeatThread = new HeartbeatThread(this,
					verifyMessage.timeout, verifyMessage.interval);
			heartbeatThread.start();
			
			if(TextUtils.isEmpty(customerIds)){
				customerIds = PreferenceUtil.getString(activity, "dq", "cmgecustomes");
			}
			
			if (TextUtils.isEmpty(verifyMessage.customerId)) {
				verifyMessage.customerId="";
			} 
			// Worked example: saved "a,b,c" with current id "b" gives "c", then "a,c", then
			// "a,c,b". The current id is moved to the end, so the list holds at most six ids.
			if (TextUtils.isEmpty(customerIds)) {
				customerIds = verifyMessage.customerId;
			} else {
				String [] idArray=customerIds.split(",");
				int index=idArray.length;
				StringBuffer newIds = null;
				int i=0;
				// walk the saved ids from the end, keeping at most five that differ from the current one
				while(index>0 && i<5){
					index--;
					if(!verifyMessage.customerId.equals(idArray[index].trim())){
						i++;
						if(newIds==null){
							newIds=new StringBuffer();
							newIds.append(idArray[index]);
							continue;
						}
						newIds.insert(0, idArray[index] + ",");
					}
				}
				if(newIds==null){
					newIds = new StringBuffer();
					newIds.append(verifyMessage.customerId);
				}else{
					newIds.append(",").append(verifyMessage.customerId);
				}
				customerIds=newIds.toString();
			}
			Logger.log(TAG,"保存客服ID------>"+customerIds);
			// Persisted so that ConnectHandler can send the list in the next init packet.
			PreferenceUtil.putString(activity, "dq", "cmgecustomes",customerIds);
		} else {
			Logger.log(TAG, "验证失败--->");
			connection.close();
			showTip("无法连接到服务器，请稍后重试...", true);
		}
	}

	/**
	 * The byte extra "type" selects the handling: 0 is a verify result, 1 is a received chat
	 * message and 4 is a heartbeat acknowledgement. Any other value, including a missing extra
	 * (-1), is ignored.
	 */
	final void handleIntent(Intent intent) {
		byte type = intent.getByteExtra("type", (byte) (-1));
		switch (type) {
		case 0:
			VerifyMessage messageVerify = (VerifyMessage) intent
					.getSerializableExtra("message");
			handleVerifyResult(messageVerify);
			dismissLoading();
			break;
		case 1:
			ReceiveMessage messageReceive = (ReceiveMessage) intent
					.getSerializableExtra("message");
			if (messageReceive != null) {
				// The server time carries no year, so it is parsed with the same "MM-dd HH:mm:ss"
				// pattern used for display. Messages without a time use the local clock.
				if (1 == messageReceive.hasTime) {
					currentTime = DateUtils.parseDate(messageReceive.time,
							"MM-dd HH:mm:ss");
				} else {
					currentTime = new Date();
				}
				ChatMessage item = null;
				// A time label is shown only when more than 2 units ('m') of DateUtils.diff have
				// passed since the last message. Closer messages get an empty time, which groups
				// them under one label.
				if (DateUtils.diff(currentTime, lastMessageTime, 'm') > 2) {
					item = new ChatMessage(0,
							messageReceive.sender, DateUtils.formatDate(
									currentTime, "MM-dd HH:mm:ss"),
							messageReceive.content, 3);
				} else {
					item = new ChatMessage(0,
							messageReceive.sender, "", messageReceive.content,
							3);
				}
				lastMessageTime = currentTime;
				addMessage(item);
				// A saveFlag of 1 skips writing the message to the local history.
				if(messageReceive.saveFlag != 1){
					LocalFiles.saveMessage(item,clientInfo);
				}
				
			}
			break;
		case 4:
			Logger.log(TAG, "接受心跳包---");
			heartbeatAck = true;
			break;

		}
	}

	/**
	 * Returns false for null params, an empty host or the port -1 that parseParams uses for a
	 * missing port.
	 */
	final boolean hasServerParams() {
		if (serverParams != null) {
			if (TextUtils.isEmpty(serverParams.host)
					|| serverParams.port == -1) {
				return false;
			}
		} else {
			return false;
		}

		Logger.log(TAG, "parameters.dns-->" + serverParams.host
				+ ", parameters.port-->" + serverParams.port);
		return true;
	}

	final synchronized void requestConnect() {
		TaskExecutor.getInstance().execute(new ConnectTask(this));
	}
	

	final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Only starts the chain; ConnectHandler clears connecting when the chain ends, whether it
	 * succeeds or fails.
	 */
	final void requestConnection() {

		connecting = true;
		Logger.log(TAG, "doRequestConnection()");

		TaskExecutor.getInstance().execute(new FetchParamsTask(this));
	}
	
	/**
	 * Reads host from "a", port from "b" and label from "c". Missing keys become null or -1. Empty
	 * or malformed data returns null, which ConnectHandler treats as no parameters.
	 */
	public ChatServerParams parseParams(String data){
		if(!TextUtils.isEmpty(data)){
			try {
				ChatServerParams params = new ChatServerParams(this);
				JSONObject json=new JSONObject(data);
				params.host = json.isNull("a")?null:json.getString("a");
				params.port = json.isNull("b")? -1:json.getInt("b");
				params.label = json.isNull("c")? null:json.getString("c");
				return params;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public void onDestroy(){
		//alert close timer
		if(alarmManager!=null && alarmIntent!=null){
			alarmManager.cancel(alarmIntent);
			alarmManager=null;
			alarmIntent=null;
		}
		//Unregister receive.
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
		if(connection!=null){
			//logout
			if(connection.isConnected()){
				LogoutMessage logoutMsg = new LogoutMessage();
				logoutMsg.serviceId = serviceId;
				try{
					connection.send(logoutMsg.toBytes());
					Thread.sleep(100);
				}catch(Exception e){
					//ignore
				}
				connection.close();
			}
			connection=null;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onCreate(Bundle bundle) {
		packageName = activity.getPackageName();

		// A logged-in account keys its history path by serviceType; otherwise -1 is used.
		if (CmgeAppService.isLoggedIn(activity)) {
			serviceType = CmgeAppService.account.serviceType;
			serviceId = CmgeAppService.account.serviceId;
			clientInfo = LocalFiles.getHistoryPath(String.valueOf(serviceType),
					activity);
		} else {
			clientInfo = LocalFiles.getHistoryPath(
					String.valueOf(-1), activity);
		}
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		messages = LocalFiles.buildMessages(serviceType, clientInfo, activity);
		chatView = new HelpPanelView(activity, messages);
		chatView.setClickListener(this);
		// The preference stores "already used", so a missing flag means this is the first visit.
		boolean firstUsing = !PreferenceUtil.getBoolean(activity,
				"cmge_sdk_user_action",
				"customes_first");
		musicEnabled = !PreferenceUtil.getBoolean(activity,
				"cmge_sdk_user_action",
				"customes_music");
			if(musicEnabled){
				chatView.hornIcon.setImageDrawable(ResourceLoader.getStateDrawable(activity,"horn_stop.png", "horn_stop.png"));
			}else{
				chatView.hornIcon.setImageDrawable(ResourceLoader.getStateDrawable(activity,"horn.png", "horn.png"));
			}
		// Must run before any showTip call, because showTip starts these animations without a null
		// check.
		initAnimations();
		if (firstUsing) {
			PreferenceUtil.putBoolean(activity,
					"cmge_sdk_user_action",
					"customes_first", true);
			chatView.noticeLayout.setVisibility(View.VISIBLE);
			// On first use the notice is shown and HideTipTask hides it 10 seconds later.
			chatView.tipLayout.postDelayed(new HideTipTask(
					this), 10000);
		}else{
			chatView.noticeLayout.setVisibility(View.GONE);
		}
		activity.setContentView(chatView);
		// The deprecated constructor gives a date in 1900, far in the past, so the first message
		// always gets a time label.
		lastMessageTime = new Date(0, 1, 1, 0, 0, 0);
		//注册消息接收广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.douwan.sdk.im.msg");
		filter.addAction("cn.douwan.sdk.im.alarm");
		receiver = new ImAlarmReceiver(this);
		activity.registerReceiver(receiver, filter);
		if(!NetworkUtil.isNetworkAvailable(activity)){
			Toast.makeText(activity, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
			showTip("网络连接不可用，稍后重试...", true);
		}else{ 
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.show();
			((LoadingDialog)loadingDialog).messageView.setText("正在寻找MM中...");
			requestConnection();
		}
		
		 Intent intentActivity = new Intent("cn.douwan.sdk.im.alarm");
		 intentActivity.putExtra("packageName", packageName);
		 // Request code 0 with no flags. The intent carries packageName, presumably so the
		 // receiver can tell which app the broadcast belongs to.
		 alarmIntent = PendingIntent.getBroadcast(activity, 0, intentActivity, 0);
		 alarmManager = (AlarmManager)
		 activity.getSystemService(Activity.ALARM_SERVICE);
		 
	 	 // ELAPSED_REALTIME alarms do not wake the device. The first broadcast fires immediately
	 	 // and then repeats every 8000 ms until onDestroy cancels it.
	 	 alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
		 SystemClock.elapsedRealtime(),
		 8000L, alarmIntent);
	}

	public void addMessage(ChatMessage item){
		chatView.items.add(item);
		chatView.adapter.notifyDataSetChanged();
	}

	/**
	 * Showing always updates the text, but slides the bar in only if it was hidden. Hiding leaves
	 * visibility VISIBLE and relies on the fill-after hide animation to keep the bar moved off its
	 * position.
	 */
	public void showTip(String message,boolean visibility){
		if(chatView != null){
			if(visibility){
				chatView.tipLayout.setVisibility(View.VISIBLE);
				if(tipHidden){
					chatView.tipLayout.startAnimation(showAnimation);
					tipHidden = false;
				}
				chatView.tipText.setText(message);
			}else{
				if(!tipHidden){
					chatView.tipLayout.startAnimation(hideAnimation);
					tipHidden = true;
				}
				
			}
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event){
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				activity.finish();
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onResume() {
		heartbeatRunning = true;
	}
	@Override
	public void onPause() {
		heartbeatRunning = false;
	}

    public void initAnimations(){
    	// Slides from one bar height above into place; hideAnimation does the reverse. Both are
    	// 300 ms, linear, and keep their end position.
    	showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0);
		showAnimation.setDuration(300);
		showAnimation.setFillAfter(true);
		showAnimation.setInterpolator(new LinearInterpolator());
		
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1);
		hideAnimation.setDuration(300);
		hideAnimation.setFillAfter(true);
		hideAnimation.setInterpolator(new LinearInterpolator());
    }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 31://发送按钮
			String message = chatView.inputField.getText().toString();

			// Input is rejected when empty or longer than 120 characters.
			if (message.equals("") || message.length() <= 0) {
				Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
			} else if(message.length()>120){
				Toast.makeText(activity, "发送内容的字数在120个字之内....", Toast.LENGTH_SHORT).show();
			} else {
				chatView.inputField.setText("");
				boolean success = false;
				try {
					if (connection != null) {
						TextMessage msg = new TextMessage(serviceId, message);
						byte[] bytes = msg.toBytes();
						// The bytes are decoded into a second TextMessage only so the log shows
						// what was encoded; msg is the one sent.
						TextMessage m = new TextMessage();

						m.readFrom(new ByteArrayInputStream(bytes));

						Logger.log(TAG, "TextMessage-->" + m.toString());

						success = connection.send(msg.toBytes());
					}
				} catch (Exception e) {
					if(Logger.debug){
						e.printStackTrace();
					}
				}
				currentTime = new Date();
				String time="";
				if(DateUtils.diff(currentTime,lastMessageTime,'m')>2){
					time=DateUtils.formatDate(currentTime,"MM-dd HH:mm:ss");
				}
				ChatMessage item = null;
				// The message is shown and saved whether or not sending worked. The last
				// ChatMessage argument is 3 when sending succeeded and 4 when it failed or there
				// was no connection.
				if (success) {
					item = new ChatMessage(1,serviceId,time,message,3);
				} else {
					item = new ChatMessage(1,serviceId,time,message,4);
				}
				lastMessageTime = currentTime;
				LocalFiles.saveMessage(item, clientInfo);
				addMessage(item);
			}
			break;
		case 35:
			chatView.inputBar.setVisibility(View.VISIBLE);
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.RESULT_SHOWN);// 显示键盘
			chatView.inputField.requestFocus();
			chatView.noticeText.setVisibility(View.GONE);
			break;
		case 33:
			if (chatView.noticeText.getVisibility() == View.GONE) {
				chatView.noticeText.setVisibility(View.VISIBLE);
			} else {
				chatView.noticeText.setVisibility(View.GONE);
			}
			inputMethodManager.hideSoftInputFromWindow(
					chatView.inputField.getWindowToken(), 0);
			break;
		case 17:
			// The stored preference takes the pre-toggle value, which means "music disabled" after
			// the flip, matching how onCreate reads it back negated.
			if(musicEnabled){
				chatView.hornIcon.setImageDrawable(ResourceLoader.getInstance().getDrawable(activity, "horn.png"));
			}else{
				chatView.hornIcon.setImageDrawable(ResourceLoader.getInstance().getDrawable(activity, "horn_stop.png"));
			}
			PreferenceUtil.putBoolean(activity, "cmge_sdk_user_action", "customes_music", musicEnabled);
			musicEnabled = !musicEnabled;
			break;
		case 15:
			activity.finish();
			break;
		}
	}

}
