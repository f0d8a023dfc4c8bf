package com.cymevia.sdk.server;

/**
 * A server's answer: its response code and the data parsed from it (null when there is none).
 *
 * @param <T> the type of the data
 */
public class ResultData<T> {

    private final int mResponseCode;
    private final T mData;

    public ResultData(int responseCode, T data) {
        mResponseCode = responseCode;
        mData = data;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public T getData() {
        return mData;
    }
}
