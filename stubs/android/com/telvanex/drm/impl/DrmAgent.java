// Plain stand-in for the telvanex DRM agent base (no registry serves it; the DRM engine under it is the device's).
// It keeps the agent's context, type and personalization data; remote personalization posts the public data to the
// personalization server.
package com.telvanex.drm.impl;

import android.content.Context;
import android.media.MediaDrm;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import com.telvanex.voplayer.VOPlayer;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public abstract class DrmAgent {
    private static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);
    private static Context applicationContext;

    protected final EDrmType drmType;
    protected final Context context;
    protected final VOPlayer player;
    private String personalizationServerUrl;
    private String personalizationPublicData = "";

    protected DrmAgent(Context context, EDrmType type, VOPlayer player) {
        this.drmType = type;
        this.context = context;
        this.player = player;
    }

    /** Makes the DRM engine ready for the agents of the app. */
    public static void initialize(Context context) throws VOException {
        if (context == null) throw new VOException(VOStatusCode.ERROR_BAD_ARGUMENTS);
        applicationContext = context.getApplicationContext();
    }

    static Context applicationContext() {
        return applicationContext;
    }

    /** Each call of an agent needs the engine ready. */
    protected void checkInitialized() throws VOException {
        if (applicationContext == null) throw new VOException(VOStatusCode.ERROR_GENERAL_FAILURE, "The DRM engine is not initialized");
    }

    /** Whether the device's DRM supports the agent's system. */
    protected boolean isSupported(EDrmType type, Context context) {
        return type == EDrmType.DRM_TYPE_PLAYREADY && MediaDrm.isCryptoSchemeSupported(PLAYREADY_UUID);
    }

    public Map<String, String> getLicenseAcquisitionCookies() {
        return Collections.emptyMap();
    }

    protected String generateCookiesHeader(Map<String, String> cookies) {
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            if (header.length() > 0) header.append("; ");
            header.append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }

    public String getPersonalizationServerUrl() {
        return personalizationServerUrl;
    }

    public void setPersonalizationServerUrl(String url) {
        personalizationServerUrl = url;
    }

    protected void setPersonalizationPublicData(String publicData) {
        personalizationPublicData = publicData == null ? "" : publicData;
    }

    /** Asks the personalization server to personalize this device with the public data. */
    public void performPersonalization() throws VOException {
        checkInitialized();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(personalizationServerUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(personalizationPublicData.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) throw new VOException(VOStatusCode.ERROR_GENERAL_FAILURE, "Personalization refused: " + code);
        } catch (java.io.IOException e) {
            throw new VOException(VOStatusCode.ERROR_GENERAL_FAILURE, e.getMessage());
        }
    }
}
