/*
 * Checks what MainActivity shows on a Robolectric phone whose Build values, DRM engines and
 * MediaDrm plugin all come from static fields. Each test edits those fields after the @Before
 * reset and builds the activity. It then reads TextViews by id, the latest toast or the started
 * intent. Tests that hold an ActivityController change the device between stop and restart, to
 * check that the screen is filled again and not kept from onCreate.
 */
package cpx.trunks.phoneinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cpx.trunks.phoneinfo.stubs.ShadowDrmManagerClient;
import cpx.trunks.phoneinfo.stubs.ShadowMediaDrm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The shadow fields are plain statics, so without this reset one test's removals, such as
     * cleared schemes, would carry into the next test.
     */
    @Before
    public void device() {
        Start.plainDevice();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, in that order.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void buildCardIsCapitalizedAndReadAgainOnStart() {
        // Each word is expected with its first letter upper case and the rest lower case, and a
        // letter after a hyphen or digit starts anew: "BRAND x-12ab" becomes "Brand X-12Ab", and
        // the title is model then device, "Ab-1 Xy".
        ShadowBuild.setModel("AB-1");
        ShadowBuild.setDevice("xy");
        ShadowBuild.setBrand("BRAND x-12ab");
        // A null hardware value must show the error_1 string, not an empty line.
        ShadowBuild.setHardware(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("Ab-1 Xy", text(activity, R.id.Title_1));
        assertEquals("Brand X-12Ab", text(activity, R.id.Title_1_Subtitle_1_value));
        assertEquals(activity.getString(R.string.error_1), text(activity, R.id.Title_1_Subtitle_2_value));

        // Build changes only while the activity is stopped; after restart and resume the brand and
        // hardware lines must show the new values, so the card is read again on that path.
        controller.pause().stop();
        ShadowBuild.setBrand("other");
        ShadowBuild.setHardware("qcom");
        controller.restart().resume();
        assertEquals("Other", text(activity, R.id.Title_1_Subtitle_1_value));
        assertEquals("Qcom", text(activity, R.id.Title_1_Subtitle_2_value));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void displayEngineAndAbiLines() {
        // Engine and ABI lists are expected joined with a comma and no space, in the order given.
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a", "armeabi-v7a", "armeabi"});
        ShadowBuild.setSupported32BitAbis(new String[]{"armeabi-v7a", "armeabi"});
        ShadowBuild.setSupported64BitAbis(new String[]{"arm64-v8a"});
        MainActivity activity = start();
        // xhdpi is 320 dpi, a density of 2, so 360dp by 640dp gives 720 by 1280 pixels, and xdpi
        // and ydpi are the float 320.0.
        assertEquals("320", text(activity, R.id.Title_4_Subtitle_1_value));
        assertEquals("720", text(activity, R.id.Title_4_Subtitle_2_value));
        assertEquals("1280", text(activity, R.id.Title_4_Subtitle_3_value));
        assertEquals("320.0", text(activity, R.id.Title_4_Subtitle_4_value));
        assertEquals("320.0", text(activity, R.id.Title_4_Subtitle_5_value));
        assertEquals("OMA V1 plug-in,Passthru plug-in", text(activity, R.id.Title_4_Subtitle_6_value));
        assertEquals("arm64-v8a,armeabi-v7a,armeabi", text(activity, R.id.Title_4_Subtitle_7_value));
        assertEquals("armeabi-v7a,armeabi", text(activity, R.id.Title_4_Subtitle_8_value));
        assertEquals("arm64-v8a", text(activity, R.id.Title_4_Subtitle_9_value));
    }

    @Test
    public void emptyEngineAndAbiListsShowEmptyLines() {
        // Empty arrays must give empty lines and no toast; the 32-bit list is not set here and not
        // checked.
        ShadowDrmManagerClient.engines = new String[0];
        ShadowBuild.setSupportedAbis(new String[]{"armeabi-v7a"});
        ShadowBuild.setSupported64BitAbis(new String[0]);
        MainActivity activity = start();
        assertEquals("", text(activity, R.id.Title_4_Subtitle_6_value));
        assertEquals("armeabi-v7a", text(activity, R.id.Title_4_Subtitle_7_value));
        assertEquals("", text(activity, R.id.Title_4_Subtitle_9_value));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackButtonStartsChooserForMail() {
        MainActivity activity = start();
        activity.findViewById(R.id.fab).performClick();
        // The click must start a chooser that wraps the mail intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("plain/text", send.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("About PhoneInfo Application Bug", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Write us problem that you face during application use\n\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void widevineCardShowsAllTwelveValuesInOrder() {
        MainActivity activity = start();
        int[] ids = {R.id.Title_2_Subtitle_1_value, R.id.Title_2_Subtitle_2_value, R.id.Title_2_Subtitle_3_value,
                R.id.Title_2_Subtitle_4_value, R.id.Title_2_Subtitle_5_value, R.id.Title_2_Subtitle_6_value,
                R.id.Title_2_Subtitle_7_value, R.id.Title_2_Subtitle_8_value, R.id.Title_2_Subtitle_9_value,
                R.id.Title_2_Subtitle_10_value, R.id.Title_2_Subtitle_11_value, R.id.Title_2_Subtitle_12_value};
        // The fourth value is the only one from a byte-array property, the device unique id as the
        // screen renders it; the other eleven are Start's string values in the same order.
        String[] values = {"ExampleVendor", "16.0.0", "AES/CBC/NoPadding,HmacSHA256", "ZGV2aWNlLTE=", "L1", "4464",
                "disable", "enable", "True", "HDCP-2.2", "HDCP-2.3", "16"};
        for (int i = 0; i < ids.length; i++) assertEquals(values[i], text(activity, ids[i]));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void securityLevelSetsResolutionLabelOnlyForL1L2L3() {
        String[][] labels = {{"L1", "4K"}, {"L2", "720p"}, {"L3", "540p"}};
        for (String[] label : labels) {
            ShadowMediaDrm.stringProperties.put("securityLevel", label[0]);
            assertEquals(label[1], text(start(), R.id.Title_2_Subtitle_5_1_value));
        }
        // The loop leaves securityLevel at L3, so this activity first shows 540p; after restart
        // with L9 the level line shows L9 but the label stays 540p, so an unlisted level leaves
        // the label unchanged.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        ShadowMediaDrm.stringProperties.put("securityLevel", "L9");
        controller.restart().resume();
        assertEquals("L9", text(controller.get(), R.id.Title_2_Subtitle_5_value));
        assertEquals("540p", text(controller.get(), R.id.Title_2_Subtitle_5_1_value));
    }

    @Test
    public void rejectedPropertyShowsUnknownAndOthersKeepTheirPlaces() {
        // The stub throws for a property it does not hold, so the fourth and seventh reads fail;
        // each must show <unknown> while the sixth and eighth keep their values and places.
        ShadowMediaDrm.stringProperties.remove("privacyMode");
        ShadowMediaDrm.byteArrayProperties.clear();
        MainActivity activity = start();
        assertEquals("4464", text(activity, R.id.Title_2_Subtitle_6_value));
        assertEquals("<unknown>", text(activity, R.id.Title_2_Subtitle_7_value));
        assertEquals("enable", text(activity, R.id.Title_2_Subtitle_8_value));
        assertEquals("<unknown>", text(activity, R.id.Title_2_Subtitle_4_value));
    }

    @Test
    public void sessionThatFailsShowsToastAndPropertiesAreStillRead() {
        // openSession now throws ResourceBusyException; besides the toast, vendor must still show,
        // so a failed session must not stop the property reads.
        ShadowMediaDrm.sessionOpens = false;
        MainActivity activity = start();
        assertEquals("Error:DRMinfo:69", ShadowToast.getTextOfLatestToast());
        assertEquals("ExampleVendor", text(activity, R.id.Title_2_Subtitle_1_value));
    }

    @Test
    public void deviceWithoutWidevineShowsMA117() {
        // With no schemes, the MediaDrm constructor throws UnsupportedSchemeException; the MA117
        // toast is expected and the vendor line stays empty.
        ShadowMediaDrm.schemes.clear();
        MainActivity activity = start();
        assertEquals("Error: MA117,Please contact Developer", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.Title_2_Subtitle_1_value));
    }
}
