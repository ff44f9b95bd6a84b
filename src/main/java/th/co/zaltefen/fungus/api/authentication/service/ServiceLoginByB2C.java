/*
 * Runs one B2C login call against the API gateway: it builds the request headers and a JSON
 * "PostLogin" body from the caller's LoginB2CParameters and the shared ApiGwData singleton. It
 * then turns the gateway's reply into either a LoginB2CResponse or a ResponseStatus error for the
 * callback. The two header validators copy the gateway's privateId, publicId and credential into
 * instance fields and write session data back to ApiGwData. handlerSuccessed and
 * handlerFungusError read those fields, so they see gateway ids only if a validator has already
 * run for the same instance.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.admin.Interim;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.JSONParser;

public class ServiceLoginByB2C extends APIGWCoreService {
	
	private static final String TAG = "ServicePostLogin";

	private LoginB2CParameters _serviceParam;
	private ICallbackService<LoginB2CResponse> _callback;
	private LoginB2CResponse _response;
	/**
	 * These start as empty strings rather than null, so the isEmpty checks in handlerSuccessed and
	 * handlerFungusError work even when no header was ever parsed.
	 */
	private String privateIdFromApiGw = "";
	private String publicIdFromApiGw = "";
	private String credentialFromApiGw = "";
	
	/**
	 * Clears the shared lost private id so a value from an earlier login does not survive; only
	 * validateAndSetFungusHeaderError sets it again. serviceParam must be non-null here because
	 * getPublicId is called on it at once.
	 */
	public ServiceLoginByB2C(Activity activity, LoginB2CParameters serviceParam, ICallbackService<LoginB2CResponse> callback) {
		super(activity);
		_callback = callback;
		_serviceParam = serviceParam;
		
		// Reset LostPrivateId.
		ApiGwData.getInstance().setLostPrivateId("");
		
		Debugger.log("publicId: " + _serviceParam.getPublicId());
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		HashMap<String, String> header = new HashMap<String, String>();

		header.put(StartUpParameter.ServiceHeader.REQUEST.getName(),			ApiGwData.getInstance().getFungusHeader().getRequester());
		header.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(),		ApiGwData.getInstance().getFungusHeader().getSessionId());
		header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(),		getSdkVersion());
		
		// When Interim.isForTestKiwiWatch() is true, a fixed private id replaces the caller's;
		// getRequestData makes the same swap, so the header and the body carry the same id.
		if (Interim.isForTestKiwiWatch()) {
			header.put(StartUpParameter.ServiceHeader.PRIVATE_ID.getName(),		"testprivateid0000000000000000000@company.example");
		} else {
			header.put(StartUpParameter.ServiceHeader.PRIVATE_ID.getName(),		_serviceParam.getPrivateId());
		}
		
		
		// The MSISDN header is sent only when non-empty; getMsisdn must not return null, since
		// equals is called on it.
		String msisdn = ApiGwData.getInstance().getFungusHeader().getMsisdn();
		if (!msisdn.equals("")) {
			header.put(StartUpParameter.ServiceHeader.MSISDN.getName(),		msisdn);
		}

		return header;
	}

    @Override
    protected String getRequestData() throws FungusException {
        FungusRequestPackage frp = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, "PostLogin");

		frp.addParameter(StartUpParameter.ServiceRequestTag.CLIENT_ID.getName(),		FungusParameter.getClientId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.REDIRECT_URL.getName(),		FungusParameter.getBackendUrl());
		// setCommandId runs right before getCommandId is read, so each build of the package sets
		// the command id again before sending it.
		setCommandId();
		frp.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), 		getCommandId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.APP_NAME.getName(), 		FungusParameter.getPartnerAppName());
		frp.addParameter(StartUpParameter.ServiceRequestTag.LANG.getName(), 			FungusParameter.getAppLanguage() );
        frp.addParameter(StartUpParameter.ServiceRequestTag.DEFAULT_TEMPLATE.getName() , 	""+FungusParameter.getDefaultTemplate());
		frp.addParameter(StartUpParameter.ServiceRequestTag.CHANNEL.getName(), 			APIGWConfig.CHANNEL.APP.getName());
        
        // With null parameters, only the common fields above are sent: no authen type and no
        // identity fields.
        if(_serviceParam != null){
            String authenType	= _serviceParam.getAuthenType();
			String privateId	= _serviceParam.getPrivateId();
			String publicId		= _serviceParam.getPublicId();
			String credential	= _serviceParam.getCredential();
			
			boolean forKiwiWatch = Interim.isForTestKiwiWatch();
			Debugger.logE("For kiwi WATCH: " + forKiwiWatch);
			// The test switch also blanks the credential, so the credential check below leaves it
			// out of the package.
			if (forKiwiWatch) {
				privateId = "testprivateid0000000000000000000@company.example";
				publicId = "66900000000";
				credential = "";
			}
			
            frp.addParameter(StartUpParameter.ServiceRequestTag.AUTHEN_TYPE.getName(),	authenType);
            
            // Empty values are left out instead of being sent as empty strings, while authenType
            // is always added; each getter must return non-null because equals is called on the
            // result.
            if(!credential.equals("")){
                frp.addParameter(StartUpParameter.ServiceRequestTag.CREDENTIAL.getName(),	credential);
            }
            
            if(!privateId.equals("")){
                frp.addParameter(StartUpParameter.ServiceRequestTag.PRIVATE_ID.getName(),	privateId);
            }
            
            if(!publicId.equals("")){
				frp.addParameter(StartUpParameter.ServiceRequestTag.PUBLIC_ID.getName(),	publicId);
			}
        }
    	
        return frp.getFullPackage();
    }
    
    @Override
    protected void validateApiParam() throws FungusException {
    }
    
	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_LOGIN_B2C);
	}
	
	@Override
	protected void validateAndSetFungusHeaderSuccess(String strData)
			throws FungusException {
		try {
			JSONParser headers = new JSONParser(strData);

			String cookie = headers.getString(StartUpParameter.ServiceHeader.SET_COOKIE.getName());
			String sessionId = headers.getString(StartUpParameter.ServiceHeader.SESSION_ID.getName());
			String app = headers.getString(StartUpParameter.ServiceHeader.APP.getName());
			String userId = headers.getString(StartUpParameter.ServiceHeader.USER_ID.getName());
			String privateId = headers.getString(StartUpParameter.ServiceHeader.PRIVATE_ID.getName());
			String publicId = headers.getString(StartUpParameter.ServiceHeader.PUBLIC_ID.getName());
			String credential = headers.getString(StartUpParameter.ServiceHeader.CREDENTIAL.getName());

			Debugger.logE("LoginB2C validate success header privateId=" + privateId);
			Debugger.logE("LoginB2C validate success header publicId=" + publicId);
			Debugger.logE("LoginB2C validate success header credential=" + (credential.isEmpty() ? "" : "***"));

			// Set-Cookie, session id, X-App, user id and private id must all be present, and the
			// cookie must be at least two characters; otherwise the login fails with 90005.
			if (cookie.length() > 1 && !sessionId.isEmpty() && !app.isEmpty() && !userId.isEmpty() && !privateId.isEmpty()) {
				FungusHeader fh = ApiGwData.getInstance().getFungusHeader();
				
				if(!cookie.equals("")){
					Debugger.log("App Set-Cookie: "+ cookie);
					fh.setCookie(cookie);
				}
				if(!sessionId.equals("")){
					Debugger.log("App Session ID: "+ sessionId);
					fh.setSessionId(sessionId);
				}
				
				if(!app.equals("")){
					fh.setApp(app);
					app = app.trim();
					// Example: X-App "a;ptsAppKeyName=Name|x|1.2" splits on ";" and the second
					// segment yields "Name|x|1.2", giving application name "Name" and version
					// "1.2"; the field at index 1 is not used, and only the first matching segment
					// counts because of the break.
					String[] appSplit = app.split(";");

					for (String segment : appSplit) {
						
						Debugger.log("Split X-App: "+ segment);
						String appKeyName = "ptsAppKeyName=";
						
						int index = segment.indexOf(appKeyName);
						if (index >= 0) {
							int afterKeyName = index + appKeyName.length();
							String xApp = segment.substring(afterKeyName);
							Debugger.log("App: "+ xApp);
							
							// The pipe is escaped because String.split takes a regular expression.
							String[] appFields =xApp.split("\\|");
							
							String applicationName = appFields[0];
							String applicationVersion = appFields[2];
							ApiGwData.getInstance().setApplicationName(applicationName);
							ApiGwData.getInstance().setApplicationVersion(applicationVersion);
							
							break;
						}
					}
				}

				if(!userId.equals("")){
					fh.setUserId(userId);
				}
				// The three gateway values are kept only when a private id came back; they are
				// stored together so that publicId and credential always come from the same reply.
				if(!privateId.equals("")){
					privateIdFromApiGw = privateId;
					publicIdFromApiGw = publicId;
					credentialFromApiGw = credential;
				}
				// Writes the updated header object back to the shared ApiGwData so that later
				// calls use the new cookie, session id and user id.
				ApiGwData.getInstance().setFungusHeader(fh);

			} else {
				throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (LoginB2C)");
			}
		} catch (JSONException e) {
			// A JSONException from reading the headers becomes 90005 with no message text, unlike
			// the missing-header case above.
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	}

	@Override
	protected void validateAndSetFungusHeaderError(String strData)
			throws FungusException {
		try {
			JSONParser headers = new JSONParser(strData);

			String sessionId = headers.getString(StartUpParameter.ServiceHeader.SESSION_ID.getName());

			String privateId = headers.getString(StartUpParameter.ServiceHeader.PRIVATE_ID.getName());
			String publicId = headers.getString(StartUpParameter.ServiceHeader.PUBLIC_ID.getName());
			
			Debugger.logE("LoginB2C validate error header privateId=" + privateId);

			// On the error path, only the session id is required; the ids are optional and are
			// kept when present.
			if (sessionId.isEmpty()) {
				throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (LoginB2C)");
			}

			// The private id is also stored as the shared lost private id, which stays set until
			// the next ServiceLoginByB2C is constructed.
			if (!privateId.isEmpty()) {
				privateIdFromApiGw = privateId;
				ApiGwData.getInstance().setLostPrivateId(privateId);
			}
			if (!publicId.isEmpty()) {
				publicIdFromApiGw = publicId;
			}
		} catch (JSONException e) {
			throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (LoginB2C)");
		}
	}

    @Override
    protected void handlerSuccessed(String strData) {
    	try {
			JSONObject json = new JSONObject(strData);

			String resultCode = json.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
			// Result code 20001 is not accepted as a login and is reported to the callback as
			// error 90009.
			if (resultCode.equals(FungusCode.SUCCESS_CODE_20001.getCode())) {
				handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90009));
			} else if (resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
				
				Debugger.logI(TAG, "Logging in successed.");
	        	
	        	// getString throws JSONException when the auth code is absent, which lands in the
	        	// catch below as 90005; an empty code is caught separately with a message.
	        	String authCode = json.getString(StartUpParameter.ServiceResponseTag.AUTH_CODE.getName());
	        	
	        	if(authCode.isEmpty()){
					Debugger.logE("StartupSDK", "Invalid authCode.");
	        		handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Missing or invalid response parameter. (LoginB2C)"));
	        	} else {
	        		ApiGwData.getInstance().setAuthCode(authCode);
	        		
	        		Debugger.logI(TAG, "authCode: " + authCode);
	        		
	        		// Prepare a response object.
	        		_response = new LoginB2CResponse(authCode, "0");
	        		// The private id comes only from the gateway header and stays empty if the
	        		// success header validator stored none.
	        		_response.setPrivateId(privateIdFromApiGw);
	        		
	        		String publicId = _serviceParam.getPublicId();
	        		// The gateway's public id is preferred over the caller's: caller "A" with
	        		// header "B" gives "B", while an empty header value gives "A"; the credential
	        		// below follows the same rule.
	        		if (!publicIdFromApiGw.isEmpty()) {
	        			publicId = publicIdFromApiGw;
	        		}
					_response.setPublicId(publicId);

					String credential = _serviceParam.getCredential();
					if (!credentialFromApiGw.isEmpty()) {
						credential = credentialFromApiGw;
					}
					_response.setCredential(credential);

	        		_callback.callbackServiceSuccessed(_response);
	        	}
			} else {
				// Any other result code passes the raw body to handlerServiceError, which builds
				// the ResponseStatus from it.
				handlerServiceError(strData);
			}
		} catch (JSONException e) {
			Debugger.logE("StartupSDK", "Login missing server parameter.");
    		handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		}
    }
    
	@Override
	protected void handlerFungusError(ResponseStatus fungusError) {
		// Every error route (result 20001, a bad auth code, JSON failure, other result codes) ends
		// here and reaches callbackServiceError exactly once.
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + fungusError.getResultCode() + ": " + fungusError.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
		
		// Add privateId, publicId to response
		if (!privateIdFromApiGw.isEmpty()
				&& fungusError.getResultCode().equals(FungusCode.ERROR_CODE_40101.getCode())) {
			// Only for 40101, and only when the gateway returned a private id, are the ids
			// attached as response data under the keys "privateId" and "publicId"; publicId may be
			// an empty string.
			Debugger.logE("40101 with privateId: " + privateIdFromApiGw);
			HashMap<String,String> responseData = new HashMap<String,String>();
			responseData.put("privateId", privateIdFromApiGw);
			responseData.put("publicId", publicIdFromApiGw);
			fungusError.setResponseData(responseData);
		}
		
		FungusCode.showErrorLog(FungusLog.getLog());
		_callback.callbackServiceError(fungusError);
	}
	
	@Override
	protected void handlerServiceError(String strData) {
		// Wraps the raw response body in a ResponseStatus so that service errors take the same
		// logging and callback route as local errors.
		handlerFungusError(new ResponseStatus(strData));
	}
}
