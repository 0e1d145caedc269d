/*
 * Prints MainActivity's screen for a fixed device. plainDevice fills the static fields of the
 * MediaDrm and DrmManagerClient shadows, and MainActivityTest calls it before every test so each
 * test starts from the same state. The start test builds the activity through resume, then prints
 * the toolbar title, each TextView that has an id, and the latest toast.
 */
package cpx.trunks.phoneinfo;

import android.media.MediaDrm;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cpx.trunks.phoneinfo.stubs.ShadowDrmManagerClient;
import cpx.trunks.phoneinfo.stubs.ShadowMediaDrm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * Starts the app: MainActivity on Robolectric (the phone), with a plain device with Widevine, and
 * prints what the screen shows. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Widevine's well-known scheme UUID; plainDevice adds it to schemes, so
     * isCryptoSchemeSupported and the MediaDrm constructor accept it.
     */
    static final UUID WIDEVINE = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");

    /** A device with Widevine, all twelve properties, sessions that open and two DRM engines. */
    static void plainDevice() {
        // Each collection is cleared before it is filled, so it holds exactly these values
        // whatever an earlier test changed.
        ShadowMediaDrm.schemes.clear();
        ShadowMediaDrm.schemes.add(WIDEVINE);
        ShadowMediaDrm.sessionOpens = true;
        // names and values pair by index, eleven each, and a shorter values array would throw; the
        // twelfth screen value comes from the byte-array property below.
        String[] names = {MediaDrm.PROPERTY_VENDOR, MediaDrm.PROPERTY_VERSION, MediaDrm.PROPERTY_ALGORITHMS,
                "securityLevel", "systemId", "privacyMode", "sessionSharing", "usageReportingSupport",
                "hdcpLevel", "maxHdcpLevel", "maxNumberOfSessions"};
        String[] values = {"ExampleVendor", "16.0.0", "AES/CBC/NoPadding,HmacSHA256", "L1", "4464",
                "disable", "enable", "True", "HDCP-2.2", "HDCP-2.3", "16"};
        ShadowMediaDrm.stringProperties.clear();
        for (int i = 0; i < names.length; i++) ShadowMediaDrm.stringProperties.put(names[i], values[i]);
        ShadowMediaDrm.byteArrayProperties.clear();
        ShadowMediaDrm.byteArrayProperties.put(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID, "device-1".getBytes());
        ShadowDrmManagerClient.engines = new String[]{"OMA V1 plug-in", "Passthru plug-in"};
    }

    @Test
    public void start() {
        plainDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        System.out.println("toolbar: " + activity.getSupportActionBar().getTitle());
        print(activity.findViewById(android.R.id.content));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the view tree depth first. Views without an id are skipped because
     * getResourceEntryName throws for NO_ID. Buttons print too, since they are TextViews.
     */
    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView && view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        }
    }
}
