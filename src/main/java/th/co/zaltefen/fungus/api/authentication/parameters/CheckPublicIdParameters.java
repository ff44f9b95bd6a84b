/*
 * Immutable request values for a public id check: client IP, public id, channel and authentication
 * type.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public class CheckPublicIdParameters {
    private String channel = "";
    private String publicId = "";
    private String clientIp = "";
    private String authenType = "";

    /**
     * Arguments come in the order clientIp, publicId, channel, authenType; all are strings, so a
     * swapped pair compiles without complaint.
     */
    public CheckPublicIdParameters(String clientIp, String publicId, String channel, String authenType) {
        this.clientIp = clientIp;
        this.publicId = publicId;
        this.channel = channel;
        this.authenType = authenType;
    }

    public String getAuthenType() {
        return authenType;
    }

    public String getChannel() {
        return channel;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getPublicId() {
        return publicId;
    }

}
