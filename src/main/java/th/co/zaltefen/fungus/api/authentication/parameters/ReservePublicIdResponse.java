/*
 * Parses a reserve public id reply into optional fields: two strings (fbbId, privateId), three
 * string arrays (status, type, template_name) and two lists (listOfPublicId, and listOfApp as
 * ListOfApp objects). The constructor reads them in sequence from one JSONObject after handing the
 * raw text to ApiCommonResponse. Missing tags are logged and skipped, so the strings default to an
 * empty string while the arrays and lists stay null.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ApiCommonResponse;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

public final class ReservePublicIdResponse extends ApiCommonResponse implements Serializable {

    private static final long serialVersionUID = -4352216732570830560L;

    private String privateId;
    private String fbbId;

    private String[] status;
    private String[] type;
    private String[] templateName;
    private ArrayList<String> listOfPublicId;
    private ArrayList<ListOfApp> listOfApp;

    public ReservePublicIdResponse(String response) throws JSONException, FungusException {
        super(response);
        JSONObject jObj = new JSONObject(response);

        fbbId = getOptionalString(jObj, "fbbId");

        privateId = getOptionalString(jObj, "privateId");

        status = getOptionalArrayString(jObj, "status");

        type = getOptionalArrayString(jObj, "type");

        // The JSON key is the snake_case "template_name", unlike the camelCase keys around it.
        templateName = getOptionalArrayString(jObj, "template_name");

        // A missing or non-array listOfPublicId leaves the field null instead of an empty list.
        // Unlike the array helper, this block converts no other exception to FungusException.
        try {
            JSONArray jList = jObj.getJSONArray("listOfPublicId");

            listOfPublicId = new ArrayList<String>();

            for (int i = 0; i < jList.length(); i++) {
                listOfPublicId.add(jList.getString(i));
            }
        } catch (JSONException e) {
            Debugger.logE("Missing 'listOfPublicId' (Optional)");
        }

        try {
            // Parsing "listOfApp" tag
            JSONArray jList = jObj.getJSONArray("listOfApp");
            listOfApp = new ArrayList<ListOfApp>();

            // A non-object element makes getJSONObject throw, and the catch below then ends the
            // loop, leaving listOfApp with only the entries before it. Example: an array of an
            // object, then "x", then another object yields one ListOfApp.
            for (int i = 0; i < jList.length(); i++) {
                JSONObject subJObj = jList.getJSONObject(i);

                // A missing appId or appName becomes an empty string, so the entry is still added
                // with that field blank.
                String appId = getOptionalString(subJObj, "appId");
                String appName = getOptionalString(subJObj, "appName");

                listOfApp.add(new ListOfApp(appId, appName));
            }
        } catch (JSONException e) {
            Debugger.logE("Missing 'listOfApp' (Optional)");
        }
    }

    /**
     * Parsing optional tag
     */
    private String[] getOptionalArrayString(JSONObject jobj, String tagName) throws FungusException {
        // Returns null for an absent or non-array tag, and turns any other failure into
        // ERROR_CODE_90005.
        String[] data = null;

        try {
            // Parsing Array string
            JSONArray jList = jobj.getJSONArray(tagName);
            data = new String[jList.length()];
            for (int i = 0; i < jList.length(); i++) {
                data[i] = jList.getString(i);
            }
        } catch (JSONException e) {
            Debugger.logE("Missing '" + tagName + "' (Optional)");
        } catch (Exception e) {
            Debugger.logE("Parsing '" + tagName + "' error: " + e.getMessage());
            throw new FungusException(FungusCode.ERROR_CODE_90005);
        }

        return data;
    }

    private String getOptionalString(JSONObject jobj, String tagName) {
        // Never returns null: an absent tag gives an empty string, which is why getFbbId and
        // getPrivateId carry no @Nullable.
        String data = "";

        try {
            data = jobj.getString(tagName);
        } catch (JSONException e) {
            Debugger.logE("Missing '" + tagName + "' (Optional)");
        }

        return data;
    }

    public String getFbbId() {
        return fbbId;
    }

    @Nullable
    public ArrayList<ListOfApp> getListOfApp() {
        return listOfApp;
    }

    @Nullable
    public ArrayList<String> getListOfPublicId() {
        return listOfPublicId;
    }

    public String getPrivateId() {
        return privateId;
    }

    @Nullable
    public String[] getStatus() {
        return status;
    }

    @Nullable
    public String[] getTemplateName() {
        return templateName;
    }

    @Nullable
    public String[] getType() {
        return type;
    }

}
