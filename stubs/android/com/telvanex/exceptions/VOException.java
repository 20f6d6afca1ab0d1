// Stand-in for the telvanex DRM stack's failure (no registry serves it).
package com.telvanex.exceptions;

public class VOException extends Exception {
    private final VOStatusCode statusCode;

    public VOException(VOStatusCode statusCode) {
        this(statusCode, statusCode.name());
    }

    public VOException(VOStatusCode statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public VOStatusCode getStatusCode() {
        return statusCode;
    }
}
