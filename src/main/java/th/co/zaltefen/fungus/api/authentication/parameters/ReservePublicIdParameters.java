package th.co.zaltefen.fungus.api.authentication.parameters;

/**
 * The values of a public id check, with the public id a reservation asks for; registration adds
 * its own to them.
 */
public class ReservePublicIdParameters extends CheckPublicIdParameters {
    private String anPublicId = "";

    public ReservePublicIdParameters(String clientIp, String publicId, String channel, String authenType) {
        super(clientIp, publicId, channel, authenType);
    }

    public String getAnPublicId() {
        return anPublicId;
    }

    public void setAnPublicId(String anPublicId) {
        this.anPublicId = anPublicId;
    }
}
