/*
 * Serializable request values for a B2C login. The short constructor sets only privateId and
 * authenType, leaving publicId, credential and accessToken empty; the long one also normalizes
 * publicId. The template name, the default-template flag, the credential and the access token can
 * be changed after construction.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

public class LoginB2CParameters implements Serializable {
    private static final long serialVersionUID = -104678126706280560L;
    private String publicId = "";
    private String privateId = "";
    private String credential = "";
    /**
     * The "email" default never survives construction, because both constructors assign
     * authenType.
     */
    private String authenType = "email";
    private String accessToken = "";
    private String templateName = "";
    /**
     * Starts true, and only setDefaultTemplate changes it; the template name likewise changes only
     * through setTemplateName.
     */
    private boolean defaultTemplate = true;

    public LoginB2CParameters(String privateId, String authenType) {
        this.privateId = privateId;
        this.authenType = authenType;
    }

    public LoginB2CParameters(String privateId, String publicId, String credential, String authenType, String accessToken) {
        this.privateId = privateId;
        this.publicId = publicId;
        this.credential = credential;
        this.authenType = authenType;
        this.accessToken = accessToken;

        // Public ids starting with "88" get the playbox domain appended
        if (this.publicId.length() > 2 && this.publicId.indexOf("@playbox") == -1 && this.publicId.substring(0, 2).equals("88")) {
            this.publicId += "@playbox.co.th";
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthenType() {
        return authenType;
    }

    public String getCredential() {
        return credential;
    }

    public boolean getDefaultTemplate() {
        return defaultTemplate;
    }

    public String getPrivateId() {
        return privateId;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setDefaultTemplate(boolean defaultTemplate) {
        this.defaultTemplate = defaultTemplate;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

}
