package com.zenravex.sdk.impl;

import com.zenravex.sdk.net.Logger;

/**
 * Keeps the connection alive in cycles of timeout seconds. Each cycle clears heartbeatAck and
 * sends the one-byte packet up to four times, interval seconds apart, until handleIntent records
 * an acknowledgement. Four unacknowledged sends, or any failed send, close the connection and end
 * the thread. Otherwise it sleeps the rest of the cycle: with timeout 30, interval 5 and an ack
 * after the first send, index is 1 and it sleeps 25 s.
 */
class HeartbeatThread extends Thread {
	final ChatController chat;
	private int timeout = 0;
	private int interval = 0;
	private byte[] heartbeatPacket= new byte[]{(byte) 0x04};
	
	public HeartbeatThread(ChatController chat,int timeout,int interval){
		this.chat=chat;
		this.timeout = timeout;
		this.interval=interval;
	}
	@Override
	public void run() {
		if (chat.connection != null ) {
			try{
			while( chat.connection.isConnected()){
			
					chat.heartbeatRunning = true;
					int index = 0;
					chat.heartbeatAck = false;
					// send up to four heartbeats until the server acknowledges one
					for (; index < 4 && !chat.heartbeatAck;) {
						index++;
						Logger.log(ChatController.TAG,"发送心跳包-->");
						if (!chat.connection.isConnected()
								|| !chat.connection.send(heartbeatPacket)) {
							Logger.log(ChatController.TAG,"发送心跳包失败");
							chat.connection.close();
							chat.heartbeatRunning = false;
							return;
						}
						try {
							Thread.sleep(interval * 1000);
						} catch (InterruptedException e) {
							// An interrupt only cuts the wait short; the loop goes straight to the
							// next attempt if no ack has arrived.
							continue;
						}
					}
					Logger.log(ChatController.TAG,"发送心跳包次数--->"+index);
					if (index >= 4 && !chat.heartbeatAck) {
						chat.connection.close();
						chat.heartbeatRunning = false;
						return;
					}
					try {
						Thread.sleep((timeout - index * interval) * 1000);
					} catch (InterruptedException e) {
						if(Logger.debug){
							e.printStackTrace();
						}
					}
				
			}
			} catch (Exception e) {
				if(Logger.debug){
					e.printStackTrace();
				}
			}
			// Reached when the connection reports disconnected or an exception escapes the loop.
			chat.heartbeatRunning = false;
		}
	}
}
