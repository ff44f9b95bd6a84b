/*
 * Sends one HTTP request per object and reports progress to an Android Handler. A caller picks a
 * verb method (get, post, put, delete or bitmap), which goes through create to store the method
 * code, URL and body in fields and then hands the object to ConnectionManager with push. Later,
 * run reads those fields: it posts DID_START, builds a client with two-minute timeouts and
 * dispatches on the method code. It then posts DID_SUCCEED with a decoded Bitmap or with a JSON
 * string holding RESULT; GET, POST and DELETE also add STATUS and HEADER. Caught IO failures post
 * DID_ERROR carrying the exception, and run then reports completion to ConnectionManager.
 */
package th.co.zaltefen.fungus.connection;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;

public class ConnectionHandler implements Runnable {

	private static final String TAG = "HttpConnection";

	public static final String HEADER_COOKIE = "Cookie";
	public static final String HEADER_SESSION_ID = "x-session-id";
	
	
    //### URL ###
	private String url;
	
	//### HTTP METHOD ####
    private static final int GET    = 0;
    private static final int POST   = 1;
    private static final int PUT    = 2;
    private static final int DELETE = 3;
    /**
     * BITMAP must stay the highest code, because run sends text results only for codes below it.
     */
    private static final int BITMAP = 4;

    //### CONNECTION TIMEOUT ###
    public  static final int TIMEOUT       = 120000;
    
    //### RESPONSE STATUS ###
    public  final static int DID_SUCCEED = 2;
    public  final static int DID_ERROR   = 1;
    /**
     * These are the Message.what values sent to handler: DID_START first, then DID_SUCCEED with
     * the result or DID_ERROR with the exception as obj.
     */
    public  final static int DID_START   = 0;
    
    /**
     * Rebuilt at the start of every run, so each request gets its own client and timeout settings.
     */
    private HttpClient httpClient;
    private int method;
    /**
     * When non-null, POST and DELETE send these bytes instead of data; PUT always sends data.
     */
    private byte[] byteData;
    /**
     * The URL-only create and the byte-array create leave this as it was, so an earlier string
     * body stays in place.
     */
    private String data;
    private Handler handler; 

    private boolean isByPassSSL = false; 
    
    /** Result object*/
    private JSONObject _httpResult = new JSONObject();
    /**
     * Used only by deleteRequest, as the content type of the DELETE entity.
     */
    private static final String MEDIA_TYPE = "application/json";
    
    public ConnectionHandler(Handler h, boolean isByPass) {
        this.handler = h;
        this.isByPassSSL = isByPass;
    }

    /**
     * new Handler() binds to the Looper of the calling thread, so this constructor must run on a
     * thread that has one, and messages are delivered there.
     */
    public ConnectionHandler(boolean isByPass) {
    	this(new Handler(), isByPass);
    }
    
    /**
     * Null key and trust managers make the TLS context use the platform defaults; its socket
     * factory then becomes the default for every later HttpsURLConnection in the process, and a
     * failure is only logged.
     */
    @SuppressLint("TrulyRandom")
    public static void bypassSslCertificate() {
	    try {
	        SSLContext sc = SSLContext.getInstance("TLS");
	        sc.init(null, null, new java.security.SecureRandom());
	        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	    } catch (Exception exception) {
	    	Log.e(TAG, exception.getMessage());
	    }
	}

	/**
	 * Does nothing until setHeader has supplied a map; entries go into the caller's own map, and a
	 * repeated name replaces the earlier value.
	 */
	public void addHeader(String headerName, String value) {
		if (httpHeader != null) {
			httpHeader.put(headerName, value);
		}
	}

	/**
	 * The result arrives as DID_SUCCEED with a Bitmap as obj, not a JSON string.
	 */
	public void bitmap(String url) {
		create(BITMAP, url);
    }
	
    /**
     * run reads these fields only when it executes, so calling another verb on the same object
     * before then changes what that request sends.
     */
    public void create(int aMethod, String anUrl) {
    	this.method = aMethod;
    	this.url = anUrl;
    	this.byteData = null;
    	ConnectionManager.getInstance().push(this);
    }

    public void create(int aMethod, String anUrl, String data) {
    	this.method = aMethod;
    	this.url = anUrl;
    	this.data = data;
    	this.byteData = null;
    	ConnectionManager.getInstance().push(this);
    }

