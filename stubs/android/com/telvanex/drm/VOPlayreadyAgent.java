// Stand-in for the telvanex DRM stack's PlayReady agent contract (no registry serves it).
package com.telvanex.drm;

import android.net.Uri;
import com.telvanex.exceptions.VOException;

public interface VOPlayreadyAgent {
    void executeInitiator(Uri initiator) throws VOException;

    void executeInitiator(String initiator) throws VOException;

    VOCommonDrmAgent.VODrmChallenge generateInitiatorChallenge(String customData) throws VOException;

    String getVersion() throws VOException;

    void performPersonalization() throws VOException;

    void setPersonalizationCustomData(String publicData);
}
