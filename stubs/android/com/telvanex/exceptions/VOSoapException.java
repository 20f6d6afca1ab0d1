// Stand-in for the telvanex DRM stack's failure that carries the licence server's answer (no registry serves it).
package com.telvanex.exceptions;

public class VOSoapException extends VOException {
    private final String soapMessage;
    private final String customData;
    private final String redirectUrl;

    public VOSoapException(VOStatusCode statusCode, String soapMessage, String customData, String redirectUrl) {
        super(statusCode, soapMessage);
        this.soapMessage = soapMessage;
        this.customData = customData;
        this.redirectUrl = redirectUrl;
    }

    public String getSoapMessage() {
        return soapMessage;
    }
}
