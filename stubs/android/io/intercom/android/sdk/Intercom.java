// Stand-in for the Intercom messenger SDK (io.intercom.android:intercom-sdk): every served version
// needs OkHttp 4 and a flexbox library that no registry serves, while the app is written for
// OkHttp 3. It takes the app's calls and shows no messenger.
package io.intercom.android.sdk;

import android.app.Application;
import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    public enum Visibility { VISIBLE, GONE }

    private static Intercom client;

    public static void initialize(Application application, String apiKey, String appId) {
        client = new Intercom();
    }

    public static Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Intercom.initialize() has not been called");
        }
        return client;
    }

    public void registerIdentifiedUser(Registration registration) {
    }

    public void updateUser(UserAttributes userAttributes) {
    }

    public void logout() {
    }

    public void setLauncherVisibility(Visibility visibility) {
    }

    public void setBottomPadding(int padding) {
    }
}
