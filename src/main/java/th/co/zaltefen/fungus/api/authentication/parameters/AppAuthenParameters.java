/*
 * Immutable holder for the privateId passed into an app authentication call, set once in the
 * constructor.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public final class AppAuthenParameters {
    private String privateId = "";

    public AppAuthenParameters(String privateId) {
        this.privateId = privateId;
    }

    public String getPrivateId() {
        return privateId;
    }
}
