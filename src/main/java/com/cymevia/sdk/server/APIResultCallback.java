package com.cymevia.sdk.server;

/**
 * Hears the answer to one server request: either the server's result or a failure.
 *
 * @param <T> the type of data the request asks for
 */
public interface APIResultCallback<T> {

    /** Called with the server's answer; its data may be null. */
    void onServerResult(ResultData<?> resultData);

    /** Called when the request failed, with the response state it failed with. */
    void onFailed(int responseState);
}
