// Stand-in for Amazon APS's AdError (com.amazon.device.ads).
package com.amazon.device.ads;

public class AdError {
    /**
     * Only REQUEST_ERROR here; APS defines further codes.
     */
    public enum ErrorCode {
        REQUEST_ERROR
    }

    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
