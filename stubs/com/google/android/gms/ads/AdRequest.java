// Stand-in for the ads SDK's AdRequest (the SDK is not served here): a request for a test
// device, which the ad stand-ins take as it is.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
