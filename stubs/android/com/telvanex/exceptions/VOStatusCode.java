// Stand-in for the telvanex DRM stack's status codes (no registry serves it).
package com.telvanex.exceptions;

public enum VOStatusCode {
    SUCCESS, ERROR_GENERAL_FAILURE, ERROR_BAD_ARGUMENTS, ERROR_FILE_ACCESS
}
