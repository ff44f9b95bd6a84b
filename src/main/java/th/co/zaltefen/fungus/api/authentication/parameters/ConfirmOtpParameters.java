/*
 * Holds the inputs of an OTP confirmation: access token, MSISDN, OTP and transaction id fixed at
 * construction, plus a service flag that is the only mutable value.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public final class ConfirmOtpParameters {
    private String mService = "";
    private String mTransactionId = "";
    private String mAccessToken = "";
    private String mMsisdn = "";
    private String mOtp = "";

    /**
     * The order is accessToken, msisdn, otpPw, transactionId. The service flag is not taken here
     * and stays empty until setService is called.
     */
    public ConfirmOtpParameters(String accessToken, String msisdn, String otpPw, String transactionId) {
        mAccessToken = accessToken;
        mMsisdn = msisdn;
        mOtp = otpPw;
        mTransactionId = transactionId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getMsisdn() {
        return mMsisdn;
    }

    public String getOtpPw() {
        return mOtp;
    }

    public String getService() {
        return mService;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    /**
     * Set flag for confirm otp service
     */
    public void setService(String service) {
        mService = service;
    }
}
