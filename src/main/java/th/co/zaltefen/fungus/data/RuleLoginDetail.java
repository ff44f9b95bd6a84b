/*
 * Holds one login option from a rule: authentication type, channel, template name,
 * default-template flag and the network types it applies to. authenType and networkType are
 * required, and a missing one aborts construction with JSONException. The other three are
 * optional; each keeps its initial value and logs an error when absent.
 */
package th.co.zaltefen.fungus.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

public class RuleLoginDetail {
	private static final String TAG = RuleLoginDetail.class.getSimpleName();
	private String channel = "";
	private String authenType = "";
	private String templateName = "";
	private boolean defaultTemplate = true;
	private ArrayList<String> networkType;
	
	public RuleLoginDetail(JSONObject detailObj) throws JSONException{
		authenType = detailObj.getString(ConstancePantryHandShake.RuleLoginDetailParams.authenType.name());
		try {
			templateName = detailObj.getString(ConstancePantryHandShake.RuleLoginDetailParams.templateName.name());
		} catch (JSONException e) {
			Debugger.logE(TAG, "Missing templateName.");
		}
		try {
			channel = detailObj.getString(ConstancePantryHandShake.RuleLoginDetailParams.channel.name());
		} catch (JSONException e) {
			Debugger.logE(TAG, "Missing channel.");
		}
		try {
			// When the key is missing or not a boolean, the flag stays true.
			defaultTemplate = detailObj.getBoolean(ConstancePantryHandShake.RuleLoginDetailParams.defaultTemplate.name());
		} catch (JSONException e) {
			Debugger.logE(TAG, "Missing defaultTemplate.");
		}
		networkType = new ArrayList<String>();
		// Every element must be readable as a string, or construction fails.
		JSONArray arr = detailObj.getJSONArray(ConstancePantryHandShake.RuleLoginDetailParams.networkType.name());
		for (int i=0; i<arr.length(); i++){
			networkType.add(arr.getString(i));
		}
	}

	public String getAuthenType() {
		return authenType;
	}
	public String getChannel() {
		return channel;
	}
	/**
	 * Joins the entries and leaves a trailing separator; for example, ["3G", "WIFI"] gives "3G,
	 * WIFI, ", which is used in log output.
	 */
	public String getNetworkTypeList(){
		String s = "";
		for (String type : networkType){
			s += type+", ";
		}
		return s;
	}
	public String getTemplateName() {
		return templateName;
	}
	public boolean isDefualtTemplate(){
		return defaultTemplate;
	}
	/**
	 * Exact, case-sensitive match; an empty list or a null currentNetwork yields false.
	 */
	public boolean isSameNetworkType(String currentNetwork){
		boolean flag = false;
		for (String type : networkType){
			if (type.equals(currentNetwork)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	@Override
	public String toString() {
		return String.format("authenType: %s, templateName: %s, defaultTemplate: %b, channel: %s, networkTypeList: %s",
				getAuthenType(),
				getTemplateName(),
				isDefualtTemplate(),
				getChannel(),
				getNetworkTypeList());
		
	}
}
