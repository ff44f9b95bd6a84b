/*
 * Parses a handshake response string into the client IP, the current network and four lookup
 * tables of rules (properties, login, logout and keep-alive), each keyed by the event name its
 * rule object reports. Only the first element of the objectClassRule array is read. Within its
 * rule object, the properties, login and logout arrays are required, while keep-alive is optional.
 * After construction, callers fetch rules by event name through the getters, and
 * getPantryHandShakeResponse returns the original response text.
 */
package th.co.zaltefen.fungus.data;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

public class BasicAuthenRule implements Serializable {

    /**
     * A fixed value keeps the serialized form from depending on a computed UID.
     */
    private static final long serialVersionUID = -104678126706280560L;
    private String mClientIp = "";
    private String mCurrentNetwork = "";

    /**
     * These start as empty maps so a lookup never meets a null map; the constructor replaces the
     * first three, and replaces the keep-alive map only once its array is found.
     */
    private HashMap<String, RuleLogin> ruleLogin = new HashMap<>();
    private HashMap<String, RuleLogout> ruleLogout = new HashMap<>();
    private HashMap<String, RuleProperties> ruleProperties = new HashMap<>();
    private HashMap<String, RuleKeepAlive> ruleKeepAlive = new HashMap<>();

    private String pantryHandShakeResponse = "";

    /**
     * A missing required key, a mistyped value or an empty objectClassRule array makes this throw
     * JSONException, so no partially built rule set is returned.
     */
    public BasicAuthenRule(String response) throws JSONException {
        this.pantryHandShakeResponse = response;
        JSONObject object = new JSONObject(response);
        mClientIp = object.getString(ConstancePantryHandShake.ResponseParams.clientIp.name());
        mCurrentNetwork = object.getString(ConstancePantryHandShake.ResponseParams.currentNetwork.name());
        JSONArray array = object.getJSONArray(ConstancePantryHandShake.ResponseParams.objectClassRule.name());
        JSONObject objRule = array.getJSONObject(0).getJSONObject(ConstancePantryHandShake.ResponseParams.rule.name());
        JSONArray objProperties = objRule.getJSONArray(ConstancePantryHandShake.ResponseParams.properties.name());
        Debugger.log("ruleProperties size: " + objProperties.length());
        ruleProperties = new HashMap<>();
        for (int i = 0; i < objProperties.length(); i++) {
            JSONObject obj = objProperties.getJSONObject(i);
            RuleProperties property = new RuleProperties(obj);
            String key = property.getEvent();
            // put overwrites on a repeated key, so when several rules in any of these arrays share
            // an event, only the last one is kept.
            ruleProperties.put(key, property);
        }
        JSONArray objLogin = objRule.getJSONArray(ConstancePantryHandShake.ResponseParams.login.name());
        Debugger.log("ruleLogin size: " + objLogin.length());
        ruleLogin = new HashMap<>();
        for (int i = 0; i < objLogin.length(); i++) {
            JSONObject obj = objLogin.getJSONObject(i);
            RuleLogin login = new RuleLogin(obj);
            String key = login.getEvent();
            ruleLogin.put(key, login);
        }

        JSONArray objLogout = objRule.getJSONArray(ConstancePantryHandShake.ResponseParams.logout.name());
        ruleLogout = new HashMap<>();
        for (int i = 0; i < objLogout.length(); i++) {
            JSONObject obj = objLogout.getJSONObject(i);
            RuleLogout logout = new RuleLogout(obj);
            String key = logout.getEvent();
            ruleLogout.put(key, logout);
        }

        // Any failure here is logged and swallowed. If the array is absent, the field keeps its
        // empty initial map; if a later element fails, the map keeps the rules added before it.
        try {
            JSONArray objKeepAlive = objRule.getJSONArray(ConstancePantryHandShake.ResponseParams.keepalive.name());
            ruleKeepAlive = new HashMap<>();
            for (int i = 0; i < objKeepAlive.length(); i++) {
                JSONObject obj = objKeepAlive.getJSONObject(i);
                RuleKeepAlive keepAlive = new RuleKeepAlive(obj);
                String key = keepAlive.getEvent();
                ruleKeepAlive.put(key, keepAlive);
            }
        } catch (Exception e) {
            Debugger.logE("Get Rule keepAlive error: " + e.getMessage());
        }
    }

    public String getClientIp() {
        return mClientIp;
    }

    public String getCurrentNetwork() {
        return mCurrentNetwork;
    }

    public String getPantryHandShakeResponse() {
        return pantryHandShakeResponse;
    }

    /**
     * Returns null when the event has no rule, including when the keep-alive section was missing;
     * the other rule getters likewise return null for unknown events.
     */
    public RuleKeepAlive getRuleKeeplive(String event) {
        return ruleKeepAlive.get(event);
    }

    public RuleLogin getRuleLogin(String event) {
        return ruleLogin.get(event);
    }

    public RuleLogout getRuleLogout(String event) {
        return ruleLogout.get(event);
    }

    public RuleProperties getRuleProperty(String event) {
        return ruleProperties.get(event);
    }

    @Override
    public String toString() {
        return String.format("clientIp: %s, currentNetwork: %s", mClientIp, mCurrentNetwork);
    }
}
