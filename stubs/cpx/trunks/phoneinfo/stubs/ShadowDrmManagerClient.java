/*
 * Stand-in for the device's DRM: the DRM engines that android.drm.DrmManagerClient lists on a phone.
 * Robolectric has none. This shadow holds no engines of its own: the start and each test set them.
 */
package cpx.trunks.phoneinfo.stubs;

import android.content.Context;
import android.drm.DrmManagerClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DrmManagerClient.class)
public class ShadowDrmManagerClient {
    public static String[] engines = {};

    @Implementation
    protected void __constructor__(Context context) {
    }

    /** Nothing to free: the stand-in holds no native DRM service object. */
    @Implementation
    protected void release() {
    }

    /**
     * Returns a copy of whatever the tests set, not the engines installed on the phone.
     */
    @Implementation
    protected String[] getAvailableDrmEngines() {
        return engines.clone();
    }
}
