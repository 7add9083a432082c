/*
 * Drives the ID screens through their error paths against the loopback ID server that ScreenTest
 * starts. The paths are local input checks that set an alert at once, server refusals whose alerts
 * end with the reply's code, and error or success results handed back to the host and saved to the
 * settings file. Each test opens a screen through the launcher or a built intent, types into and
 * clicks its views, then reads the alert label, awaits the result intent or parses
 * SettingsUtils.readFileData. Accounts are added to the server before a screen opens, so a login
 * can fail on the password alone.
 */
package com.ralvitec.android.playparkid;

import static testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The checks the screens make on their input and the server's refusals they show or hand back. */
@RunWith(RobolectricTestRunner.class)
public class PlayIdErrorPathsTest extends ScreenTest {

    /**
     * Starts the Play ID screen the way a host does: the launcher starts an activity on the
     * application, launched() takes that intent and open builds the screen from it. The secret is
     * a parameter so a test can pass one the server rejects.
     */
    private PlayIDActivity playId(String secret) {
        PlaySdkLauncher.startPlayIdActivity(host(), PARTNER, SERVICE, secret, "Light", "", "Main", "Test");
        return open(launched(), PlayIDActivity.class);
    }

    @Test
    public void playIdAlertsOnEmptyFieldsBadCharactersUnknownIdAndWrongPassword() throws Exception {
        // Stored with country code 66 in place of the leading 0 the screen is typed with:
        // 0812345678 on the default country becomes 66812345678.
        server.addAccount("66812345678", "pw_1");
        PlayIDActivity screen = playId(SECRET);
        // Nothing is typed yet, so the empty-phone check fires without a request, and alert() can
        // read the label at once.
        click(screen, ViewIds.btn_LoginPlayID);
        assertEquals(screen.getString(StringIds.login_phone_boxempty), alert(screen, ViewIds.lbl_login_alert));
        // The hyphen fails the phone character check; the password is valid, so only the phone
        // check can fire.
        type(screen, ViewIds.txt_Phone, "08-12");
        type(screen, ViewIds.txt_Password, "pw_1");
        click(screen, ViewIds.btn_LoginPlayID);
        assertEquals(screen.getString(StringIds.login_phone_failcharacter), alert(screen, ViewIds.lbl_login_alert));
        type(screen, ViewIds.txt_Phone, "0812345678");
        // The space fails the password character check while the phone is now well formed.
        type(screen, ViewIds.txt_Password, "pw 1");
        click(screen, ViewIds.btn_LoginPlayID);
        assertEquals(screen.getString(StringIds.login_password_failcharacter), alert(screen, ViewIds.lbl_login_alert));

        // From here the input passes the local checks, so the screen posts to the server and
        // awaitAlert waits for the loading frame to go; a known phone with a wrong password yields
        // 20004.
        type(screen, ViewIds.txt_Password, "pw_2");
        click(screen, ViewIds.btn_LoginPlayID);
        assertTrue(awaitAlert(screen, ViewIds.lbl_login_alert).endsWith("code : 20004"));
        // An unknown phone yields 20003 instead, though the password is that of the existing
        // account.
        type(screen, ViewIds.txt_Phone, "0899999999");
        type(screen, ViewIds.txt_Password, "pw_1");
        click(screen, ViewIds.btn_LoginPlayID);
        assertTrue(awaitAlert(screen, ViewIds.lbl_login_alert).endsWith("code : 20003"));
    }

    @Test
    public void playIdShowsABadKeyAndBackHandsBackTheErrorResult() throws Exception {
        server.addAccount("66812345678", "pw_1");
        // The secret does not match the server's, so the login is refused with 10002 even though
        // phone and password are right.
        PlayIDActivity screen = playId("not-the-secret");
        type(screen, ViewIds.txt_Phone, "0812345678");
        type(screen, ViewIds.txt_Password, "pw_1");
        click(screen, ViewIds.btn_LoginPlayID);
        assertTrue(awaitAlert(screen, ViewIds.lbl_login_alert).endsWith("code : 10002"));

        // Back finishes the screen and saves an error result; its error_code is the literal ext
        // for this user exit.
        click(screen, ViewIds.btn_Back);
        assertTrue(screen.isFinishing());
        JSONObject error = new JSONObject(SettingsUtils.readFileData(screen));
        assertEquals("ext", error.getString("error_code"));
        assertEquals("Nimbus ID : Back by User", error.getString("errorMessage"));
    }

