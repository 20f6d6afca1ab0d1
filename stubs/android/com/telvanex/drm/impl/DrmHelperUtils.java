// Stand-in for the telvanex DRM stack's helpers (no registry serves it).
package com.telvanex.drm.impl;

import android.content.Context;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;

public final class DrmHelperUtils {
    private DrmHelperUtils() {}

    public static Context getContext() {
        return DrmAgent.applicationContext();
    }

    public static void throwVOException(VOStatusCode statusCode) throws VOException {
        throw new VOException(statusCode);
    }
}
