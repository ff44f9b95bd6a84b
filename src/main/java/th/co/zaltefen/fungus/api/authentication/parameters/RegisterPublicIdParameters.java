package th.co.zaltefen.fungus.api.authentication.parameters;

public final class RegisterPublicIdParameters extends ReservePublicIdParameters {

    private String privateId = "";
    private String credential = "";

    /**
     * clientIp, publicId, channel and authenType go to ReservePublicIdParameters. Only privateId and
     * credential are held here.
     */
    public RegisterPublicIdParameters(String privateId, String credential, String clientIp, String publicId, String channel, String authenType) {
        super(clientIp, publicId, channel, authenType);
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
