/*
 * Network helpers. isNetworkAvailable checks the active connection, and createHttpClient builds an
 * Apache HttpClient whose https sockets come from TlsSocketFactory. That factory first opens a
 * plain TCP connection, then puts a platform TLS socket on top of it, finishes the handshake and
 * checks the host name before it hands the socket to HttpClient.
 */
package com.zenravex.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network this is null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * A client for the SDK's requests and file downloads. The http.proxyHost/http.proxyPort
	 * system properties, when set, are its proxy.
	 */
	public static HttpClient createHttpClient(Context context) {
		HttpClientBuilder builder = HttpClientBuilder.create().setConnectionManager(
				new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSocketFactory()).build()));
		String host = System.getProperty("http.proxyHost");
		if (!TextUtils.isEmpty(host)) {
			// A host without the port property uses port 80, and a port that is not a number
			// throws NumberFormatException.
			builder.setProxy(new HttpHost(host, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
		}
		return builder.build();
	}

	/**
	 * https over the platform's TLS sockets. HttpClient's own factory cannot be used: Android
	 * carries older org.apache.http.conn.ssl classes that break it.
	 */
	static class TlsSocketFactory implements LayeredConnectionSocketFactory {

		public Socket createSocket(HttpContext context) {
			// An unconnected socket; connectSocket connects it and adds TLS.
			return new Socket();
		}

		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			// The plain factory makes the TCP connection within the timeout, and the socket is
			// then wrapped under the host name, so the certificate is checked against that name
			// and not against the IP address.
			return createLayeredSocket(PlainConnectionSocketFactory.getSocketFactory().connectSocket(connectTimeout,
					socket, host, remoteAddress, localAddress, context), host.getHostName(), remoteAddress.getPort(), context);
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			// The handshake runs here, so a failure surfaces as an IOException while connecting,
			// before HttpClient sends anything.
			ssl.startHandshake();
			// A plain SSLSocket does not match the certificate to the host, so the default
			// verifier does that here; on a mismatch the socket is closed and the connection
			// fails.
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException(target);
			}
			return ssl;
		}
	}
}
