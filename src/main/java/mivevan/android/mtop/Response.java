package mivevan.android.mtop;

/**
 * Outcome of an MtopCall: the parsed body on success, or the error code and message on failure.
 */
public class Response<T> {
    private final boolean success;
    private final T body;
    private final int code;
    private final String message;

    private Response(boolean success, T body, int code, String message) {
        this.success = success;
        this.body = body;
        this.code = code;
        this.message = message;
    }

    public static <T> Response<T> success(T body) {
        // A success always has code 0 and a null message. An error may also pass code 0, so only
        // isSuccessful() tells the two apart.
        return new Response<>(true, body, 0, null);
    }

    public static <T> Response<T> error(int code, String message) {
        // An error never carries a body, so body() and getData() return null for it.
        return new Response<>(false, null, code, message);
    }

    public boolean isSuccessful() {
        return success;
    }

    public T body() {
        return body;
    }

    /** The parsed body, as the callers name it. */
    public T getData() {
        return body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
