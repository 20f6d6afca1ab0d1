// Plain stand-in for the telvanex DRM engine (native code of the device's DRM; no registry serves it). It checks the
// provisioning data of a personalization, runs initiators against their licence server or from their file, and
// numbers the challenges it makes; it holds no keys and decrypts nothing.
package com.telvanex.drm.impl;

import com.telvanex.exceptions.VOStatusCode;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class JniDrmManager {
    private static final AtomicInteger challenges = new AtomicInteger();

    private JniDrmManager() {}

    /** Personalizes the device from the provisioning data left in the folder. */
    public static VOStatusCode PerformLocalPersonalization(String folder) {
        File data = new File(folder, "provisioning.dat");
        if (!data.isFile() || data.length() == 0) return VOStatusCode.ERROR_FILE_ACCESS;
        return VOStatusCode.SUCCESS;
    }

    /** Sends the initiator to its licence server; a refusal leaves the server's answer in the message. */
    public static VOStatusCode ExecuteInitiatorUrl(String url, String cookies, JniDrmUserMessage message) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (!cookies.isEmpty()) connection.setRequestProperty("Cookie", cookies);
            int code = connection.getResponseCode();
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (body != null) body.transferTo(answer);
            connection.disconnect();
            if (code == HttpURLConnection.HTTP_OK) return VOStatusCode.SUCCESS;
            message.setSoapMessage("HTTP " + code + " " + answer);
            return VOStatusCode.ERROR_GENERAL_FAILURE;
        } catch (java.io.IOException e) {
            return VOStatusCode.ERROR_GENERAL_FAILURE;
        }
    }

    /** Runs an initiator held in a file: the licence server URL that it names. */
    public static VOStatusCode ExecuteInitiatorFile(String path, String cookies, JniDrmUserMessage message) {
        try {
            String url = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").trim();
            if (!url.startsWith("http://") && !url.startsWith("https://")) return VOStatusCode.ERROR_BAD_ARGUMENTS;
            return ExecuteInitiatorUrl(url, cookies, message);
        } catch (java.io.IOException e) {
            return VOStatusCode.ERROR_FILE_ACCESS;
        }
    }

    /** Makes a challenge for the initiator's custom data and gives its number. */
    public static Map.Entry<VOStatusCode, Integer> GenerateChallengeFromInitiator(EDrmType type, String customData) {
        if (customData == null) return new AbstractMap.SimpleEntry<>(VOStatusCode.ERROR_BAD_ARGUMENTS, null);
        return new AbstractMap.SimpleEntry<>(VOStatusCode.SUCCESS, challenges.incrementAndGet());
    }
}
