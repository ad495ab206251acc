/*
 * Supplies an app id string through its single method getAppId.
 */
package appid;

public interface AppIdSource {
    String getAppId();
}
