/*
 * Runs each ID screen's success path once per theme against the loopback server: the Play ID,
 * login, bind, auto-login, super-auto, Facebook and Google screens. Tests open screens through the
 * launcher or a built intent, check the theme colours with assertThemed, drive the views, then
 * read the handed-back intent's JSON, the saved settings file, toasts or started activities.
 * Several tests chain screens in one run and rely on ScreenTest's before-hook clearing the
 * launcher's host and starting a fresh server for each test.
 */
package com.ralvitec.android.playparkid;

import static testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job of the ID screens, from its start, in both themes. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlayIdJobsTest extends ScreenTest {
    /**
     * Light or Dark, given to each screen as its md_theme extra or launcher argument and matched
     * by assertThemed.
     */
    private final String theme;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> themes() {
        // Each array holds one run's constructor arguments; the name pattern labels each run by
        // its theme.
        return Arrays.asList(new Object[][] {{"Light"}, {"Dark"}});
    }

    public PlayIdJobsTest(String theme) {
        this.theme = theme;
    }

    @Test
    public void playIdScreenLogsInByPhoneAndEmailAndHandsTheResultBack() throws Exception {
        String phoneMaster = server.addAccount("63912345678", "pw_1");
        String mailMaster = server.addAccount("ann@example.com", "pw_2");
        PlaySdkLauncher.startPlayIdActivity(host(), PARTNER, SERVICE, SECRET, theme, "", "Main", "Test");
        Intent start = launched();
        // The launcher puts the device's IP in the start intent; it must be an address of this
        // machine.
        assertLocalAddress(start.getStringExtra("g_ipAddress"));
        PlayIDActivity screen = open(start, PlayIDActivity.class);
        assertThemed(screen, theme, true);

        // Position 1 of the flag list is +63, so 0912345678 becomes 63912345678 and matches the
        // first account; the list frame must be closed after the pick.
        pickCountry(screen, 1); // 63,PH
        assertEquals(View.GONE, screen.findViewById(ViewIds.frame_flag).getVisibility());
        type(screen, ViewIds.txt_Phone, "0912345678");
        type(screen, ViewIds.txt_Password, "pw_1");
        click(screen, ViewIds.btn_LoginPlayID);
        JSONObject phone = awaitResult(1, "CheckLogin");
        assertEquals(phoneMaster, phone.getString("master_id"));
        assertEquals("true", phone.getString("isLogin"));
        // The handed-back result and the saved file hold the same JSON.
        assertEquals(phone.toString(), SettingsUtils.readFileData(screen));

        // The same screen is reused: in email mode a second login hands back a second result, for
        // the email account.
        click(screen, ViewIds.fl_login_type_email);
        type(screen, ViewIds.txt_Email, "ann@example.com");
        type(screen, ViewIds.txt_Password, "pw_2");
        click(screen, ViewIds.btn_LoginPlayID);
        assertEquals(mailMaster, awaitResult(1, "CheckLogin").getString("master_id"));

        // started with the theme's extra, by no launcher
        PlayIDActivity.defaultTheme = null;
        // defaultTheme is static and was cleared just above, so this screen can only take its
        // colours from the md_theme extra.
        assertThemed(open(intent(PlayIDActivity.class, theme, "md_action", "PlayID"), PlayIDActivity.class), theme, true);
    }

    @Test
    public void loginScreenLogsInByPhoneAndAsGuest() throws Exception {
        server.addAccount("66812345678", "pw_1");
        PlaySdkLauncher.activity = host();
        LoginActivity screen = open(intent(LoginActivity.class, theme, "md_action", "Login"), LoginActivity.class);
        assertThemed(screen, theme, true);
        type(screen, ViewIds.txt_Phone, "0812345678");
        type(screen, ViewIds.txt_Password, "pw_1");
        click(screen, ViewIds.btn_LoginPlayID);
        // Success is read from the screen finishing and its toast, not from a result intent.
        await(screen::isFinishing);
        assertEquals("Login Success", ShadowToast.getTextOfLatestToast());

        // Reset so the next check cannot pass on the previous toast.
        ShadowToast.reset();
        LoginActivity guest = open(intent(LoginActivity.class, theme, "md_action", "Login"), LoginActivity.class);
        click(guest, ViewIds.btn_LoginGuest);
        await(guest::isFinishing);
        assertEquals("Login Success", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With md_action Guest the screen logs in as a guest by itself, with no click.
        LoginActivity guestAction = open(intent(LoginActivity.class, theme, "md_action", "Guest"), LoginActivity.class);
        await(guestAction::isFinishing);
        assertEquals("Login Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenDeletesGuestSwitchesLanguageAndOpensItsPages() throws Exception {
        PlaySdkLauncher.activity = host();
        LoginActivity screen = open(intent(LoginActivity.class, theme, "md_action", "Login"), LoginActivity.class);
        click(screen, ViewIds.btn_GuestDelete);
        // Deleting the guest writes this marker string to the settings file in place of a login
        // result.
        assertEquals("9999:DeleteSave", SettingsUtils.readFileData(screen));
        click(screen, ViewIds.btn_SignUp);
        // Sign-up and forgot-password each start an intent on a web page; only the page path is
        // checked.
        assertTrue(launched().getDataString().contains("/register/registSelect.aspx"));
        click(screen, ViewIds.btn_ForgotPassword);
        assertTrue(launched().getDataString().contains("/resetSelect.aspx"));

        click(screen, ViewIds.btn_ChangeLanguage);
        // Item 1 of the language dialog picks th: both the default locale and the My_Lang
        // preference change to it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("th", Locale.getDefault().getLanguage());
        assertEquals("th", screen.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My_Lang", ""));
    }

    @Test
    public void bindScreenBindsTheGameAccountToAPlayId() throws Exception {
        String master = server.addAccount("66812345678", "pw_1");
        String inmd = server.addGuest("KEY-1").getString("inmd");
        PlaySdkLauncher.startBindIdActivity(host(), PARTNER, SERVICE, SECRET, theme, inmd, "Main", "Test");
        BindIDActivity screen = open(launched(), BindIDActivity.class);
        assertThemed(screen, theme, true);
        type(screen, ViewIds.txt_Phone, "0812345678");
        type(screen, ViewIds.txt_Password, "pw_1");
        click(screen, ViewIds.btn_BindPlayID);
        // Binding hands back key 2 and action BindAccount, with the account's master_id and the
        // guest's inmd in one object.
        JSONObject bound = awaitResult(2, "BindAccount");
        assertEquals(master, bound.getString("master_id"));
        assertEquals(inmd, bound.getString("inmd"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void autoLoginGetsAGuestFromTheServerThenFromTheSavedGuest() throws Exception {
        PlaySdkLauncher.activity = host();
        Activity first = open(intent(AutoLoginActivity.class, theme), AutoLoginActivity.class);
        // false checks only the background, since this screen's labels and inputs are not part of
        // the check.
        assertThemed(first, theme, false);
        JSONObject guest = awaitResult(1, "CheckLogin");
        assertEquals("0", guest.getString("error_code"));
        assertEquals("true", guest.getString("isGuest"));

        // With the server stopped, the second start can only answer from the guest the first
        // saved, so its ids and key must match.
        server.stop();
        open(intent(AutoLoginActivity.class, theme), AutoLoginActivity.class);
        JSONObject saved = awaitResult(1, "CheckLogin");
        assertEquals(guest.getString("master_id"), saved.getString("master_id"));
        assertEquals(guest.getString("inmd"), saved.getString("inmd"));
        assertEquals(guest.getString("appKey"), saved.getString("appKey"));
    }

    @Test
    public void superAutoLogsInWithTheSavedIdsAndRefusesAStaleKey() throws Exception {
        JSONObject guest = server.addGuest("KEY-2");
        Activity host = host();
        // The last three arguments carry the saved master_id, the app key and a flag; KEY-2 is
        // this guest's key, so the server accepts it.
        PlaySdkLauncher.startLoginActivity(host, PARTNER, SERVICE, SECRET, theme, guest.getString("inmd"), "Main",
                "Test", guest.getString("master_id"), "KEY-2", "true");
        Activity screen = open(launched(), SuperAutoActivity.class);
        assertThemed(screen, theme, false);
        JSONObject ok = awaitResult(1, "CheckLogin");
        assertEquals(guest.getString("master_id"), ok.getString("master_id"));
        assertEquals("KEY-2", ok.getString("appKey"));
        assertEquals(ok.toString(), SettingsUtils.readFileData(screen));

        // a second host starts it: the answer goes back to that one
        Activity second = Robolectric.buildActivity(Activity.class, new Intent().putExtra("host", "second")).setup().get();
        PlaySdkLauncher.startLoginActivity(second, PARTNER, SERVICE, SECRET, theme, guest.getString("inmd"), "Main",
                "Test", guest.getString("master_id"), "KEY-1", "true");
        open(launched(), SuperAutoActivity.class);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("second", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("host"));
        JSONObject refused = awaitResult(0, null);
        assertTrue(refused.getString("errorMessage").contains("(20004)"));
    }

    @Test
    public void facebookAndGoogleScreensLogInWithTheProfileExtras() throws Exception {
        PlaySdkLauncher.activity = host();
        // The profile ids come in as extras; the Facebook master_id is INFB. followed by the
        // f_FBID value.
        FacebookActivity facebook = open(intent(FacebookActivity.class, theme, "f_FBID", "1001", "f_FBToken", "tok",
                "f_name", "Ann Lee", "f_firstName", "Ann", "f_lastName", "Lee", "f_email", "ann@example.com"),
                FacebookActivity.class);
        assertThemed(facebook, theme, false);
        JSONObject fb = awaitResult(1, "CheckLogin");
        assertEquals("INFB.1001", fb.getString("master_id"));
        assertEquals("1001", fb.getString("user_id"));
        // getLocalIpAddress must give an address of this machine.
        assertLocalAddress(facebook.getLocalIpAddress());

        GoogleActivity google = open(intent(GoogleActivity.class, theme, "md_action", "Google", "g_GGID", "2002",
                "g_email", "ann@example.com", "g_name", "Ann Lee"), GoogleActivity.class);
        assertThemed(google, theme, false);
        JSONObject gg = awaitResult(1, "CheckLogin");
        // Only the INGG. prefix of the Google master_id is checked.
        assertTrue(gg.getString("master_id").startsWith("INGG."));
        assertEquals("2002", gg.getString("user_id"));
        assertTrue(google.isFinishing());
        assertEquals("Google : Google Login Success", ShadowToast.getTextOfLatestToast());
    }
}
