/*
 * Immutable bundle of the eight string values sent with an IP check request. They are set only
 * through the constructor and read back through getters.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public class CheckIpParameters {
    private String channel = "";
    private String lang = "";
    private String deviceId = "";
    private String publicId = "";
    private String appName = "";
    private String partnerId = "";
    private String authenType = "";
    private String defaultTemplate = "";

    /**
     * The argument order (publicId, appName, partnerId, channel, lang, deviceId, authenType,
     * defaultTemplate) differs from the field declaration order. Since all eight are strings, the
     * compiler will not catch swapped arguments, and a null argument replaces the empty default.
     */
    public CheckIpParameters(String publicId, String appName, String partnerId, String channel, String lang, String deviceId, String authenType, String defaultTemplate) {
        this.publicId = publicId;
        this.appName = appName;
        this.partnerId = partnerId;
        this.channel = channel;
        this.lang = lang;
        this.deviceId = deviceId;
        this.authenType = authenType;
        this.defaultTemplate = defaultTemplate;

    }

    public String getAppName() {
        return appName;
    }

    public String getAuthenType() {
        return authenType;
    }

    public String getChannel() {
        return channel;
    }

    public String getDefaultTemplate() {
        return defaultTemplate;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLang() {
        return lang;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPublicId() {
        return publicId;
    }
}
