// Stand-in for Intercom's UserAttributes (see Intercom.java).
package io.intercom.android.sdk;

public class UserAttributes {
    public static class Builder {
        /**
         * The email is dropped here, unlike Intercom's builder, which keeps it.
         */
        public Builder withEmail(String email) {
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes();
        }
    }
}
