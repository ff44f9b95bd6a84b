/*
 * Carries send OTP inputs together with a process-wide cooldown. The static mDelayTime is shared
 * by all instances, so calling setDelayTime after one request makes isDelayTime true for every
 * instance until the interval passes.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public final class SendOtpParameters {
    /**
     * OTP request delay time (1 minute).
     */
    public static final long OTP_DELAY_TIME = 1 * 60 * 1000;
    /**
     * Holds an absolute deadline in epoch milliseconds, not a duration; 0 means no cooldown has
     * been set since the class loaded.
     */
    public static long mDelayTime = 0;

    private String mService = "";
    private String mAccessToken = "";
    protected String mMsisdn = "";
    private String mSecurityLevel = "";

    public SendOtpParameters(String sAccessToken, String sMsisdn, String sSecurityLevel) {
        mAccessToken = sAccessToken;
        mMsisdn = sMsisdn;
        mSecurityLevel = sSecurityLevel;
    }

    public static void clearDelayTime() {
        // Sets the deadline to now, and because isDelayTime uses a strict greater-than, it returns
        // false at once.
        mDelayTime = System.currentTimeMillis();
    }

    /**
     * Check is delay time
     */
    public static boolean isDelayTime() {
        return mDelayTime > System.currentTimeMillis();
    }

    /**
     * Set delay time: isDelayTime is true for the next OTP_DELAY_TIME.
     */
    public static void setDelayTime() {
        // Example: called at 1,000,000 ms it stores 1,060,000, and isDelayTime stays true until
        // the clock reaches 1,060,000.
        mDelayTime = System.currentTimeMillis() + OTP_DELAY_TIME;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getMsisdn() {
        return mMsisdn;
    }

    public String getSecurityLevel() {
        return mSecurityLevel;
    }

    public String getService() {
        return mService;
    }

    public void setService(String service) {
        mService = service;
    }
}
