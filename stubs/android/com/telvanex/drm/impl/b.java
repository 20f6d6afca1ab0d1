// Stand-in for the telvanex DRM stack's challenge type, under the name PlayReadyDrmAgent uses (no registry serves it).
package com.telvanex.drm.impl;

import com.telvanex.drm.VOCommonDrmAgent;

class b extends VOCommonDrmAgent.VODrmChallenge {
    b(Integer id) {
        super(id);
    }
}
