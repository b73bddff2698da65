// Stand-in for the maker's network library (com.bazooka.networklibs): one HTTP request, run in the background.
package com.bazooka.networklibs.core.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * enqueue GETs the URL on a new thread, reads the JSON body with Gson into the given type and
 * calls back on the main thread: onSuccess with the body, or onFailed on any I/O, HTTP or JSON
 * error and on an empty body.
 */
public class NetCall<T> {

    private static final int TIMEOUT_MS = 10000;

    private final String url;
    private final Type type;

    public NetCall(String url, Type type) {
        this.url = url;
        this.type = type;
    }

    public void enqueue(final NetworkCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                T body = null;
                String error;
                try {
                    body = fetch();
                    error = body == null ? "empty response from " + url : null;
                } catch (IOException | JsonParseException e) {
                    error = e.toString();
                }
                final T result = body;
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(new NetworkError(message));
                        }
                    }
                });
            }
        }).start();
    }

    private T fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } finally {
            connection.disconnect();
        }
    }
}
