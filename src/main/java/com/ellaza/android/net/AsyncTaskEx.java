package com.ellaza.android.net;

import android.os.AsyncTask;

/**
 * An AsyncTask with a description of what it does.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    private String description;

    public AsyncTaskEx() {
    }

    public AsyncTaskEx(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description != null ? description : super.toString();
    }
}
