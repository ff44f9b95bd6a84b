/*
 * Parses a public id check reply. The raw JSON goes to ApiCommonResponse first. This class then
 * reads an optional isFirstRegister flag and an optional status string array from its own
 * JSONObject built from the same text.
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

public final class CheckPublicIdResponse extends ApiCommonResponse implements Serializable {

    private static final long serialVersionUID = -537487168788594209L;

    private boolean isFirstRegister = false;
    private String[] status;

    /**
     * Parsing check publicId response
     */
    public CheckPublicIdResponse(String response) throws JSONException, FungusException {
        super(response);

        JSONObject jobj = new JSONObject(response);

        // A missing or non-boolean isFirstRegister is ignored, so the flag stays false.
        try {
            isFirstRegister = jobj.getBoolean("isFirstRegister");
        } catch (JSONException e) {}

        // JSON errors here, such as no status tag or a value that is not an array, are swallowed
        // and status stays null. Any other exception during the copy is logged and rethrown as
        // FungusException with ERROR_CODE_90005.
        try {
            // Parsing "status" tag
            JSONArray jList = jobj.getJSONArray("status");
            status = new String[jList.length()];
            for (int i = 0; i < jList.length(); i++) {
                status[i] = jList.getString(i);
            }
        } catch (JSONException e) {
            // No need to throws this exception
        } catch (Exception e) {
            Debugger.logE("Parsing 'status' error: " + e.getMessage());
            throw new FungusException(FungusCode.ERROR_CODE_90005);
        }

    }

    /**
     * Null when the reply had no usable status array, so callers must check before iterating.
     */
    @Nullable
    public String[] getStatus() {
        return status;
    }

    public boolean isFirstRegister() {
        return isFirstRegister;
    }
}
