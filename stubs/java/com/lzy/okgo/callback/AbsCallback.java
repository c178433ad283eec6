/* Replacement for OkGo's callback base: called on the main thread, start first and finish last. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public abstract class AbsCallback<T> {

    public void onStart(PostRequest<T> request) {
    }

    public abstract void onSuccess(Response<T> response);

    /** HTTP 404 or 5xx, or no answer at all. */
    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    /** Turns the HTTP body into T; called off the main thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
