// Stand-in for the maker's network library (com.bazooka.networklibs): the client holding the service.
package com.bazooka.networklibs.core.network;

import com.bazooka.networklibs.core.ApiService;

public class RestClient {

    private static RestClient instance;
    private final ApiService service = new ApiService();

    public static synchronized RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
