/*
 * Wraps a login session for the partner app; the constructor forwards all seven values unchanged
 * to LoginSession, and the fixed serialVersionUID keeps serialized sessions readable after
 * compatible changes to this class.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import th.co.zaltefen.fungus.data.LoginSession;

/**
 * The login session handed to the partner app.
 */
public class AppAuthenResponse extends LoginSession {

    private static final long serialVersionUID = -2254712937311270917L;

    public AppAuthenResponse(String accessToken, String otherId, String otherIdType, String privateId, int expireIn,
            boolean newPrivateIdFlag, String credential) {
        super(accessToken, otherId, otherIdType, privateId, expireIn, newPrivateIdFlag, credential);
    }
}
