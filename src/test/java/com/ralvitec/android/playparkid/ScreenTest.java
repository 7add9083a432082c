package com.ralvitec.android.playparkid;

import static testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.stub.PlayIdServer;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in ID server on loopback and drives the screens through their views. */
abstract class ScreenTest {
    static final String PARTNER = "PARTNER01", SECRET = "s3cret", SERVICE = "315";
    PlayIdServer server;

    @Before
    public void startServer() throws Exception {
        System.setProperty("playparkid.test_server", "127.0.0.1");
        PlaySdkLauncher.activity = null;
        // an installed app is signed; the screens log the digests of its signatures
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
        server = new PlayIdServer(SECRET);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The intent a screen is started with by the host, with the md_* extras it reads. */
    static Intent intent(Class<? extends Activity> screen, String theme, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("md_partnerCode", PARTNER).putExtra("md_serviceID", SERVICE)
                .putExtra("md_secretKey", SECRET).putExtra("md_theme", theme)
                .putExtra("md_scenename", "Main").putExtra("md_serverType", "Test");
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent launched() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the result a screen hands to the host and checks its result key and action. */
    static JSONObject awaitResult(int key, String action) throws Exception {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent result = launched();
        assertEquals(key, result.getIntExtra("LOGIN_INT_KEY", -1));
        assertEquals(action, result.getAction());
        return new JSONObject(result.getStringExtra("loginCallBack"));
    }

    /** Waits for the screen's request to come back, then reads its alert. */
    static String awaitAlert(Activity screen, int alertId) throws InterruptedException {
        View loading = screen.findViewById(ViewIds.frame_loading);
        await(() -> loading.getVisibility() == View.GONE);
        return alert(screen, alertId);
    }

    static String alert(Activity screen, int alertId) {
        return ((TextView) screen.findViewById(alertId)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void pickCountry(Activity screen, int position) {
        click(screen, ViewIds.img_Icon_FlagSelect);
        ListView list = screen.findViewById(ViewIds.list_flag);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The address a screen reports is one of this machine's (loopback's, where it has no other). */
    static void assertLocalAddress(String ip) throws Exception {
        assertNotNull(ip, NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
    }

    /**
     * The screen shows the theme's background art, and its labels the theme's text colour; on the
     * dark screens the inputs' text and hints are light.
     */
    static void assertThemed(Activity screen, String theme, boolean labels) {
        ImageView background = screen.findViewById(ViewIds.mainBackground);
        int color = ((GradientDrawable) background.getDrawable()).getColor().getDefaultColor();
        assertEquals(theme.equals("Light") ? Color.WHITE : Color.parseColor("#262626"), color);
        if (labels) {
            assertEquals(Color.parseColor(theme.equals("Light") ? "#000000" : "#FFFFFF"),
                    ((TextView) screen.findViewById(ViewIds.lbl_DetailPage)).getCurrentTextColor());
        }
        if (labels && theme.equals("Dark")) {
            EditText password = screen.findViewById(ViewIds.txt_Password);
            assertEquals(Color.WHITE, password.getCurrentTextColor());
            assertEquals(Color.parseColor("#D6D6D6"), password.getCurrentHintTextColor());
        }
    }
}
