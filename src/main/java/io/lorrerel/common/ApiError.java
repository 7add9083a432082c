package io.lorrerel.common;

/**
 * An error code with its text. For server errors the code is the server's and the message is the
 * body it sent (plain text or JSON, e.g. for 408, 409, 411 and 420).
 */
public class ApiError {
    private final int code;
    private final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message == null ? "" : message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return "[" + code + "] " + message;
    }

    @Override
    public String toString() {
        return "ApiError{code=" + code + ", message=" + message + "}";
    }
}
