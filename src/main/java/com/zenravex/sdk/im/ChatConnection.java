/*
 * Keeps one socket to the IM server. connect swaps in a new socket and starts a daemon reader for
 * it. send writes whole byte arrays under the object lock, and any write failure closes the
 * connection. The reader broadcasts each decoded frame until the stream ends, a read fails or an
 * unknown type arrives. It then clears the connection, but only if its own socket is still the
 * current one.
 */
package com.zenravex.sdk.im;

import android.content.Context;
import android.content.Intent;

import com.zenravex.sdk.im.message.ReceiveMessage;
import com.zenravex.sdk.im.message.VerifyMessage;
import com.zenravex.sdk.net.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP connection to the customer-service IM server. A reader thread decodes each frame the server
 * sends and broadcasts it as "cn.douwan.sdk.im.msg" with the extras packageName, type (a byte:
 * 0 Verify, 1 agent message, 4 heartbeat ack) and message (the decoded frame).
 */
public class ChatConnection {
	private static final String TAG = ChatConnection.class.getSimpleName();

	private final Context context;
	private Socket socket;
	private OutputStream output;

	public ChatConnection(Context context) {
		this.context = context;
	}

	public boolean connect(String host, int port) {
		// Each call opens a fresh socket. It is stored only after connecting succeeds.
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port));
			// The socket and its stream are set together under the lock, so send and isConnected
			// never see one without the other.
			synchronized (this) {
				socket = s;
				output = s.getOutputStream();
			}
		} catch (IOException e) {
			Logger.log(TAG, "connect failed: " + e);
			// A socket that failed to connect is closed and never stored, so the fields keep their
			// previous values.
			closeSocket(s);
			return false;
		}
		// The reader starts only after the fields are set, so a quick close of this socket from
		// the reader finds it current.
		new ReaderThread(s).start();
		return true;
	}

	/**
	 * Synchronized, so frames written from different threads are never interleaved. It returns
	 * false without writing when there is no open socket.
	 */
	public synchronized boolean send(byte[] bytes) {
		if (!isConnected()) {
			return false;
		}
		try {
			output.write(bytes);
			output.flush();
			return true;
		} catch (IOException e) {
			Logger.log(TAG, "send failed: " + e);
			// A failed write drops the connection, so every later send returns false until connect
			// succeeds again.
			close();
			return false;
		}
	}

	public synchronized boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public synchronized void close() {
		if (socket != null) {
			closeSocket(socket);
			socket = null;
			output = null;
		}
	}

	/**
	 * A reader that outlives its socket passes that old socket here, and the check keeps it from
	 * closing a newer connection.
	 */
	private synchronized void closed(Socket s) {
		if (socket == s) {
			close();
		}
	}

	private static void closeSocket(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private class ReaderThread extends Thread {
		private final Socket s;

		ReaderThread(Socket s) {
			this.s = s;
			// A daemon thread doesn't keep the process alive on its own.
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				// The pushback stream lets the type byte be read to pick a decoder, then put back
				// for readFrom, which reads the full frame including that byte.
				PushbackInputStream in = new PushbackInputStream(new BufferedInputStream(s.getInputStream()));
				int type;
				// read returns -1 at end of stream, which ends the loop normally.
				while ((type = in.read()) >= 0) {
					Intent intent = new Intent("cn.douwan.sdk.im.msg");
					intent.putExtra("packageName", context.getPackageName());
					// Stored as a byte extra, so a receiver has to read it with getByteExtra.
					intent.putExtra("type", (byte) type);
					if (type == VerifyMessage.TYPE) {
						in.unread(type);
						VerifyMessage message = new VerifyMessage();
						message.readFrom(in);
						intent.putExtra("message", message);
					} else if (type == ReceiveMessage.TYPE) {
						in.unread(type);
						ReceiveMessage message = new ReceiveMessage();
						message.readFrom(in);
						intent.putExtra("message", message);
					} else if (type != 4) {
						// a frame of unknown type cannot be delimited
						Logger.log(TAG, "unknown frame type " + type);
						// Nothing after this byte can be parsed, so reading stops and the
						// connection is dropped.
						break;
					}
					context.sendBroadcast(intent);
				}
			} catch (IOException e) {
				Logger.log(TAG, "read failed: " + e);
			}
			// Reached on end of stream, a read error or an unknown frame type.
			closed(s);
		}
	}
}
