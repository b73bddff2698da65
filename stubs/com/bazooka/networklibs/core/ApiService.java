// Stand-in for the maker's network library (com.bazooka.networklibs): the server's more-games endpoints.
package com.bazooka.networklibs.core;

import com.bazooka.networklibs.NetworkConfig;
import com.bazooka.networklibs.core.model.MoreAppSuggest;
import com.bazooka.networklibs.core.network.NetCall;
import com.bazooka.networklibs.core.network.NetResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Each call is a GET of {@code <base url><path>?lang=<language>}.
 */
public class ApiService {

    private static final Type MORE_APP_SUGGEST = new TypeToken<NetResponse<MoreAppSuggest>>() {}.getType();

    public NetCall<NetResponse<MoreAppSuggest>> getMoreGameSuggest(String lang) {
        return new NetCall<>(url("more_game_suggest", lang), MORE_APP_SUGGEST);
    }

    public NetCall<NetResponse<MoreAppSuggest>> getMoreGameHorizontalSuggest(String lang) {
        return new NetCall<>(url("more_game_horizontal_suggest", lang), MORE_APP_SUGGEST);
    }

    private static String url(String path, String lang) {
        return NetworkConfig.getBaseUrl() + path + "?lang=" + lang;
    }
}
