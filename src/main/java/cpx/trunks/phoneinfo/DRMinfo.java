/*
 * Reads DRM facts from the platform for display: the registered DRM engine names come through a
 * DrmManagerClient made at construction, and Widevine properties come through a MediaDrm object
 * made on each call. getEngineList releases the client it reads from, so one instance serves one
 * engine listing. getWidevineInfo opens its own MediaDrm and releases it before returning a list
 * in fixed order.
 */
package cpx.trunks.phoneinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.UUID;

public class DRMinfo {
    private Context context;
    /**
     * Created in the constructor and released inside getEngineList after a single read.
     */
    private DrmManagerClient drmManagerClient;

    /**
     * Used both for the support check and for constructing the MediaDrm object.
     */
    private static final UUID WIDEVINE_UUID  = new UUID(0xedef8ba979d64acel, 0xa3c827dcd51d21edl);

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    DRMinfo(Context context)
    {
        this.context=context;
        drmManagerClient=new DrmManagerClient(context);
    }
    /**
     * Joins the engine names with commas, e.g. {"a","b"} gives "a,b". No engines give an empty
     * string.
     */
    public String getEngineList()
    {
        String[] response=drmManagerClient.getAvailableDrmEngines();
        // Released straight after the read, so a later call on this instance would use a released
        // client.
        drmManagerClient.release();
        StringBuilder buf=new StringBuilder();
        for (String engine : response)
        {
            buf.append(engine).append(",");
        }
        // When any engine was appended, the last character is the trailing comma, which is dropped
        // here. Math.max keeps the end index at 0 for an empty builder, where length minus one
        // would be -1.
        return (String) buf.subSequence(0,Math.max(buf.length()-1,0));
    }



    /**
     * Returns null when the scheme is not supported or MediaDrm cannot be built. Otherwise it
     * returns 12 entries in fixed order: the 11 string properties as listed below, then the Base64
     * device unique ID at index 11. Callers index into the list by position.
     */
    public ArrayList<String> getWidevineInfo()
    {
        ArrayList<String> widevineInfo = new ArrayList<>();
        if (!MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID)) {
            return null;
        }
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
        } catch (UnsupportedSchemeException e) {
            return null;
        }
        try {

            // Opening and closing a session probes the object. A failure only shows a toast, and
            // the property reads below still run.
            byte[] drmSessionId = mediaDrm.openSession();
            mediaDrm.closeSession(drmSessionId);
        }
        catch (Exception e)
        {
            Toast.makeText(this.context,"Error:DRMinfo:69",Toast.LENGTH_LONG).show();
        }
        String[] stringProperties =
                new String[]{
                        MediaDrm.PROPERTY_VENDOR,
                        MediaDrm.PROPERTY_VERSION,
                        MediaDrm.PROPERTY_ALGORITHMS,
                        "securityLevel",
                        "systemId",
                        "privacyMode",
                        "sessionSharing",
                        "usageReportingSupport",
                        "hdcpLevel",
                        "maxHdcpLevel",
                        "maxNumberOfSessions"
                };
        String[] byteArrayProperties = new String[] {MediaDrm.PROPERTY_DEVICE_UNIQUE_ID};
        for (String prop : stringProperties)
        {
            // Stays "<unknown>" when the read throws IllegalStateException, so every property
            // still fills its slot and later indices don't shift.
            String value = "<unknown>";
            try {
                value = mediaDrm.getPropertyString(prop);
            }
            catch (IllegalStateException ignored) {
            }
            widevineInfo.add(value);
        }
        for (String prop : byteArrayProperties)
        {
            String value = "<unknown>";
            try {
                // NO_WRAP keeps the encoding on one line. A null array makes encodeToString throw
                // NullPointerException, which is caught below so the slot holds "<unknown>".
                value = Base64.encodeToString(mediaDrm.getPropertyByteArray(prop), Base64.NO_WRAP);
            }
            catch (IllegalStateException | NullPointerException ignored) {
            }
            widevineInfo.add(value);
        }
        mediaDrm.release();
        return widevineInfo;
    }

}