    @Test
    public void aReplyWithCode100IsSavedWholeAndAutoLoginHandsItBack() throws Exception {
        // A reply with error_code 100 is fed straight to each screen's handler; the format slot
        // gives each screen its own inmd (IN1, IN2, IN3), so each check proves that screen's save
        // and not one left over from the screen before.
        String reply = "{\"error_code\":\"100\",\"master_id\":\"GUEST.IN1\",\"inmd\":\"%s\",\"user_id\":\"guest1\"}";
        PlaySdkLauncher.activity = host();
        AutoLoginActivity auto = open(intent(AutoLoginActivity.class, "Light"), AutoLoginActivity.class);
        // The auto-login screen's own first request hands back a result first; awaiting it takes
        // that intent off the queue so the next awaitResult sees the one from the injected reply.
        awaitResult(1, "CheckLogin");
        auto.handleServerResponse(String.format(reply, "IN1"));
        JSONObject handed = awaitResult(1, "CheckLogin");
        assertEquals("IN1", handed.getString("inmd"));
        // The saved file holds the same JSON text as the handed-back result.
        assertEquals(handed.toString(), SettingsUtils.readFileData(auto));

        PlayIDActivity screen = playId(SECRET);
        screen.handleLoginResponse(String.format(reply, "IN2"));
        assertEquals("IN2", new JSONObject(SettingsUtils.readFileData(screen)).getString("inmd"));
        assertTrue(screen.isFinishing());

        GoogleActivity google = open(intent(GoogleActivity.class, "Light", "md_action", "Google", "g_GGID", "2002"), GoogleActivity.class);
        // As above, the Google screen's own first result is taken off the queue before the
        // injected reply is handled.
        awaitResult(1, "CheckLogin");
        google.handleLoginResponse(String.format(reply, "IN3"));
        assertEquals("IN3", new JSONObject(SettingsUtils.readFileData(google)).getString("inmd"));
    }

    @Test
    public void facebookAndGoogleSaveARefusedLoginForTheGame() throws Exception {
        PlaySdkLauncher.activity = host();
        // This md_secretKey comes after the one intent() puts, so putExtra overwrites it and the
        // server refuses the login.
        FacebookActivity facebook = open(intent(FacebookActivity.class, "Light", "md_secretKey", "not-the-secret", "f_FBID", "1001",
                "f_name", "Ann Lee", "f_firstName", "Ann", "f_lastName", "Lee"), FacebookActivity.class);
        // The refusal finishes the screen; waiting for that means the error message is saved
        // before the file is read.
        await(facebook::isFinishing);
        assertEquals("Facebook ID : 20003 Authentication failed , please try again later.",
                new JSONObject(SettingsUtils.readFileData(facebook)).getString("errorMessage"));

        GoogleActivity google = open(intent(GoogleActivity.class, "Light", "md_secretKey", "not-the-secret", "md_action", "Google",
                "g_GGID", "2002"), GoogleActivity.class);
        await(google::isFinishing);
        assertEquals("Google Signin  : Authentication failed with unexpected result.(20003)",
                new JSONObject(SettingsUtils.readFileData(google)).getString("errorMessage"));
    }

    @Test
    public void superAutoWithoutExtrasHandsBackTheError() throws Exception {
        PlaySdkLauncher.activity = host();
        // Built with no intent at all, so the screen finds no extras; its result has key 0 and no
        // action.
        Robolectric.buildActivity(SuperAutoActivity.class).setup();
        assertEquals("Auto Login : Null Bundle extras data!", awaitResult(0, null).getString("errorMessage"));
    }

