/*
 * Hosts the personal center as a stack of full-screen views, showing one at a time through
 * setContentView. pushView and popView keep viewStack, currentView and focus in step, and popping
 * the last view finishes the activity. Account buttons open BindMobilePhoneActivity with a type
 * extra, and list clicks load game details through GameInfoRequester. Launch types 6 and 5 skip
 * the view stack altogether. The activity closes at once without a logged-in account or when
 * recreated from saved state.
 */
package com.zenravex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zenravex.sdk.charge.ContactView;
import com.zenravex.sdk.charge.DialogHelper;
import com.zenravex.sdk.charge.GameDetailView;
import com.zenravex.sdk.charge.LoadingDialog;
import com.zenravex.sdk.charge.PersonalCenterView;
import com.zenravex.sdk.task.TaskExecutor;
import com.zenravex.sdk.model.AppInfo;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.NetworkUtil;

import java.util.Stack;

public class PersonalcenterActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	static String TAG = PersonalcenterActivity.class.getSimpleName();

	Handler handler = new GameInfoHandler(this);
	/**
	 * Raw Stack of View objects; its top entry is the view that pushView or popView last set as
	 * content.
	 */
	private Stack viewStack = new Stack();
	private View currentView;

	public boolean isReady = false;

	GameDetailView detailView;
	Dialog dialog;
	private PersonalCenterView personalCenterView;
	private int pageType;

	/**
	 * The tapped list item, kept in a field after onItemClick returns.
	 */
	AppInfo selectedItem;

	private void showMessage(String errorMsg) {
		// A null or empty message falls back to a fixed upgrade notice.
		if (errorMsg == null || "".equals(errorMsg)) {
			errorMsg = "网站正在升级中，敬请关注...";
		}

		SdkUtil.showToast(this, errorMsg);
	}

	private View popView() {
		View rev = null;
		// The bottom view is never popped: with one or no views left, the activity finishes
		// instead.
		if (viewStack.size() > 1) {
			View view = (View) viewStack.pop();
			view.clearFocus();
			if (view instanceof GameDetailView) {
				// detailView is expected to be set whenever a GameDetailView is popped, and it
				// is cleared here.
				detailView.removeAllViews();
				detailView = null;
				((GameDetailView) view).refreshScreenshots();
			}
			// The view below becomes content again and is refreshed, so changes made while it was
			// covered show up.
			rev = (View) viewStack.peek();
			rev.invalidate();
			this.setContentView(rev);
			rev.requestFocus();
			currentView = rev;
			refreshCurrentView();
		} else {
			finish();
		}
		return rev;
	}

	/**
	 * Only the current view is refreshed: a game detail view updates its action state, and the
	 * personal center list redraws from its adapter when one is set.
	 */
	private void refreshCurrentView() {
		if (currentView != null) {
			if (currentView instanceof GameDetailView) {
				((GameDetailView) currentView).refreshActionState();
			}
			if (currentView instanceof PersonalCenterView) {
				BaseAdapter adapter =  ((PersonalCenterView) currentView).listView
						.getAdapter();
				if(adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	public void showNetworkView() {
		// If building the contact view throws, the user is told to check the network setup
		// instead.
		try {
			ContactView contactView = new ContactView(this);
			contactView.setClickListener(this);
			pushView(contactView);
		} catch (Exception exception) {
			showMessage("请检查你的网络配置！");
		}
	}
	
	public void updateOrientation(Configuration newConfig) {
		if (personalCenterView != null) {
			// The header is hidden in landscape and shown in any other orientation.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Logger.log(TAG, "Configuration横屏");
				personalCenterView.header.setVisibility(View.GONE);
			} else {
				personalCenterView.header.setVisibility(View.VISIBLE);
			}
		}
	}

	public void pushView(View view) {
		// The previous top only loses focus; it stays on the stack so popView can restore it.
		if (viewStack.size() > 0)
			((View) viewStack.peek()).clearFocus();
		viewStack.push(view);
		setContentView(view);
		currentView = view;
		view.requestFocus();
		if (viewStack.size() > 1) {
		}
	}

	@Override
	public void onClick(View v) {
		// View ids 1 to 4 open BindMobilePhoneActivity with type 5, 3, 2 and 4 in that order, each
		// only when an account is logged in.
		switch (v.getId()) {
		case 1:
			if(CmgeAppService.account == null) {
				SdkUtil.showToast(this, "请先登录游戏");
				break;
			}
			Intent resetIntent = new Intent(this, BindMobilePhoneActivity.class);
			resetIntent.putExtra("type", 5);
			this.startActivity(resetIntent);
			break;
		case 2:
			if(CmgeAppService.account == null) {
				SdkUtil.showToast(this, "请先登录游戏");
				break;
			}
			Intent bindIntent = new Intent(this, BindMobilePhoneActivity.class);
			bindIntent.putExtra("type", 3);
			this.startActivity(bindIntent);
			break;

		case 3:
			if(CmgeAppService.account == null) {
				SdkUtil.showToast(this, "请先登录游戏");
				break;
			}
			Intent changePhoneIntent = new Intent(this, BindMobilePhoneActivity.class);
			changePhoneIntent.putExtra("type", 2);
			this.startActivity(changePhoneIntent);
			break;
		case 4:
			if(CmgeAppService.account == null) {
				SdkUtil.showToast(this, "请先登录游戏");
				break;
			}
			Intent unbindIntent = new Intent(this, BindMobilePhoneActivity.class);
            unbindIntent.putExtra("type", 4);
			this.startActivity(unbindIntent);
            break;
		// Ids 15, 16 and 18 all go back one view.
		case 15:
		case 16:
			popView();
			break;
		case 18:
			popView();
			break;

		case 11:
			Intent customIntent = new Intent(this,ServiceSystemActivity.class);
            startActivity(customIntent);
			break;
		case 5://检查网络
			// When a token and user id are already known, the contact view opens directly;
			// otherwise BaseDataTask runs with this activity.
			if(CmgeAppService.appInfo != null  && !TextUtils.isEmpty(CmgeAppService.appInfo.token) && !TextUtils.isEmpty(CmgeAppService.appInfo.userId)){
				showNetworkView();
			}else{
				new BaseDataTask(this,this).execute(new Void[0]);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateOrientation(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A non-null saved state, or no logged-in account, closes the activity at once, so the
		// view stack is never rebuilt from saved state.
		if(savedInstanceState != null || CmgeAppService.account == null) {
			finish();
			return;
		}
		
		// The type defaults to 1. Type 6 shows only a dialog over an empty layout, type 5 jumps
		// straight to BindMobilePhoneActivity, and every other value builds the personal center
		// view.
		pageType = getIntent().getIntExtra("type", 1); 
		if(pageType == 6) {
			LinearLayout contentView = new LinearLayout(this);
			contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			
			setContentView(contentView);
			
			Dialog dialog = DialogHelper.showActivityDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(new DismissFinishListener(this));
		}  else if(pageType == 5){
			if(CmgeAppService.account == null) {
				SdkUtil.showToast(this, "请先登录游戏");
			} else {
				Intent intent = new Intent(this, BindMobilePhoneActivity.class);
				intent.putExtra("type", 5);
				this.startActivity(intent);
			}
		}  else  {
			// The personal center view sits at the bottom of the stack, so backing out of it
			// finishes the activity.
			personalCenterView = new PersonalCenterView(this, pageType);
			pushView(personalCenterView);
			personalCenterView.listView.setOnItemClickListener(this);
			personalCenterView.setClickListener(this);
			updateOrientation(this.getResources().getConfiguration());
		}
	}

	@Override
	protected void onDestroy() {
        Logger.log(TAG, "PersonalcenterActivity  onDestroy-->");
		super.onDestroy();
		currentView = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is looked up through the adapter, and a null item is ignored.
		selectedItem = (AppInfo) parent.getAdapter().getItem(position);
		if (selectedItem != null) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				SdkUtil.showToast(this, "网络连接失败，请检查网络设置");
			} else {
				// The loading dialog is kept in a field rather than a local, so it stays reachable
				// after this method returns.
				dialog = new LoadingDialog(this);
				dialog.show();
				TaskExecutor.getInstance().execute(
						new GameInfoRequester(PersonalcenterActivity.this));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always pops one view, or finishes the activity when only one remains, and the key
		// is consumed either way.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			popView();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both the current view and the personal center view are refreshed each time the activity
		// comes back to the foreground.
		refreshCurrentView();
        Logger.log(TAG, "onResume------->");
		if (personalCenterView != null) {
            Logger.log(TAG, "personalcenterView------->");
			personalCenterView.refresh();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
}
