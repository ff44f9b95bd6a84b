package th.co.zaltefen.fungus.api.authentication.parameters;

public final class RegisterPublicIdParameters extends ReservePublicIdParameters {

    private String privateId = "";
    private String credential = "";

    /**
     * publicId, channel, lang and deviceId go to ReservePublicIdParameters. Only privateId and
     * credential are held here.
     */
    public RegisterPublicIdParameters(String privateId, String credential, String publicId, String channel, String lang, String deviceId) {
        super(publicId, channel, lang, deviceId);
        this.privateId = privateId;
        this.credential = credential;
    }

    public String getCredential() {
        return credential;
    }

    public String getPrivateId() {
        return privateId;
    }
}