    @Test
    public void postSendsValuesOfAnyType() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "LOGIN");
        params.put("serviceid", 315);
        // Posts straight to port 50500 of the test server address with serviceid as an Integer
        // beside a string; the reply must still parse, and this bare LOGIN request gets 10001.
        String reply = HttpPoster.postData("http://" + PlaySdkLauncher.testServerAddress() + ":50500/", params);
        assertEquals("10001", new JSONObject(reply).getString("error_code"));
    }

    @Test
    public void loginScreenAlertsOnAWrongPassword() throws Exception {
        server.addAccount("ann@example.com", "pw_1");
        PlaySdkLauncher.activity = host();
        LoginActivity screen = open(intent(LoginActivity.class, "Light", "md_action", "Login"), LoginActivity.class);
        // Switches the form to email mode, so the empty-email check fires, not the phone one.
        click(screen, ViewIds.fl_login_type_email);
        click(screen, ViewIds.btn_LoginPlayID);
        assertEquals(screen.getString(StringIds.login_email_boxempty), alert(screen, ViewIds.lbl_login_alert));
        type(screen, ViewIds.txt_Email, "ann@example.com");
        type(screen, ViewIds.txt_Password, "pw_9");
        click(screen, ViewIds.btn_LoginPlayID);
        assertTrue(awaitAlert(screen, ViewIds.lbl_login_alert).endsWith("code : 20004"));
    }

    @Test
    public void bindAlertsOnBadInputWrongPasswordAndATakenIdAndCancelHandsBackTheError() throws Exception {
        server.addAccount("ann@example.com", "pw_1");
        // Two guests give two game accounts: the first is bound to the email account, then binding
        // the second to the same account is refused (30003).
        String first = server.addGuest("KEY-1").getString("inmd");
        String second = server.addGuest("KEY-2").getString("inmd");
        Activity host = host();
        PlaySdkLauncher.startBindIdActivity(host, PARTNER, SERVICE, SECRET, "Light", first, "Main", "Test");
        BindIDActivity screen = open(launched(), BindIDActivity.class);
        click(screen, ViewIds.fl_bindid_type_email);
        click(screen, ViewIds.btn_BindPlayID);
        assertEquals(screen.getString(StringIds.bindid_email_boxempty), alert(screen, ViewIds.lbl_bindid_alert));
        type(screen, ViewIds.txt_Email, "ann@example.com");
        // The dot fails the bind screen's password character check.
        type(screen, ViewIds.txt_Password, "pw.1");
        click(screen, ViewIds.btn_BindPlayID);
        assertEquals(screen.getString(StringIds.bindid_password_failcharacter), alert(screen, ViewIds.lbl_bindid_alert));
        type(screen, ViewIds.txt_Password, "pw_2");
        click(screen, ViewIds.btn_BindPlayID);
        assertTrue(awaitAlert(screen, ViewIds.lbl_bindid_alert).contains("code : 20004"));
        type(screen, ViewIds.txt_Password, "pw_1");
        click(screen, ViewIds.btn_BindPlayID);
        // The right password binds, and the result comes back with key 2 and action BindAccount.
        awaitResult(2, "BindAccount");

        PlaySdkLauncher.startBindIdActivity(host, PARTNER, SERVICE, SECRET, "Light", second, "Main", "Test");
        BindIDActivity again = open(launched(), BindIDActivity.class);
        click(again, ViewIds.fl_bindid_type_email);
        type(again, ViewIds.txt_Email, "ann@example.com");
        type(again, ViewIds.txt_Password, "pw_1");
        click(again, ViewIds.btn_BindPlayID);
        assertTrue(awaitAlert(again, ViewIds.lbl_bindid_alert).contains("code : 30003"));

        // Cancel hands back an ext error with key 1 and action CheckLogin, not the bind key, and
        // finishes the screen.
        click(again, ViewIds.btn_CancleBindPlayID);
        JSONObject cancelled = awaitResult(1, "CheckLogin");
        assertEquals("ext", cancelled.getString("error_code"));
        assertEquals("Binding Account : Press Cancel Button By User", cancelled.getString("errorMessage"));
        assertTrue(again.isFinishing());
    }
}
