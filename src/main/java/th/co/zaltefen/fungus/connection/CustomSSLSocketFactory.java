/*
 * Makes an Apache HttpClient SSL socket factory create its sockets from a separately held
 * SSLContext instead of its own. One constructor builds that context from a CustomX509TrustManager
 * and passes the key store only to the parent class; the other takes a ready-made context. Both
 * createSocket overrides, including the one that wraps an existing socket, go through that
 * context.
 */
package th.co.zaltefen.fungus.connection;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CustomSSLSocketFactory extends SSLSocketFactory {

	SSLContext sslContext = SSLContext.getInstance("TLS");

	public CustomSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		
		TrustManager tm = new CustomX509TrustManager();
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	public CustomSSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
		// The cast selects the parent constructor that takes a KeyStore; the given context
		// replaces the one created by the field initializer.
		super((KeyStore) null);
		
		this.sslContext = context;
	}
	
	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

}
