/*
 * Immutable pair of a reply's code and data. TPConnection builds it with null data when the reply
 * line has none.
 */
package tpconnection;

/**
 * A controller's reply: its code ("OK" or an error word) and its data.
 */
public class Response<T> {
    private final String mCode;
    private final T mData;

    public Response(String code, T data) {
        mCode = code;
        mData = data;
    }

    public String code() {
        return mCode;
    }

    public T data() {
        return mData;
    }
}
