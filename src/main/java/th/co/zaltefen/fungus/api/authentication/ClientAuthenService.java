package th.co.zaltefen.fungus.api.authentication;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckNetwork;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.service.biz.AuthenServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.service.biz.AuthenServiceLogout;
import th.co.zaltefen.fungus.api.authentication.service.biz.FungusHeartBeat;
import th.co.zaltefen.fungus.api.authentication.service.biz.LoginByRuleProcess;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;
import th.co.zaltefen.fungus.exception.FungusException;

/** 
 * <b><ul>The ClientAuthenService SDK provides Android Library Project for your 
 * authentication system in Mobile Application.
 * It allows <b>developer</b> to authenticate the user.</ul></b>
 */
public final class ClientAuthenService {
	
	/**
	 * The class is final and exposes only static methods, so this constructor keeps it from being
	 * instantiated outside its package.
	 */
	protected ClientAuthenService() {}

	
	/**
	 * 	<i><ul>Process of <b>checkNetwork</b> which is used for checking 
	 * internet connection before consume any service of ClientAuthenService when application opens.</ul></i>
	 * 
	 * <ul><div>{@link ServiceCheckNetwork}</div></ul>
	 * 
	 * @param act (Activity)
	 * @param callback (ICallbackService)
	 */
	public static final void checkNetwork(Activity    act,ICallbackService<CheckNetworkResponse> callback){
		new ServiceCheckNetwork(act,callback).fungusRequest();
	}

	/**
	 * This loads the property files and restores the saved gateway and user data. The response it
	 * returns is built from the cached login session, whether or not a token was restored.
	 */
	public static AppAuthenResponse initialApplication(Context context)
			throws FungusException {
		FungusDataManager.readFileProperties(context);
		FungusDataManager.readSpecificProperties(context);
		FungusLog.createAppDir();
		// Gateway data is restored before user data, and both are restored before the token check
		// below, which reads the cached login session.
		FungusDataManager.restoreApiGwData(context);
		Log.i("StartupSDK", "Initial SDK v1.2.2");
		FungusDataManager.restoreUserData(context);

		// Restart the heartbeat when a still valid access token was restored
		if ((!FungusCacheData.getInstance().getLoginSession().getAccessToken().isEmpty())
				&& (!FungusCacheData.isAccessTokenExpire())) {
			Log.i("StartupSDK", "Waking up Keep-Alive");
			FungusHeartBeat.heartbeating(context);
		}
		return BasicAuthenUtils
				.getAppAuthenResponseFromLoginSession(FungusCacheData
						.getInstance().getLoginSession());
	}
	
	
   /**
	* 		Keep-Alive service is used for re-new Access Token for further process of consuming each service 
	* under ClientAuthenService group.
	* 		Uses {@link AuthenServiceKeepAlive} when the "default" keep-alive rule allows
	* background processing, otherwise {@link ServiceKeepAlive}.
	* 
	* @param act - Activity
	* @param dataIn - AuthenParameters
	* @param callback - ICallbackService wrapper
	* @see ServiceKeepAlive
	*/
    public static final void keepAlive(Activity act, AuthenParameters dataIn,ICallbackService<AppAuthenResponse> callback){
    	
    	// If any exception is thrown while reading the "default" keep-alive rule, isService stays
    	// false and ServiceKeepAlive handles the request.
    	boolean isService = false;
    	try {
			 isService = ApiGwData.getInstance().getRule().getRuleKeeplive("default").isAllowBackgroundProcess();
		} catch (Exception e) {
			Debugger.logE("Get Keep-Alive event error: "+e.getMessage());
			isService = false;
		}

    	// Both branches take the same arguments; only the class that performs the request differs.
    	if(isService){		
    		new AuthenServiceKeepAlive(act, dataIn, callback).fungusRequest();
    	}else{
    		new ServiceKeepAlive(act, dataIn, callback).fungusRequest();
    	}
    }
	
    
    
   /**
	* 		Login service is used for login user into application.
	* <ul><div>{@link LoginByRuleProcess}</div></ul>
	* 
	* @param act
	* @param callback (ICallbackService wrapper)
	* @see LoginByRuleProcess
	*/
	public static final void login(Activity act,ICallbackService<AppAuthenResponse> callback){	
			new LoginByRuleProcess(act, callback).fungusRequest();
	}



   /**
	* 		Logout service is used for logout user from application.
	* <ul><div>{@link AuthenServiceLogout}</div></ul>
	* 
	* @param act
	* @param dataIn
	* @param callback (ICallbackService wrapper)
	* @see AuthenServiceLogout
	*/
	public final static void logout(Activity act, AuthenParameters dataIn,ICallbackService<ServiceData> callback){
		new AuthenServiceLogout(act,dataIn, callback).fungusRequest();
	}
}
