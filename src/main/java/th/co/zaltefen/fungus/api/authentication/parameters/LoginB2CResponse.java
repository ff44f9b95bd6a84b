/*
 * Serializable holder for B2C login results: auth code, result code, public and private ids, and
 * credential. Only authCode is taken from the constructor, and the other fields start empty and
 * are filled through setters. The exception is authenType, which has no setter and so stays
 * "email".
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

public class LoginB2CResponse implements Serializable {

    private static final long serialVersionUID = -104678126706280560L;
    private String resultCode = "";
    private String authCode = "";
    private String publicId = "";
    private String privateId = "";
    private String credential = "";
    private String authenType = "email";

    public LoginB2CResponse(String authCode, String resultCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAuthenType() {
        return authenType;
    }

    public String getCredential() {
        return credential;
    }

    public String getPrivateId() {
        return privateId;
    }

    public String getPublicId() {
        return publicId;
    }

    /**
     * Returns an empty string until setResultCode has been called.
     */
    public String getResultCode() {
        return resultCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setPrivateId(String privateId) {
        this.privateId = privateId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
