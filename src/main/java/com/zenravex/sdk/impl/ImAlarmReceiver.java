/*
 * Handles SDK broadcasts for a ChatController. Message intents are passed to the controller. Alarm
 * ticks check the connection state and show a tip. When the link is down and the network is up,
 * they also request a connection or a reconnect.
 */
package com.zenravex.sdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenravex.sdk.net.NetworkUtil;

class ImAlarmReceiver
	extends BroadcastReceiver
{
    final ChatController owner;
    
    ImAlarmReceiver(ChatController owner)
    {
	this.owner = owner;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
	// Broadcasts for another package are ignored, and so are those with no packageName extra.
	if (!owner.packageName.equals(intent.getStringExtra("packageName")))
	    return;
	if ("cn.douwan.sdk.im.msg".equals(intent.getAction()))
	{
	    owner.handleIntent(intent);
	}
	else if ("cn.douwan.sdk.im.alarm".equals(intent.getAction()))
	{
	    // 定时器
	    // 检查连接状态
	    if (owner.connecting)
	    {
		if (owner.userType == 1)
		{
		    owner.showTip("正在连接服务器...", true);
		}
	    }
	    // 心跳线程运行
	    else if (owner.heartbeatRunning)
	    {
		// The states are checked in order, so this runs only when no connect attempt is under way;
		// while the heartbeat runs, a lost link only raises a tip.
		if (owner.connection == null || !owner.connection.isConnected())
		{
		    // 通知客户
		    owner.showTip("无法连接到服务器，请稍后重试...", true);
		}
	    }
	    else if (owner.connection == null || !owner.connection.isConnected())
	    {
		/* 无连接 */
		// 检查网络
		if (NetworkUtil.isNetworkAvailable(context))
		{
		    /* 网络可用 */
		    owner.showTip("无法连接到服务器，请稍后重试...", true);
		    // With no connection object a new one is requested; an existing one is asked to
		    // reconnect.
		    if (owner.connection == null)
		    {
			owner.requestConnection();
		    }
		    else
		    {
			owner.requestConnect();
		    }
		}
		else
		{
		    // 通知客户
		    owner.showTip("网络连接不可用，稍后重试...", true);
		}
	    }
	}
    }
}
