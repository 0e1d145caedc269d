/*
 * Stand-in for the device's DRM: the DRM plugins (Widevine among them) that android.media.MediaDrm
 * reaches on a phone. Robolectric has none. This shadow holds no device values of its own: the start
 * and each test set the schemes the device supports, its properties and whether a session opens.
 */
package cpx.trunks.phoneinfo.stubs;

import android.media.MediaDrm;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    public static final Set<UUID> schemes = new HashSet<>();
    public static final Map<String, String> stringProperties = new HashMap<>();
    public static final Map<String, byte[]> byteArrayProperties = new HashMap<>();
    public static boolean sessionOpens;

    @Implementation
    protected static boolean isCryptoSchemeSupported(UUID uuid) {
        return schemes.contains(uuid);
    }

    @Implementation
    protected void __constructor__(UUID uuid) throws UnsupportedSchemeException {
        if (!schemes.contains(uuid)) throw new UnsupportedSchemeException("Unsupported scheme " + uuid);
    }

    @Implementation
    protected byte[] openSession() throws ResourceBusyException {
        if (!sessionOpens) throw new ResourceBusyException("No session can be opened");
        // Returns a new random id on each call rather than one issued by a DRM plugin.
        return UUID.randomUUID().toString().getBytes();
    }

    /**
     * Ignores the session id and closes nothing, whereas MediaDrm closes the session.
     */
    @Implementation
    protected void closeSession(byte[] sessionId) {
    }

    /** Nothing to free: the stand-in holds no native plugin object. */
    @Implementation
    protected void release() {
    }

    @Implementation
    protected String getPropertyString(String name) {
        return property(stringProperties, name);
    }

    @Implementation
    protected byte[] getPropertyByteArray(String name) {
        return property(byteArrayProperties, name);
    }

    /** A plugin rejects a property it does not hold. */
    private static <T> T property(Map<String, T> properties, String name) {
        T value = properties.get(name);
        if (value == null) throw new IllegalStateException("Unknown property " + name);
        return value;
    }
}
