/*
 * Static link between the activity lifecycle, the SDK manager and the Lua scripts. onCreate must
 * run first, because the other methods use zenravexSDK without checking for null; onDestroy
 * releases it and sets it to null. A login started by SDKInit reports through SDKHandler, which
 * stores the user name, timestamp and sign and then starts the game. initLua copies those values
 * into Lua globals. wantCharge takes purchase arguments from the Lua stack and opens the payment
 * view.
 */
package st.channel;

import android.os.Handler;
import android.os.Message;

import com.digitalcolor.pub.os.AppThreads;
import com.zenravex.sdk.LoginCallbackInfo;
import com.zenravex.sdk.ZenraVexSDKManager;

import org.keplerproject.luajava.LuaState;

import st.GSPlay;
import st.STA;

public class Channel {
	
	public static String[] IMAGE_FILE = {"0.xpg","2.xng"};
	public static int[] BG_COLOR = {0xffffff,0xffffff};

	public static int LogoIndex = 0;	

	public static String UserName = "";
	public static String TimeStamp = "";
	public static String Sign = "";
	public static String URL = "http://203.0.113.10:127/mxy/dorecharge";

	public static ZenraVexSDKManager zenravexSDK = null;

	public static void onCreate () {
		zenravexSDK = ZenraVexSDKManager.getInstance( STA.active );
		GSPlay.InitSDK = true;
	}
	public static void onDestroy () {
		zenravexSDK.removeFloatView();
		zenravexSDK.recycle();
		zenravexSDK = null;
	}
	public static void onStop () {
		
	}
	static public void onStart () {
		
	}
	public static void onResume () {
		zenravexSDK.showFloatView( STA.active, 0 ,100);
	}
	public static void onPause () {
		zenravexSDK.removeFloatView();
	}

	/**
	 * The login view is shown from a task posted to the UI thread, so callers on any thread can
	 * start it.
	 */
	public static void SDKInit () {
		AppThreads.uiThread.post( new Runnable() {
			public void run() {
				zenravexSDK.showLoginView( new SDKHandler() , 0 );    
			}
		}); 
	}

	static class SDKHandler extends Handler {

		public void handleMessage(Message msg)
		{
			LoginCallbackInfo mInfo = (LoginCallbackInfo) msg.obj;

			// Status 0 saves the credentials and starts the game, -2 closes the activity, and any
			// other code is ignored.
			if(mInfo.statusCode == 0 )
			{
				UserName = mInfo.userName;
				TimeStamp = mInfo.timestamp;
				Sign = mInfo.sign;
				GSPlay.startGame();
				System.out.println("UserName:"+ UserName + " TimeStamp:"+TimeStamp);

			}else if(mInfo.statusCode == -2) {
				if (STA.active != null) {
					STA.active.finish();
				}
			}
		} 
	}

	public static int wantCharge(LuaState L )
	{
		// Negative indices count back from the top of the Lua stack, so -4 to -1 read the last
		// four values pushed, in the order they were passed.
		final int buySeyNum = (int)L.toNumber(-4);
		final String NOTIFY_URL = L.toString(-3);
		final String ROLE_NAME = L.toString(-2);
		final String EXT_DATA = L.toString(-1);


		AppThreads.uiThread.post( new Runnable()  
		{  
			public void run() 
			{
				zenravexSDK.showPaymentView( buySeyNum , 0 , ROLE_NAME , EXT_DATA , 10 , 1, new Handler() , 0 , URL ); 
			} 
		});

		// Returns 0 at once, before the posted payment view opens.
		return 0;
	}

	static public void Exit ()
	{
		if (STA.active != null) STA.active.finish();
	}
	static public int sdkFunEx1 (LuaState L)
	{
		return 0;
	}
	static public int sdkFunEx2 (LuaState L)
	{
		return 0;
	}

	static public int sdkFunEx3 (LuaState L)
	{
		return 0;
	}
	/**
	 * Pushes whatever the last successful login stored; before any login these are the empty
	 * strings the fields start with.
	 */
	static public void initLua (LuaState L)
	{
		L.pushString("ZENRAVEX");
		L.setGlobal("Chunnel");
		L.pushString(UserName);
		L.setGlobal("XXWANUSERNAME");
		L.pushString(TimeStamp);
		L.setGlobal("XXWANTIMESTAMP");
		L.pushString(Sign);
		L.setGlobal("XXWANSIGN");
		System.out.println("ZENRAVEX " + "UID:" + UserName + " TIME:" + TimeStamp);
	}
}
