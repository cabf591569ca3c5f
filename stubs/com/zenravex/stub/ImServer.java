// Stand-in for the SDK's customer-service IM server (not to be had here): TCP on 127.0.0.1.
package com.zenravex.stub;

import com.zenravex.sdk.im.message.InitMessage;
import com.zenravex.sdk.im.message.LogoutMessage;
import com.zenravex.sdk.im.message.ReceiveMessage;
import com.zenravex.sdk.im.message.TextMessage;
import com.zenravex.sdk.im.message.VerifyMessage;
import com.zenravex.sdk.net.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the SDK maker's customer-service IM server (the TCP side of the chat), which
 * cannot be had. It listens on 127.0.0.1 (StandInServer.setImPort makes the address lookup name
 * it) and speaks the frames of com.zenravex.sdk.im.message: it takes Init and answers Verify,
 * assigning the first agent on duty (result 0 when nobody is on duty), acks every heartbeat byte
 * 0x04 with 0x04, keeps the Text and Logout frames each session sent, and lets a test have the
 * session's agent write to the user. A hung server (setResponding(false)) reads but answers
 * nothing; dropConnections() cuts every open session.
 */
public class ImServer {
	private static final String TAG = "ImServer";
	/** Heartbeat interval and timeout sent in Verify, in seconds. */
	public static final int INTERVAL = 1, TIMEOUT = 4;

	public final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final List<String> agentsOnDuty = new CopyOnWriteArrayList<String>(Arrays.asList("kf1001"));
	private volatile boolean responding = true;
	private final ServerSocket serverSocket;

	public ImServer() throws IOException {
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						new Session(serverSocket.accept()).start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, TAG);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void setAgentsOnDuty(String... agents) {
		agentsOnDuty.clear();
		agentsOnDuty.addAll(Arrays.asList(agents));
	}

	public void setResponding(boolean on) {
		responding = on;
	}

	/** The latest session that sent Init, or null. */
	public Session lastSession() {
		for (int i = sessions.size() - 1; i >= 0; i--) {
			if (sessions.get(i).init != null) {
				return sessions.get(i);
			}
		}
		return null;
	}

	public void dropConnections() {
		for (Session session : sessions) {
			session.close();
		}
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		dropConnections();
	}

	public class Session extends Thread {
		private final Socket socket;
		public volatile InitMessage init;
		public volatile VerifyMessage verify;
		public volatile int heartbeats;
		public final List<TextMessage> texts = new CopyOnWriteArrayList<TextMessage>();
		public volatile LogoutMessage logout;
		public volatile boolean closed;

		Session(Socket socket) {
			super(TAG);
			this.socket = socket;
			setDaemon(true);
			sessions.add(this);
		}

		@Override
		public void run() {
			try {
				PushbackInputStream in = new PushbackInputStream(new BufferedInputStream(socket.getInputStream()));
				int type;
				while ((type = in.read()) >= 0) {
					if (type == 4) {
						heartbeats++;
						if (responding) {
							write(new byte[] { 4 });
						}
						continue;
					}
					in.unread(type);
					if (type == InitMessage.TYPE) {
						InitMessage message = new InitMessage();
						message.readFrom(in);
						init = message;
						if (responding) {
							write(verify(message).toBytes());
						}
					} else if (type == TextMessage.TYPE) {
						TextMessage message = new TextMessage();
						message.readFrom(in);
						texts.add(message);
					} else if (type == LogoutMessage.TYPE) {
						LogoutMessage message = new LogoutMessage();
						message.readFrom(in);
						logout = message;
					} else {
						Logger.log(TAG, "unknown frame type " + type);
						break;
					}
				}
			} catch (IOException e) {
				// cut by dropConnections() or by the client
			}
			close();
		}

		VerifyMessage verify(InitMessage message) {
			VerifyMessage v = new VerifyMessage();
			List<String> agents = new ArrayList<String>(agentsOnDuty);
			v.result = agents.isEmpty() ? 0 : 1;
			v.interval = INTERVAL;
			v.timeout = TIMEOUT;
			v.customerId = agents.isEmpty() ? null : agents.get(0);
			verify = v;
			return v;
		}

		/** The agent of this session writes to the user; with a time label when withTime. */
		public void agentSays(String content, boolean withTime, int saveFlag) throws IOException {
			ReceiveMessage m = new ReceiveMessage();
			m.hasTime = withTime ? 1 : 0;
			m.time = withTime ? new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()) : null;
			m.sender = verify.customerId;
			m.content = content;
			m.saveFlag = saveFlag;
			write(m.toBytes());
		}

		synchronized void write(byte[] bytes) throws IOException {
			OutputStream out = socket.getOutputStream();
			out.write(bytes);
			out.flush();
		}

		void close() {
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
