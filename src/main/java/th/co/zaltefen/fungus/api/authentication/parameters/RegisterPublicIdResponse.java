/*
 * Parses a register public id reply. The raw string goes to ApiCommonResponse, then two optional
 * string arrays, status and message, are read from a JSONObject built from the same text. Either
 * array is null when its tag is absent or is not an array, which the @Nullable getters signal to
 * callers.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import android.support.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ApiCommonResponse;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

public final class RegisterPublicIdResponse extends ApiCommonResponse implements Serializable {

    private static final long serialVersionUID = -8446030577789957318L;

    private String[] status;
    private String[] message;

    public RegisterPublicIdResponse(String response) throws JSONException, FungusException {
        super(response);

        JSONObject jobj = new JSONObject(response);

        status = getOptionalArrayString(jobj, "status");

        message = getOptionalArrayString(jobj, "message");
    }

    /**
     * Parsing optional tag
     */
    private String[] getOptionalArrayString(JSONObject jobj, String tagName) throws FungusException {
        // Returns null rather than an empty array for a missing tag, so an empty JSON array and a
        // missing tag stay distinguishable: the first gives length 0, the second gives null.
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
            // Non-JSON failures become ERROR_CODE_90005 and abort the whole constructor.
            Debugger.logE("Parsing '" + tagName + "' error: " + e.getMessage());
            throw new FungusException(FungusCode.ERROR_CODE_90005);
        }

        return data;
    }

    @Nullable
    public String[] getMessage() {
        return message;
    }

    @Nullable
    public String[] getStatus() {
        return status;
    }
}
