/*
 * Pair of app id and app name taken from one listOfApp entry of a reserve public id reply.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public class ListOfApp {
    private String appId = "";
    private String appName = "";

    public ListOfApp(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public String toString() {
        // For appId "A1" and appName "Mail" this yields "appId: A1, appName: Mail".
        return String.format("appId: %s, appName: %s", getAppId(), getAppName());
    }
}
