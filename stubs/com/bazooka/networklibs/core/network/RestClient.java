// Stand-in for the maker's network library (com.bazooka.networklibs): the client holding the service.
package com.bazooka.networklibs.core.network;

import com.bazooka.networklibs.core.ApiService;

public class RestClient {

    private static final RestClient INSTANCE = new RestClient();
    private final ApiService service = new ApiService();

    public static RestClient getInstance() {
        return INSTANCE;
    }

    public ApiService getService() {
        return service;
    }
}
