package th.co.zaltefen.fungus.api.authentication.parameters;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.api.ApiCommonResponse;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * The network the gateway sees the device on. A body without one, as the emulator's, is the
 * "OTHERWISE" network.
 */
public final class CheckNetworkResponse extends ApiCommonResponse {

    private static final long serialVersionUID = 4127760712204816537L;

    private String networkType = "";

    public CheckNetworkResponse(String response) throws JSONException, FungusException {
        super(response);
        networkType = new JSONObject(response).optString(StartUpParameter.ServiceResponseTag.NETWORK_TYPE.getName(), "OTHERWISE");
    }

    public String getNetworkType() {
        return networkType;
    }
}
