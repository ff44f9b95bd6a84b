package th.co.zaltefen.fungus.api.authentication.parameters;

import org.json.JSONException;

import th.co.zaltefen.fungus.data.BasicAuthenRule;

/**
 * The hand shake answer: the login rule and the network the gateway sees.
 */
public final class PantryHandShakeResponse {

    private BasicAuthenRule basicAuthenRule;

    public PantryHandShakeResponse(String response) throws JSONException {
        basicAuthenRule = new BasicAuthenRule(response);
    }

    public BasicAuthenRule getBasicAuthenRule() {
        return basicAuthenRule;
    }
}
