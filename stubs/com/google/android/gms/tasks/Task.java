// Stand-in for Google Play services' Task: the outcome of an asynchronous call.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();
}
