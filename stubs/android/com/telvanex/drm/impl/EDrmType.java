// Stand-in for the telvanex DRM stack's DRM systems (no registry serves it).
package com.telvanex.drm.impl;

public enum EDrmType {
    DRM_TYPE_PLAYREADY
}
