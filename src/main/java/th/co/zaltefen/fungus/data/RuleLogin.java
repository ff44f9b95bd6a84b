/*
 * Parses one login rule from JSON, made of an event name and a list of RuleLoginDetail entries. It
 * then picks the entry that applies to the current network.
 */
package th.co.zaltefen.fungus.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

public class RuleLogin {
	private String event = "";
	private ArrayList<RuleLoginDetail> listRuleLoginDetail;
	
	public RuleLogin(JSONObject obj) throws JSONException{
		// getString and getJSONArray throw JSONException when the key is missing, so both event
		// and detail are required; a bad detail entry also aborts the whole rule.
		event = obj.getString(ConstancePantryHandShake.RuleLoginParams.event.name());
		Debugger.log("event: "+event);

		listRuleLoginDetail = new ArrayList<RuleLoginDetail>();
		JSONArray arr = obj.getJSONArray(ConstancePantryHandShake.RuleLoginParams.detail.name());
		Debugger.log("Detail size: "+arr.length());

		for (int i=0; i<arr.length(); i++){
			JSONObject o = arr.getJSONObject(i);
			RuleLoginDetail ruleLoginDetail = new RuleLoginDetail(o); 
			Debugger.log(ruleLoginDetail.toString());
			listRuleLoginDetail.add(ruleLoginDetail);
		}
		
	}
	public String getEvent() {
		return event;
	}
	public RuleLoginDetail getRuleLoginDetail(String currentNetwork){
		RuleLoginDetail detail = null;
		// Returns the first detail that lists currentNetwork, in JSON order, or null when none
		// matches, so callers must handle null.
		for (RuleLoginDetail d : listRuleLoginDetail){
			Debugger.log("Mapping currentNetwork: "+currentNetwork+" from "+d.getNetworkTypeList());
			if (d.isSameNetworkType(currentNetwork)){
				detail = d;
				break;
			}
		}
		return detail;
	}
	@Override
	public String toString() {
		String s = "event: "+getEvent()+"\n";
		for (RuleLoginDetail d : listRuleLoginDetail){
			s += d.toString()+"\n";
		}
		return s;
	}
	
}
