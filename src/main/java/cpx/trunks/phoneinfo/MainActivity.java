/*
 * Shows device information in three card areas: build properties, Widevine DRM properties, and
 * display, engine and ABI details. onCreate binds the text views, and onStart fills them on every
 * start by running getBuildInfo, getWidevineDRMInfo and getExtraInfo, each in its own try so a
 * failure in one shows a toast without stopping the rest. getWidevineDRMInfo stores the DRMinfo
 * that getExtraInfo later reads engine names from, so that order must hold. Build strings are kept
 * in fields and written to the first card only after all three calls, passed through capitalize.
 */
package cpx.trunks.phoneinfo;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {


    /**
     * Replaced on each onStart by getWidevineDRMInfo and then used by getExtraInfo for the engine
     * list. A fresh instance is made each time because getEngineList releases its client.
     */
    DRMinfo drMinfo;
    String vModel;
    String vBrand;
    String vHardware;
    String vType;
    String vDisplay;
    String vFingerprint;
    String vSDK;
    TextView vT1;
    TextView vT1S1;
    TextView vT1S2;
    TextView vT1S3;
    TextView vT1S4;
    TextView vT1S5;
    TextView vT1S6;
    TextView vT2;
    TextView vT2S1;
    TextView vT2S2;
    TextView vT2S3;
    TextView vT2S4;
    TextView vT2S5;
    TextView vT2S6;
    TextView vT2S7;
    TextView vT2S8;
    TextView vT2S9;
    TextView vT2S10;
    TextView vT2S11;
    TextView vT2S12;
    TextView vT4;
    /**
     * Shows a resolution label derived from the security level rather than a raw property.
     */
    TextView vT2S5_1;
    TextView vT4S1;
    TextView vT4S2;
    TextView vT4S3;
    TextView vT4S4;
    TextView vT4S5;
    TextView vT4S6;
    TextView vT4S7;
    TextView vT4S8;
    TextView vT4S9;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Builds an ACTION_SEND intent with a fixed recipient, subject and body, and lets the user
        // pick the app through a chooser.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("plain/text");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "About PhoneInfo Application Bug");
                i.putExtra(Intent.EXTRA_TEXT   , "Write us problem that you face during application use\n\n");
                startActivity(Intent.createChooser(i,""));
            }
        });

        // Views are bound once here. onStart and the fill methods assume these fields are set,
        // which holds because onCreate runs before onStart.
        vT1=(TextView) findViewById(R.id.Title_1);
        vT1S1=(TextView) findViewById(R.id.Title_1_Subtitle_1_value);
        vT1S2=(TextView) findViewById(R.id.Title_1_Subtitle_2_value);
        vT1S3=(TextView) findViewById(R.id.Title_1_Subtitle_3_value);
        vT1S4=(TextView) findViewById(R.id.Title_1_Subtitle_4_value);
        vT1S5=(TextView) findViewById(R.id.Title_1_Subtitle_5_value);
        vT1S6=(TextView) findViewById(R.id.Title_1_Subtitle_6_value);

        vT2=(TextView) findViewById(R.id.Title_2);
        vT2S1=(TextView)findViewById(R.id.Title_2_Subtitle_1_value);
        vT2S2=(TextView)findViewById(R.id.Title_2_Subtitle_2_value);
        vT2S3=(TextView)findViewById(R.id.Title_2_Subtitle_3_value);
        vT2S4=(TextView)findViewById(R.id.Title_2_Subtitle_4_value);
        vT2S5=(TextView)findViewById(R.id.Title_2_Subtitle_5_value);
        vT2S5_1=(TextView)findViewById(R.id.Title_2_Subtitle_5_1_value);
        vT2S6=(TextView)findViewById(R.id.Title_2_Subtitle_6_value);
        vT2S7=(TextView)findViewById(R.id.Title_2_Subtitle_7_value);
        vT2S8=(TextView)findViewById(R.id.Title_2_Subtitle_8_value);
        vT2S9=(TextView)findViewById(R.id.Title_2_Subtitle_9_value);
        vT2S10=(TextView)findViewById(R.id.Title_2_Subtitle_10_value);
        vT2S11=(TextView)findViewById(R.id.Title_2_Subtitle_11_value);
        vT2S12=(TextView)findViewById(R.id.Title_2_Subtitle_12_value);

        vT4=(TextView) findViewById(R.id.Title_4);
        vT4S1=(TextView)findViewById(R.id.Title_4_Subtitle_1_value);
        vT4S2=(TextView)findViewById(R.id.Title_4_Subtitle_2_value);
        vT4S3=(TextView)findViewById(R.id.Title_4_Subtitle_3_value);
        vT4S4=(TextView)findViewById(R.id.Title_4_Subtitle_4_value);
        vT4S5=(TextView)findViewById(R.id.Title_4_Subtitle_5_value);
        vT4S6=(TextView)findViewById(R.id.Title_4_Subtitle_6_value);
        vT4S7=(TextView)findViewById(R.id.Title_4_Subtitle_7_value);
        vT4S8=(TextView)findViewById(R.id.Title_4_Subtitle_8_value);
        vT4S9=(TextView)findViewById(R.id.Title_4_Subtitle_9_value);
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        // Each step is wrapped on its own: an exception in getBuildInfo still lets the DRM and
        // extra info load, and the same holds for the other two.
        try {getBuildInfo();}catch (Exception e){Toast.makeText(getApplicationContext(),"Error: MA110,Please contact Developer",Toast.LENGTH_LONG).show();}
        // A null list from getWidevineInfo makes setValueInCard2 throw on its first get, which
        // lands in this catch and shows the toast; the rest of card 2 keeps its layout text.
        try {getWidevineDRMInfo();}catch (Exception e){Toast.makeText(getApplicationContext(),"Error: MA117,Please contact Developer",Toast.LENGTH_LONG).show();}
        try {getExtraInfo();}catch (Exception e){Toast.makeText(getApplicationContext(),"Error: MA124,Please contact Developer",Toast.LENGTH_LONG).show();}

        // Any field still null, for example when getBuildInfo threw before assigning it, shows the
        // error_1 string instead.
        if(vModel!=null)vT1.setText(capitalize(vModel));
        else vT1.setText(getResources().getString(R.string.error_1));
        if(vBrand!=null)vT1S1.setText(capitalize(vBrand));
        else vT1S1.setText(getResources().getString(R.string.error_1));
        if(vHardware!=null)vT1S2.setText(capitalize(vHardware));
        else vT1S2.setText(getResources().getString(R.string.error_1));
        if(vType!=null)vT1S3.setText(capitalize(vType));
        else vT1S3.setText(getResources().getString(R.string.error_1));
        if(vDisplay!=null)vT1S4.setText(capitalize(vDisplay));
        else vT1S4.setText(getResources().getString(R.string.error_1));
        if(vFingerprint!=null)vT1S5.setText(capitalize(vFingerprint));
        else vT1S5.setText(getResources().getString(R.string.error_1));
        if(vSDK!=null)vT1S6.setText(capitalize(vSDK));
        else vT1S6.setText(getResources().getString(R.string.error_1));
    }
    public void getBuildInfo()
    {
        vBrand=Build.BRAND;
        vHardware=Build.HARDWARE;
        vType=Build.TYPE;
        vDisplay=Build.DISPLAY;
        vFingerprint=Build.FINGERPRINT;
        // Model and device code are joined with a space into one title line.
        vModel=Build.MODEL+" "+Build.DEVICE;
        vSDK=String.valueOf(Build.VERSION.SDK_INT);
    }

    public void getWidevineDRMInfo()
    {
            drMinfo=new DRMinfo(getApplicationContext());
        // Positions in this list matter: setValueInCard2 reads indices 0 to 11 exactly as
        // getWidevineInfo lays them out.
        ArrayList<String> widevineDrmInfo=drMinfo.getWidevineInfo();
        setValueInCard2(widevineDrmInfo);
    }
    /**
     * Maps list positions to views. Index 11 (device unique ID) goes to the fourth row and index 3
     * (security level) to the fifth, so the rows don't follow list order. The remaining indices 4
     * to 10 fill rows 6 to 12 in order.
     */
    protected void setValueInCard2(ArrayList<String> arrayList)
    {
                vT2S1.setText(arrayList.get(0));
                vT2S2.setText(arrayList.get(1));
                vT2S3.setText(arrayList.get(2));
                vT2S4.setText(arrayList.get(11));
                vT2S5.setText(arrayList.get(3));
                // For example, a security level of "L1" sets "4K". A value other than L1, L2 or L3
                // leaves this view's text unchanged.
                if(arrayList.get(3).equals("L3")){vT2S5_1.setText("540p");}
                if(arrayList.get(3).equals("L1")){vT2S5_1.setText("4K");}
                if(arrayList.get(3).equals("L2")){vT2S5_1.setText("720p");}
                vT2S6.setText(arrayList.get(4));
                vT2S7.setText(arrayList.get(5));
                vT2S8.setText(arrayList.get(6));
                vT2S9.setText(arrayList.get(7));
                vT2S10.setText(arrayList.get(8));
                vT2S11.setText(arrayList.get(9));
                vT2S12.setText(arrayList.get(10));
    }
    protected void getExtraInfo()
    {
        String[] abi = new String[3];
        String[] abi32=new String[3];
        String[] abi64=new String[3];
        Resources resources = getApplicationContext().getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
       // Metrics come from the application resources. densityDpi is the density bucket, while xdpi
       // and ydpi are the measured per-axis densities as floats.
       vT4S1.setText(String.valueOf(metrics.densityDpi));
        vT4S2.setText(String.valueOf(metrics.widthPixels));
        vT4S3.setText(String.valueOf(metrics.heightPixels));
        vT4S4.setText(String.valueOf(metrics.xdpi));
        vT4S5.setText(String.valueOf(metrics.ydpi));
        // Depends on drMinfo, set by getWidevineDRMInfo earlier in onStart. If it is null this
        // line throws and onStart's catch shows the error toast, after the metric rows above are
        // already set.
        vT4S6.setText(drMinfo.getEngineList());
        // SUPPORTED_ABIS and its 32- and 64-bit variants exist from API 21. On older versions the
        // placeholder arrays declared above are kept.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            abi = Build.SUPPORTED_ABIS;
            abi32 = Build.SUPPORTED_32_BIT_ABIS;
            abi64 = Build.SUPPORTED_64_BIT_ABIS;

        }
        if(abi!=null)vT4S7.setText(getStringFromList(abi));
        if(abi32!=null)vT4S8.setText(getStringFromList(abi32));
        if(abi64!=null)vT4S9.setText(getStringFromList(abi64));
    }


    /**
     * Upper-cases the first letter of each run of ASCII letters and lower-cases the rest of that
     * run; digits and other characters pass through unchanged. For example "HELLO wORLD-x1y" gives
     * "Hello World-X1Y": the runs "HELLO", "wORLD", "x" and "y" are rewritten, while the space,
     * "-" and "1" are copied.
     */
    private String capitalize(String line) {
        StringBuffer sb = new StringBuffer();

        // Without UNICODE_CASE, the case-insensitive class [a-z] matches only ASCII letters, so
        // accented letters split runs and are left as they are.
        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(line);

        while (m.find())
            m.appendReplacement(sb, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        // appendTail adds the text after the last match, so trailing non-letters such as digits
        // are kept.
        return m.appendTail(sb).toString();
    }

    /**
     * Joins the entries with commas, e.g. {"arm64-v8a","armeabi"} gives "arm64-v8a,armeabi". An
     * empty array gives an empty string.
     */
    protected String getStringFromList(String[] array)
    {
        StringBuilder builder=new StringBuilder();
        for (String eAbi:array)
        {
            builder.append(eAbi).append(",");
        }
        // The same trailing-comma trim as getEngineList. Math.max avoids a -1 end index when the
        // array is empty.
        return builder.substring(0, Math.max(builder.length() - 1, 0));

    }

}
