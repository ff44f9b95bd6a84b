/*
 * Wraps an IP check reply. The raw response string goes to the ApiCommonResponse constructor, and
 * this class adds a forwardedFor value that the caller supplies rather than one read from the
 * JSON.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;

import th.co.zaltefen.fungus.api.ApiCommonResponse;
import th.co.zaltefen.fungus.exception.FungusException;

public final class CheckIpResponse extends ApiCommonResponse implements Serializable {

    private static final long serialVersionUID = -7315529477067329516L;

    private String forwardedFor = "";

    public CheckIpResponse(String response, String forwardedFor) throws JSONException, FungusException {
        super(response);
        this.forwardedFor = forwardedFor;
    }

    public String getForwaredFor() {
        return forwardedFor;
    }

}
