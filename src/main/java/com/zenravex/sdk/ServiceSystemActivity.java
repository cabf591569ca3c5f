/*
 * A thin activity shell that forwards lifecycle calls, key events and new intents to a
 * ChatController, which carries the behaviour. The delegate must exist before any other callback
 * uses it, so it is created right after super.onCreate.
 */
package com.zenravex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenravex.sdk.base.ActivityCallback;
import com.zenravex.sdk.impl.ChatController;

public class ServiceSystemActivity extends Activity {

  private ActivityCallback delegate;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate = new ChatController(this);
    delegate.onCreate(savedInstanceState);
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    delegate.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A key the delegate handles is consumed; any other key, back included, gets the default
    // handling.
    if (delegate.onKeyEvent(keyCode, event))
      return true;
    
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    delegate.onNewIntent(intent);
  }

  @Override
  public void onPause() {
    super.onPause();
    delegate.onResume();
  }

  @Override
  public void onResume() {
    super.onResume();
    delegate.onPause();
  }
}
