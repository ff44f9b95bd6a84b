package th.co.zaltefen.fungus.api.authentication.parameters;

/**
 * The values of a public id reservation; registration adds its own to them.
 */
public class ReservePublicIdParameters {
	private String clientIp = "";
	private String publicId = "";
	private String channel = "";
	private String authenType = "";
	private String anPublicId = "";

	public ReservePublicIdParameters(String clientIp, String publicId, String channel, String authenType) {
		this.clientIp = clientIp;
		this.publicId = publicId;
		this.channel = channel;
		this.authenType = authenType;
	}

	public String getAnPublicId() {
		return anPublicId;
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

	public void setAnPublicId(String anPublicId) {
		this.anPublicId = anPublicId;
	}
}
