// Stand-in for Google Play services' Status: a status code, not kept since nothing reads it.
package com.google.android.gms.common.api;

public final class Status {

    public Status(int statusCode) {
    }
}
