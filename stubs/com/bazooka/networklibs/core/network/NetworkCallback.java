// Stand-in for the maker's network library (com.bazooka.networklibs): the result callback, called on the main thread.
package com.bazooka.networklibs.core.network;

public interface NetworkCallback<T> {

    void onSuccess(T response);

    void onFailed(NetworkError error);
}