    /**
     * Leaves data untouched; a non-null byteData makes POST and DELETE send the bytes and ignore
     * data.
     */
    public void create(int aMethod, String anUrl, byte[] byteData) {
    	this.method = aMethod;
    	this.url = anUrl;
    	this.byteData = byteData;
    	ConnectionManager.getInstance().push(this);
    }

    /**
     * Sent with an empty body, since the DELETE request always builds an entity from data.
     */
    public void delete(String url) {
        create(DELETE, url, "");
    }

	/**
	 * HTTP DELETE with Body
	 * @param anUrl
	 * @param data
	 */
	public void delete(String anUrl, String data) {
		create(DELETE, anUrl, data);
	}

    /**
     * The bytes are sent with application/json set on the entity.
     */
    public void delete(String url, byte[] byteData) {
		create(DELETE, url, byteData);
	}
    
    public void get(String url) {
        create(GET, url);
    }


	/**
	 * Each call returns a new client with library defaults, without the TIMEOUT values that run
	 * applies.
	 */
	public HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}

	/**
	 * The body is sent as a UTF-8 string with a Content-Type application/json header, followed by
	 * the entries of any setHeader map.
	 */
	public void post(String anUrl, String data) {
		create(POST, anUrl, data);
	}

	public void post(String url, byte[] byteData) {
		create(POST, url, byteData);
	}

	/**
	 * PUT sends data through a StringEntity with the library's default charset, unlike POST and
	 * DELETE, which use UTF-8.
	 */
	public void put(String anUrl, String data) {
		create(PUT, anUrl, data);
	}

	@Override
	public void run() {
		// Sent before any network work, with a null obj.
		handler.sendMessage(Message.obtain(handler, DID_START));
		
		if (!isByPassSSL) {
			httpClient = new DefaultHttpClient();
		} else {
			httpClient = new DefaultHttpClient();
		}
		
		//Connection time out
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT);
	    // Connecting gets the same 120000 ms (two-minute) limit that the line above sets for
	    // reads; going over either ends in an IOException handled below.
	    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT);
	    
	    // Each run starts from an empty result, so a reused handler reports nothing of its last request.
	    _httpResult = new JSONObject();
	    try {
	  		HttpResponse httpResponse = null;
	  		
			// Every case returns a response for processEntity except BITMAP, which consumes its
			// own entity and sends its own message.
			switch (method) {
				case GET:
					Debugger.log("Requesting GET Method.");
					httpResponse = httpGetRequest();
				break;
				
				case POST:
					httpResponse = postRequest();
				break;
				
				case PUT:
					// PUT is built inline, with no custom headers and no content type. HEADER and
					// STATUS are not set here; only RESULT is added by processEntity.
					HttpPut httpPut = new HttpPut(url);
					
					httpPut.setEntity(new StringEntity(data));
					httpResponse = httpClient.execute(httpPut);
				break;
					
				case DELETE:
					httpResponse = deleteRequest();
				break;
				
				case BITMAP:
					// A bare GET: no custom headers are sent, and no STATUS or HEADER is
					// collected.
					httpResponse = httpClient.execute(new HttpGet(url));
					processBitmapEntity(httpResponse.getEntity());
				break;
			}
			// Codes 0 to 3 read the body into RESULT; BITMAP is skipped because its entity was
			// already read and its message already sent.
			if (method < BITMAP) {
				processEntity(httpResponse.getEntity());
			}
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException and ClientProtocolException are both IOExceptions, so all
			// three catches behave the same; any HEADER and STATUS already stored are not sent.
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		} catch (ClientProtocolException e) {
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		} catch (IOException e) {
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		}

	    // Reached after success or after any of the caught failures above.
	    ConnectionManager.getInstance().didComplete(this);
	}

	/**
	 * Null until setHeader is called; GET, POST and DELETE copy every entry onto their request,
	 * but PUT and bitmap do not.
	 */
	private HashMap<String, String> httpHeader = null;
	/**
	 * Keeps the caller's map by reference, so later changes to it, including through addHeader,
	 * reach requests that have not run yet.
	 */
	public void setHeader(HashMap<String, String> header) {
		this.httpHeader = header;
	}

	/**
	 * // ###Method : DELETE with Body###
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpResponse deleteRequest() throws ClientProtocolException, IOException {
		HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);
		
		// Content-Type is set only when a map was supplied; setHeader overwrites a Content-Type
		// copied from the map instead of adding a second one.
		if (httpHeader != null) {
			for (Map.Entry<String, String> entry : httpHeader.entrySet()) {
				httpDelete.addHeader(entry.getKey().toString(),entry.getValue().toString());	
				Debugger.logD(TAG, "Httppost set header: " + entry.getKey().toString()+" = "+entry.getValue().toString());
		    }	
			httpDelete.setHeader("Content-Type", "application/json");
		}
		
		// A null byteData selects the string body, encoded as UTF-8; either entity is given
		// MEDIA_TYPE.
		if (byteData == null) {
			StringEntity entity = new StringEntity(data,HTTP.UTF_8);
			entity.setContentType(MEDIA_TYPE);
			httpDelete.setEntity(entity);
		} else {
			ByteArrayEntity entity = new ByteArrayEntity(byteData);
			entity.setContentType(MEDIA_TYPE);
			httpDelete.setEntity(entity);
		}
		
		HttpResponse httpResponse = httpClient.execute(httpDelete); 
		
		FungusLog.addLog("################ Response LOG (DELETE) ################");
		FungusLog.addLog("-------- Response HTTP STATUS : " + httpResponse.getStatusLine().getStatusCode() +" ---------");
		FungusLog.addLog("-------- Response HEADER -------\n");
		
		// JSONObject.put replaces by name, so when a header such as Set-Cookie repeats, only its
		// last value survives; unlike GET and POST, DELETE does not add the joined cookies back.
		JSONObject headerObj = new JSONObject();
		for (Header h : httpResponse.getAllHeaders()) {
			FungusLog.addLog(h.getName() +" = "+h.getValue());
			Debugger.logI("Header", "Key : "+h.getName() +" ," +"Value : "+h.getValue());
			
			try {
				headerObj.put(h.getName(), h.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			// HEADER and STATUS are stored now; processEntity adds RESULT once run gets this
			// response back.
			_httpResult.put(HttpMessage.HEADER.name(), headerObj);
			_httpResult.put(HttpMessage.STATUS.name(), httpResponse.getStatusLine().getStatusCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return httpResponse;
	}

	/**
	 * The stock Apache delete request cannot carry an entity, so this subclass uses the
	 * entity-enclosing base class and only reports DELETE as its verb.
	 */
	class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
	    public static final String METHOD_NAME = "DELETE";
	    public String getMethod() { return METHOD_NAME; }

	    public HttpDeleteWithBody(final String uri) {
	        super();
	        // URI.create throws IllegalArgumentException for a malformed URL string.
	        setURI(URI.create(uri));
	    }
	    public HttpDeleteWithBody(final URI uri) {
	        super();
	        setURI(uri);
	    }
	    public HttpDeleteWithBody() { super(); }
	}

	/**
	 * // ###Method : GET###
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpResponse httpGetRequest() 
			throws ClientProtocolException, IOException {
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("Content-Encoding", "UTF-8");
		
		if (httpHeader != null) {
			for (Map.Entry<String, String> entry : httpHeader.entrySet()) {
				httpGet.addHeader(entry.getKey().toString(),entry.getValue().toString());	
				Debugger.logD(TAG, "Httppost set header: " + entry.getKey().toString()+" = "+entry.getValue().toString());
			}
		}

		Debugger.logD(TAG, "Https executing data...");
		HttpResponse httpResponse = httpClient.execute(httpGet);

		// Get header from http header response
		Header headers[];
		
		headers = httpResponse.getAllHeaders();
		
		FungusLog.addLog("################ Response LOG (GET) ################");
		FungusLog.addLog("-------- Response HTTP STATUS : " + httpResponse.getStatusLine().getStatusCode() +" ---------");
		FungusLog.addLog("-------- Response HEADER -------\n");
		
		JSONObject headerObj = new JSONObject();
		for (Header h : headers) {
			FungusLog.addLog(h.getName() +" = "+h.getValue());
			Debugger.logI("Header", "Key : "+h.getName() +" ," +"Value : "+h.getValue());
			
			try {
				headerObj.put(h.getName(), h.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Set-Cookie values are joined with ";" in response order, e.g. "a=1; Path=/" and "b=2"
		// give "a=1; Path=/;b=2", replacing the last-value entry stored by the loop above.
		Header[] _cookies = httpResponse.getHeaders("Set-Cookie");
		String cookie = "";
		
		for (int i = 0; i < _cookies.length; i++) {
			cookie += _cookies[i].getValue().toString();
			
			if (i < _cookies.length - 1) {
				cookie += ";";
			}
		}
		
		// An empty join means the response had no Set-Cookie header, so nothing is stored.
		if (!cookie.equals("")) {
			try {
				headerObj.put("Set-Cookie", cookie);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			_httpResult.put(HttpMessage.HEADER.name(), headerObj);
			_httpResult.put(HttpMessage.STATUS.name(), httpResponse.getStatusLine().getStatusCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		return httpResponse;
	}
	
	/**
	 * // ###Method : POST###
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpResponse postRequest() 
			throws ClientProtocolException, IOException {
		HttpPost httpPost = new HttpPost(url);
		
		// Set before the custom headers, so a Content-Type from the map is added as a second
		// header instead of replacing this one.
		httpPost.setHeader("Content-Type", "application/json");

		if (httpHeader != null) {
			for (Map.Entry<String, String> entry : httpHeader.entrySet()) {
				httpPost.addHeader(entry.getKey().toString(),entry.getValue().toString());	
				Debugger.logD(TAG, "Httppost set header: " + entry.getKey().toString()+" = "+entry.getValue().toString());
		    }
		}
		
		//Set data to HttpPost Request entity
		if (byteData == null) {
			httpPost.setEntity(new StringEntity(data,HTTP.UTF_8));
		} else {
			// Logs the array's type and hash string, not its bytes.
			Debugger.log("Data: " + byteData.toString());
			httpPost.setEntity(new ByteArrayEntity(byteData));
		}
		
		Debugger.logD(TAG, "Https executing data...");
		HttpResponse httpResponse = httpClient.execute(httpPost);
		
		FungusLog.addLog("################ Response LOG (POST) ################");
		FungusLog.addLog("-------- Response HTTP STATUS : " + httpResponse.getStatusLine().getStatusCode() +" ---------");
		FungusLog.addLog("-------- Response HEADER -------\n");
		
		//Get header from http header response
		JSONObject headerObj = new JSONObject();
		for (Header h : httpResponse.getAllHeaders()) {
			FungusLog.addLog(h.getName() +" = "+h.getValue());
			Debugger.logI("Header", "Key : "+h.getName() +" ," +"Value : "+h.getValue());
			
			try {
				headerObj.put(h.getName(), h.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Same joining as in httpGetRequest: values in response order, separated by ";".
		Header[] _cookies = httpResponse.getHeaders("Set-Cookie");
		String cookie = "";
		
		for (int i = 0; i < _cookies.length; i++) {
			cookie += _cookies[i].getValue().toString();
			
			if (i < _cookies.length - 1) {
				cookie += ";";
			}
		}
		
		if (!cookie.equals("")) {
			try {
				headerObj.put("Set-Cookie", cookie);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			_httpResult.put(HttpMessage.HEADER.name(), headerObj);
			_httpResult.put(HttpMessage.STATUS.name(), httpResponse.getStatusLine().getStatusCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return httpResponse;
	}
	
    private void processBitmapEntity(HttpEntity entity) throws IOException {
        // The whole entity is buffered in memory first; decodeStream returns null for bytes it
        // cannot decode, and that null is still sent as DID_SUCCEED.
        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
        Bitmap bm = BitmapFactory.decodeStream(bufHttpEntity.getContent());
        Message msg = Message.obtain(handler, DID_SUCCEED, bm);
        handler.sendMessage(msg);
    }

    private void processEntity(HttpEntity entity) throws IllegalStateException, IOException {
        // Uses the platform default charset, and readLine drops line breaks, so a body of "a\nb"
        // becomes "ab" in RESULT.
        BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
        String response = "";
        String line = "";
        
        while ((line = reader.readLine()) != null) {
            response += line;
        }
        
        try {
			_httpResult.put(HttpMessage.RESULT.name(), response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        // obj is the JSON text of the whole result, with keys HEADER, STATUS and RESULT for GET,
        // POST and DELETE, but only RESULT for PUT.
        Message msg = Message.obtain(handler, DID_SUCCEED, _httpResult.toString());
        handler.sendMessage(msg);
    }
    
    /**
     * HTTP Message Response keys
     */
    public enum HttpMessage {
    	/**
    	 * Keys come from name(), so renaming a constant changes the keys that receivers parse.
    	 */
    	RESULT,
    	STATUS,
    	HEADER
    }
}
