/*
 * Android libGDX activity that hosts the game. onCreate starts a GameListener, records device
 * details into DeviceInfo and caches the audio manager and the maximum music volume. Each
 * lifecycle callback is forwarded to Channel, and pause and resume also go to analytics when
 * Config.enableTalkingData is set. Static fields expose the running activity and the music volume
 * to other code. Window focus changes mute the music or bring it back.
 */
package st;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.cndcolor.m4.zenravex.R;
import com.digitalcolor.device.DeviceInfo;
import com.digitalcolor.pub.DebugLog;
import com.digitalcolor.pub.GameListener;
import com.tendcloud.tenddata.TalkingDataGA;

import st.channel.Channel;

public class STA extends AndroidApplication {
	public static float volume2 = 0;
	private boolean hasFocus;
	private int api_level;
	public static int SurfaceViewID = R.id.surface;
	public static int SurfaceView = R.layout.video_layout;
	public static AudioManager AM = null;
	public static int AMMAX = 1;
	public static Activity active;
	private View view = null;
	/**
	 * Gives the music stream volume as a fraction of its maximum; for example, 7 of 15 gives about
	 * 0.47. It needs onCreate to have set AM first.
	 */
	public static float getNowVolumn() {
		return (float)AM.getStreamVolume(AudioManager.STREAM_MUSIC)/(float)AMMAX;
	}
	public static void setTitle(String title) {
	}
	public static ViewGroup getLayout() {
		Activity a =STA.active;
		return (ViewGroup)(a.findViewById(android.R.id.content));
	}
	private boolean inited=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The guard runs before super.onCreate, so a second call on the same instance skips
		// everything, including the superclass setup.
		if(inited) return;
		inited=true;
		super.onCreate(savedInstanceState);
		GameListener game=new GameListener(new AndroidFunction(this));
		initialize(game, true);
		// Set right after initialize and before Channel.onCreate, which reads STA.active to build
		// the SDK manager.
		active=this;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		api_level = Build.VERSION.SDK_INT;
		Gdx.app.log("this.getClass().getSimpleName()", "API Level ======= "+api_level);
		Channel.onCreate();
		AM = ((AudioManager) active.getSystemService(Context.AUDIO_SERVICE));
		AMMAX = AM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		DeviceInfo.model = android.os.Build.MODEL;
		DeviceInfo.osVersion = android.os.Build.VERSION.RELEASE;
		DeviceInfo.deviceId = tm.getDeviceId();
		Gdx.app.error("packageName", this.getApplicationInfo().packageName);
	}
	
	@Override
	protected void onDestroy() {
		Gdx.app.log("STA","onDestroy");
		super.onDestroy();
		Channel.onDestroy();
		// Ends the whole process after Channel cleanup, so static state such as active and the SDK
		// manager does not carry over to the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DebugLog.print("keyCode:"+keyCode);
		boolean b=true;
		// Back is reported as not handled, and super is not called for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DebugLog.print("keyCode:"+keyCode);
			b = false;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	@Override
	protected void onPause() {
		Gdx.app.log("STA","onPause");
		super.onPause();
		Channel.onPause();
		if (Config.enableTalkingData) {
	        TalkingDataGA.onPause(this);
	    }
		
	}
	
	@Override
	protected void onRestart() {
		Gdx.app.log("STA","onRestart");
		super.onRestart();
		// Above API level 10, a restart also calls super.onResume here, and the normal onResume
		// callback follows it.
		if(api_level>10){
			super.onResume();
		}
		// Music stays muted while the window lacks focus; onWindowFocusChanged restores it later.
		if(!hasFocus){
			Sound.setMusicVolume(0);
		}
	}
	@Override
	protected void onResume() {
		Gdx.app.log("STA","onResume");
		super.onResume();
		Channel.onResume();
		if (Config.enableTalkingData) {
	        TalkingDataGA.onResume(this);
	    }
		if(!hasFocus){
			Sound.setMusicVolume(0);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Channel.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Channel.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Gdx.app.error("STA", "onWindowFocus");
		Gdx.app.log("STA", "hasFocus === "+hasFocus);
		this.hasFocus=hasFocus;
		if(!hasFocus){
			// On losing focus the current volume fraction is remembered. It is forced to 0 when
			// music is switched off, so regaining focus will not turn it back on.
			volume2 = STA.getNowVolumn();
			Gdx.app.error("STA_onWindowFocusChanged",""+volume2);
			if (!Sound.bMusicOn())
				volume2 = 0;
		}
			if (hasFocus){
				// Mode 10 keeps music muted even after focus returns; in other modes, full volume
				// comes back only if music is on and the remembered volume was above 0.
				if (GSPlay.mode!=10){
					if (Sound.bMusicOn()){
						if(volume2>0){
							Gdx.app.log("onFocusChanged",volume2+"");
							Sound.setMusicVolume(1);
						}
					}
				}else{
					Sound.setMusicVolume(0);
				}
			}
		
		
	}
}
