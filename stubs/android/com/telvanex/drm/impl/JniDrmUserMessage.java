// Stand-in for the telvanex DRM engine's message from a licence server (no registry serves it).
package com.telvanex.drm.impl;

public class JniDrmUserMessage {
    private String soapMessage;

    public boolean isSet() {
        return soapMessage != null;
    }

    void setSoapMessage(String soapMessage) {
        this.soapMessage = soapMessage;
    }

    public String getSoapMessage() {
        return soapMessage;
    }

    public String getCustomData() {
        return null;
    }

    public String getRedirectUrl() {
        return null;
    }
}
