// Stand-in for the telvanex DRM stack's common agent types (no registry serves it).
package com.telvanex.drm;

public interface VOCommonDrmAgent {
    /** A licence challenge that the DRM engine made, known by its id. */
    class VODrmChallenge {
        private final Integer id;

        public VODrmChallenge(Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return id;
        }
    }
}
