// Stand-in for the ad service's request: it only carries the test device that the screens name.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    final String testDevice;

    AdRequest(String testDevice) {
        this.testDevice = testDevice;
    }

    public static class Builder {
        private String testDevice;

        public Builder addTestDevice(String device) {
            // Keeps only the last device; the ads library's builder collects each one added.
            this.testDevice = device;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevice);
        }
    }
}
