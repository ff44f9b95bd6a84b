/*
 * Runs a login inside a full-screen WebView and turns the page's answer into a LoginB2CResponse
 * for the callback. fungusRequest validates the request, then on the UI thread openWebView builds
 * a hidden WebView and loads the service URL with the query string from getRequestData. The page
 * reports back through a JavaScript bridge, and each bridge method removes the WebView before
 * reporting. On login success, validateAndSetFungusHeaderSuccess decodes a Base64 JSON payload
 * from the response, and on a success code setHeader stores user, cookie, session and app details
 * in the shared ApiGwData singleton. A watcher thread and the isTimeout and isOpenSuccess flags
 * decide whether the first page is shown or reported as failed after one minute.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.FungusWebviewClient;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig.APP_ENV_TYPE;
import th.co.zaltefen.fungus.configuration.APIGWConfig.CHANNEL;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.APIGWResonseParameter;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.Base64;

/**
 * Fields hold the state of one WebView session, which the bridge methods, the page client and the
 * watcher thread all read or write.
 */
@SuppressLint("SetJavaScriptEnabled") public class ServiceLoginByB2CManual extends APIGWCoreService {
	
	private static final String TAG = ServiceLoginByB2CManual.class.getSimpleName();
	
	private LoginB2CParameters _serviceParam;
	private ICallbackService<LoginB2CResponse> _callback;
	private ProgressDialog progressDialog;
	private WebView webView;
	/**
	 * Script in the loaded page reaches WebAppInterface under this name, for example by calling
	 * clientNative.onLoginSuccessed(json).
	 */
	private final String JS_REF_NAME = "clientNative";
	enum REGISTER_COMMAND  {
		REGISTER, LOGIN
	};
	/**
	 * Set to LOGIN in the constructor. getRequestData compares it by enum name, and only the LOGIN
	 * branch builds parameters.
	 */
	private String _command;
	/**
	 * Becomes true the first time a page finishes before the deadline; after that, onPageFinished
	 * no longer shows or fails the view.
	 */
	private boolean isOpenSuccess = false;
	/**
	 * Volatile because the watcher thread polls it while onPageFinished writes it on the UI
	 * thread; once true, every watcher loop ends.
	 */
	private volatile boolean isTimeout = false;	
	/**
	 * Absolute deadline in epoch milliseconds, fixed in openWebView to one minute after the
	 * WebView is created.
	 */
	private volatile long webviewTimeout;

	public ServiceLoginByB2CManual(Activity activity, LoginB2CParameters serviceParams, ICallbackService<LoginB2CResponse> callback) {
		super(activity);

		this._serviceParam = serviceParams;
		this._command = REGISTER_COMMAND.LOGIN.name();
		this._callback = callback;
	}
	
	private class WebAppInterface {	
		WebAppInterface(Context c) {}
		
		@JavascriptInterface
		public void onLoginSuccessed(final String loginResponse) {
			// Removal is only queued here; parsing and the callback then run on the bridge thread.
			closeWebView();
			try {
				validateAndSetFungusHeaderSuccess(loginResponse);
			} catch (FungusException e) {
				// Only the FungusException for a missing authenType reaches this catch, because
				// validateAndSetFungusHeaderSuccess reports every other outcome itself.
				_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			}
		}

