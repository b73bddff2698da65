// Stand-in for the maker's network library setup (com.bazooka.networklibs): holds the server address.
package com.bazooka.networklibs;

/**
 * The system property networklibs.baseUrl, read at each request, replaces the address given to
 * init, so a run or test can point the game at a server on this machine.
 */
public class NetworkConfig {

    public static final String PROPERTY_BASE_URL = "networklibs.baseUrl";

    private static String baseUrl;

    public static void init(String baseUrl, boolean devMode) {
        NetworkConfig.baseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return System.getProperty(PROPERTY_BASE_URL, baseUrl);
    }
}