		@JavascriptInterface
		public void onLoginFailed(final String error) {
			closeWebView();
			_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90099));
		}

		@JavascriptInterface
		public void onRegisterSuccessed(final String ret) {
			// A successful registration only closes the page and makes no callback.
			closeWebView();
		}
		
		@JavascriptInterface
		public void onRegisterFailed(final String error) {
			closeWebView();
			_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90008));
		}
	}

	/**
	 * Callers include bridge methods on a background thread, so the work is posted to the UI
	 * thread. The parent null check makes a second call harmless once the view is already
	 * detached.
	 */
	private void closeWebView() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.setVisibility(View.GONE);
				ViewGroup parent = (ViewGroup) webView.getParent();
				if (parent != null) parent.removeView(webView);
			}
		});
	}
	
	/**
	 * Does nothing if showProgress never created a dialog. If dismiss throws, hide is used so the
	 * dialog still disappears.
	 */
	private void dissmissProgress() {
		if (progressDialog != null) {
			try {
				Debugger.log("progressDialog", "dismiss (WebView)");
				progressDialog.dismiss();
			} catch (Exception e) {
				progressDialog.hide();
			}
		}
	}

	/**
	 * Percent-encodes one query value, for example "a b&c" becomes "a+b%26c". If the encoding is
	 * unsupported, the raw value is returned unchanged.
	 */
	private String getQueryStringValue(String value) {
		try {
			value = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Debugger.logE("Can't encode queryString to utf-8");
		}

		return value;
	}

	private String getWebViewParams() {
		return "";
	}

	/**
	 * The result is appended directly to the service URL, so it must begin with '?'. The session
	 * id pair supplies that, and every later pair begins with '&'. setCommandId runs first so
	 * getCommandId returns this request's id.
	 */
	@Override
	protected String getRequestData() throws JSONException, FungusException {
		String parameter = "";
		/**
		 * setCommandId()
		 */
		setCommandId();
		
		if (_command.equals(REGISTER_COMMAND.REGISTER.name())) {			
			
		} else if (_command.equals(REGISTER_COMMAND.LOGIN.name())) {

			String sessionId = String.format(
					"?%s=%s", 
					ServiceHeader.SESSION_ID.getName(), 
					getQueryStringValue(ApiGwData.getInstance().getFungusHeader().getSessionId()));
			
			String clientId = String.format(
					"&%s=%s", 
					ServiceRequestTag.CLIENT_ID.getName(), 
					getQueryStringValue(FungusParameter.getClientId()));

			String commandId = String.format(
					"&%s=%s", 
					ServiceRequestTag.COMMAND_ID.getName(), 
					getQueryStringValue(getCommandId()));
			
			String appName = String.format(
						"&%s=%s", 
						ServiceRequestTag.APP_NAME.getName(), 
						getQueryStringValue(FungusParameter.getPartnerAppName()));

			String lang = String.format(
					"&%s=%s", 
					ServiceRequestTag.LANG.getName(), 
					getQueryStringValue(FungusParameter.getAppLanguage()));

			String channel = String
					.format("&%s=%s", ServiceRequestTag.CHANNEL.getName(), CHANNEL.WEBVIEW.getName());
			
			String redirectUrl = String.format(
					"&%s=%s", 
					ServiceRequestTag.REDIRECT_URL.getName(), 
					getQueryStringValue(FungusParameter.getBackendUrl()));
						
			// When the template name is empty it stays "" and adds nothing; otherwise it becomes
			// an "&tag=name" pair, built without getQueryStringValue.
			String tmplName = _serviceParam.getTemplateName();
			if (!tmplName.isEmpty()) {
				tmplName = String.format(
						"&%s=%s", 
						ServiceRequestTag.TEMPLATE_NAME.getName(), 
						_serviceParam.getTemplateName() );
			}
			
			// Always appended. String concatenation turns the value into text, for example true
			// becomes "true".
			String defaultTmpl = String.format(
					"&%s=%s", 
					ServiceRequestTag.DEFAULT_TEMPLATE.getName(), 
					_serviceParam.getDefaultTemplate() + "" );
			
			// Resulting order: session, client, command, app name, language, default template,
			// optional template, channel, redirect URL, then the optional login pairs below.
			parameter = sessionId + clientId + commandId
					+ appName + lang + defaultTmpl
					+ tmplName + channel + redirectUrl;
			/**
			 * append request data
			 */
			if (_serviceParam != null) {
				
				// privateId and publicId are appended only when non-empty, and authenType always.
				// credential is read only for the masked log line and never goes into the URL.
				String authenType  = _serviceParam.getAuthenType();
				String privateId   = _serviceParam.getPrivateId();
				String publicId    = _serviceParam.getPublicId();
				String credential  = _serviceParam.getCredential();
				
				Debugger.log("Manual Login authenType: " + authenType);
				Debugger.log("Manual Login privateId: "  + privateId);
				Debugger.log("Manual Login publicId: "   + publicId);
				// Prints "****" for a non-empty credential, and otherwise the null or empty value
				// itself.
				Debugger.log("Manual Login credential: " + (credential != null && !credential.isEmpty() ? "****" : credential));
				
				if (!privateId.isEmpty()) {
					String privateIdValue = String.format(
							"&%s=%s",
							ServiceRequestTag.PRIVATE_ID.getName(),
							privateId);
					parameter += privateIdValue;
				}
				
				if (!publicId.isEmpty()) {
					String publicIdValue = String.format(
							"&%s=%s",
							ServiceRequestTag.PUBLIC_ID.getName(),
							publicId);
					parameter += publicIdValue;
				}				
				
				String authenTypeValue = String.format(
						"&%s=%s", 
						ServiceRequestTag.AUTHEN_TYPE.getName(), 
						_serviceParam.getAuthenType());
				parameter += authenTypeValue;
			}
		}

		return parameter;
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_LOGIN_B2C);
	}

	@Override
	protected void validateApiParam() throws FungusException {

	}
	
	/**
	 * Every path either calls the callback exactly once or throws. A result code of "1" gives
	 * 90008, a missing authenType throws 90005, and JSON errors inside the callBackUrl block
	 * report the code and description read so far. Any other failure falls through to 90005 at the
	 * end.
	 */
	@Override
	protected void validateAndSetFungusHeaderSuccess(String responseData) 
		throws FungusException {
		try {
			Debugger.log("WebView Respsonse: " + responseData);
			FungusLog.appendLog("Manual Login Response received.");
			
			JSONObject responseObj = new JSONObject(responseData);
			String resultCode = responseObj.getString(APIGWResonseParameter.RESULT_CODE.getName());
			String description = "";
			
			try {
				description = responseObj.getString(APIGWResonseParameter.DEV_MESSAGE.getName());
			} catch (JSONException ex) {
				Debugger.logE("script onLoginSuccessed() missing  " + APIGWResonseParameter.DEV_MESSAGE.getName());
			}
			
			Debugger.log("resultCode: " + resultCode);
			Debugger.log("description: " + description);
			
			if (resultCode.equals("1")) {
				_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90008));
				return;
			}
			
			String authenType = "";
			try {
				authenType    = responseObj.getString("authenType");
			} catch (JSONException ex){
				Debugger.logE("ManualLogin authenType not found.");
				throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid response parameter. (LoginB2C Manual)");
			}
			// Cleared so that if the callBackUrl block fails before reading the payload's own
			// codes, the error reported below carries empty values instead of the outer
			// response's.
			resultCode = "";
			description = "";
			
			try {
				
				JSONArray callBackUrls = responseObj.getJSONArray("callBackUrl");
				try {
					String callBackUrl = callBackUrls.getString(0);
					Debugger.log("callBackUrl:" + callBackUrl);
					
					// The payload is the text after "?params=". If the marker is missing, indexOf
					// gives -1 and the start becomes -1 + 8 = 7, so everything from the eighth
					// character on is decoded.
					String encodedParams = callBackUrl.substring(callBackUrl.indexOf("?params=") + "?params=".length(), callBackUrl.length());
					Debugger.log("InsideCallBackUrl:" + encodedParams);
					// call base64 decode
					byte[] data = Base64.decode(encodedParams);
					// An IOException here, including UnsupportedEncodingException, is caught below
					// and ends in the generic 90005 error.
					String text = new String(data, "UTF-8");
					
					Debugger.log("CallBackURL: " + text);
					FungusLog.appendLog("CallBackURL decoded.");
					
					JSONObject callBackUrlData = new JSONObject(text);

					String authCode = "";
					String loginType = "";
					String publicId = "";
					String privateId = "";
					String credential = "";
					
					resultCode = callBackUrlData.getString(APIGWResonseParameter.RESULT_CODE.getName());
					
					try {
						description = callBackUrlData.getString(APIGWResonseParameter.DEV_MESSAGE.getName());
					} catch (JSONException ex) {
						Debugger.logE("callBackUrl missing  " + APIGWResonseParameter.DEV_MESSAGE.getName());
					}
					
					// A success code fills all fields and updates the shared headers. Code 40101
					// fills only the identity fields. Any other code still produces a success
					// callback, with empty fields and that result code.
					if (resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())) {

						authCode   = callBackUrlData.getString("authCode");
						publicId   = callBackUrlData.getString("xPublicId");
						privateId  = callBackUrlData.getString("xPrivateId");
						credential = callBackUrlData.getString("xCredential");

						// A FungusException from setHeader ends in the 90005 error. A
						// JSONException ends in the error that carries resultCode and description.
						setHeader(callBackUrlData);
						
					} else if (resultCode.equals(FungusCode.ERROR_CODE_40101.getCode())) {
						
						privateId  = callBackUrlData.getString("xPrivateId");
						publicId   = callBackUrlData.getString("xPublicId");
						credential = callBackUrlData.getString("xCredential");
					}
					
					Debugger.log("resultCode: " + resultCode);
					Debugger.log("authenType: " + authenType);
					Debugger.log("authCode: " + authCode);
					Debugger.log("publicId: " + publicId);
					Debugger.log("privateId: " + privateId);
					Debugger.log("credential: " + (credential != null && !credential.isEmpty() ? "****" : credential));
					Debugger.log("loginType: " + loginType);
					
					// loginType is never assigned in this method, so the response always carries
					// "".
					LoginB2CResponse callbackResponse = new LoginB2CResponse(authCode, loginType);
					callbackResponse.setPrivateId(privateId);
					callbackResponse.setPublicId(publicId);
					callbackResponse.setCredential(credential);
					callbackResponse.setResultCode(resultCode);
					
					Debugger.log("Manual login Callback success: " + resultCode);
					// Returning here skips the generic error at the end of the method.
					_callback.callbackServiceSuccessed(callbackResponse);
					return;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (FungusException e) {
					e.printStackTrace();
				}

			} catch (JSONException ex) {
				ex.printStackTrace();
				_callback.callbackServiceError(new ResponseStatus(resultCode, description));
				return;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
	}
	
	@Override
	public void fungusRequest() {
		try {
			// A validation failure is reported through the callback, and no WebView is created.
			fungusValidate();
		} catch (FungusException e) {
			_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			return;
		}
		// WebView must be created and driven on the UI thread, so openWebView is posted there.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openWebView();
			}
		});
	}

	private void openWebView() {
		// The view is added over the activity's content but stays invisible until the first page
		// finishes in time. The client, settings and bridge are all set before loadUrl so the
		// first page sees them.
		webView = new WebView(_activity);
		
		ViewGroup.LayoutParams webViewParams = new 
				ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	
		_activity.addContentView(webView, webViewParams);
		webView.setVisibility(View.INVISIBLE);
		
		// Deadline for the first page. For example, if now is 1,000,000 ms, the watcher fires once
		// the clock passes 1,060,000.
		webviewTimeout = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS;
	
		webView.setWebViewClient(new FungusWebviewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				Debugger.log("Webview onPageFinished.");
				dissmissProgress();
				// If the first page finishes before the watcher marks a timeout, the view is
				// shown. If it finishes after the timeout, the view is closed and 90007 is
				// reported.
				if (!isOpenSuccess) {
					if (isTimeout) {
						// Open Web view fail
						closeWebView();
						_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90007));
					} else {
						isOpenSuccess = true;
						webView.setVisibility(View.VISIBLE);
						webView.bringToFront();
						webView.requestFocus();
					}
				}
				// Also ends the watcher loop at its next check, at most about one second later.
				isTimeout = true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {}
			
			@Override
			public void onPageStarted(final WebView view, String url, Bitmap favicon) {
				/*
				 * Time for waiting load page only 1 minutes
				 */
				Thread watcher = new Thread(new Runnable() {

					@Override
					public void run() {						
						while (!isTimeout){
							if (System.currentTimeMillis() > webviewTimeout) {
								isTimeout = true;
								Log.e("StartupSDK", "Request login page timeout.");
								// Stop Webview
								_activity.runOnUiThread(new Runnable() {									
									@Override
									public void run() {
										view.stopLoading();
									}
								});
							}
							
							try {
								Thread.sleep(DateUtils.SECOND_IN_MILLIS);
								Debugger.logD("StartupSDK", (isTimeout + " :Watching timeout: " + (webviewTimeout - System.currentTimeMillis())));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
				watcher.start();
			}
			
			// A load error closes the view and reports 90007, the same code used for a timed-out
			// first page.
			@Override
			@SuppressWarnings("deprecation")
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Debugger.log("Webview onReceivedError: " + description + "( " + errorCode + " )");

				closeWebView();
				_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90007));
			}
			
		});
		
		webView.setWebChromeClient(new WebChromeClient());
		
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
		// Exposes WebAppInterface to page script under JS_REF_NAME; this requires the JavaScript
		// setting enabled above.
		webView.addJavascriptInterface(new WebAppInterface(_activity), JS_REF_NAME);
		
		/**
		 * Register or Login
		 */
		String data = "";
		// If building the parameters throws, the exception is only printed and the service URL is
		// loaded without a query string.
		try {
			data = getRequestData();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FungusException e) {
			e.printStackTrace();
		}
		// Append request data
		String url = getUrl() + data;
		//For load test
		if (ApiGwData.getInstance().getAppEnveronment()
				.equals(APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
			// In the load-test environment the base URL is swapped, but the same query string is
			// kept.
			url = FungusParameter.getLoginUrlTest() + data;
		}
		String log = "WebView URL: " + url;
		FungusLog.appendLog(log);
		Debugger.log("WebView", log);
		webView.loadUrl(url);
		
		// The back key acts on key-up only. It steps back through page history, and on the first
		// page it closes the view and reports 90008. Back key-down falls through to default and
		// returns false.
		webView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = true;
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (event.getAction() == KeyEvent.ACTION_UP) {
							if (webView.canGoBack()) {
								webView.goBack();

							} else {
								closeWebView();
								_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90008));
							}
							break;
						}
						// other back key actions are not consumed
					default:
						ret = false;
						break;
				}
				return ret;
			}

		});

		// The dialog is created on the UI thread and dismissed in onPageFinished.
		showProgress();
		Debugger.log("Bring WebView to Front.");
		
	}

	@Override
	protected void handlerServiceError(String errorCode) {

	}

	@Override
	protected void handlerSuccessed(String responseData) {
		
	}
	
	@Override
	protected void handlerFungusError(ResponseStatus status) {

	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		return null;
	}

	/**
	 * Reads xApp, xUserId, xSessionId and the setCookie array, updates the shared FungusHeader,
	 * and stores it back in ApiGwData.
	 */
	private void setHeader(JSONObject jsonObject)
			throws FungusException, JSONException {
				
		String xApp = jsonObject.getString("xApp");
		String xUserId = jsonObject.getString("xUserId");
		String sessionId = jsonObject.getString("xSessionId");
		
		JSONArray setCookies = jsonObject.getJSONArray("setCookie");
		String[] arrCookies = new String[setCookies.length()];
		for(int i=0;i<arrCookies.length;i++){
			arrCookies[i] = setCookies.getString(i);
		}
		// The first two cookies are joined with ';', for example ["a=1", "b=2"] gives "a=1;b=2".
		String cookie = arrCookies[0] + ";" + arrCookies[1];

		Debugger.log("app: " + xApp);
		Debugger.log("userId: " + xUserId);
		Debugger.log("sessionId: " + sessionId);
		Debugger.log("cookie: " + cookie);
		
		// The separator guarantees a length of at least 1, so this catches two empty cookies: "" +
		// ";" + "" is ";" with length 1.
		if (cookie.length() <= 1 ||
				xApp.isEmpty() ||
				xUserId.isEmpty()) {
			throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (LoginB2C Manual)");
		}
		FungusHeader fungusHeader = ApiGwData.getInstance().getFungusHeader();
		
		/**
		 * Set X-USER-ID if has
		 */
		if (!xUserId.equals("")) {
			fungusHeader.setUserId(xUserId);
		}
		/**
		 * Set Cookie if has
		 */
		if (!cookie.equals("")) {
			Debugger.log("App Set-Cookie: " + cookie);
			fungusHeader.setCookie(cookie);
		}
		/**
		 * Set Session ID if has
		 */
		if (!sessionId.equals("")) {
			Debugger.log("App Session ID: " + sessionId);
			fungusHeader.setSessionId(sessionId);
		}
		// The raw header is stored before parsing. Only the first part that contains
		// ptsAppKeyName= is parsed; parts are not trimmed, but indexOf still finds the key.
		if (!xApp.equals("")) {
			fungusHeader.setApp(xApp);
			
			xApp = xApp.trim();
			String appKeyName = "ptsAppKeyName=";
			String[] parts = xApp.split(";");
			for (String part : parts) {
				Debugger.log("Split X-App: " + part);
				int idx = part.indexOf(appKeyName);
				if (idx >= 0) {
					String token = part.substring(idx + appKeyName.length());
					Debugger.log("App: " + token);
					// For example, "ptsAppKeyName=demo|x|2.0" splits on '|' into name "demo" and
					// version "2.0" at index 2; the middle field is ignored.
					String[] appDetail = token.split("\\|");
					String appName = appDetail[0];
					String appVersion = appDetail[2];
					ApiGwData.getInstance().setApplicationName(appName);
					ApiGwData.getInstance().setApplicationVersion(appVersion);
					break;
				}
			}
		}
		ApiGwData.getInstance().setFungusHeader(fungusHeader);
	}
	
	private void showProgress() {
        // With the dialog flag off, no dialog is created and progressDialog stays null, which
        // dissmissProgress checks.
        if (FungusParameter.getDialogFlag()) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	progressDialog = ProgressDialog.show(_activity, "", "Loading");
                }
            });
        }
    }
}
