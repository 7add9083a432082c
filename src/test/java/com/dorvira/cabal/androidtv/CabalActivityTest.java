/*
 * Robolectric tests that drive the game activity through the methods the engine calls, then check
 * what the engine got back as strings in CabalJNI's call list, along with dialogs, popups, started
 * screens, alarms and saved files. Each test first runs start or startAndAgree from GameSession,
 * which sets up the controller and the game shared by the helpers here. awaitCall returns the
 * arguments of the first matching call and then clears the list, so each later awaitCall sees only
 * calls made after it. Screens opened by the game are read from Robolectric's started-activity
 * queue and answered by hand.
 */
package com.dorvira.cabal.androidtv;

import static testing.Views.all;
import static testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.estgames.cm.ph.R;
import com.google.android.play.core.review.ReviewManager;
import com.ralvitec.android.playparkid.BindIDActivity;
import com.ralvitec.android.playparkid.PlayIDActivity;
import com.ralvitec.android.playparkid.SettingsUtils;
import com.ralvitec.android.playparkid.SuperAutoActivity;
import com.ralvitec.android.playparkid.ViewIds;

import io.lorrerel.common.LorreRelCore;
import io.lorrerel.stub.ApiServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the game activity from the engine's call on the running activity; what the engine
 * gets back is read from the CabalJNI stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CabalActivityTest extends GameSession {

    /** Answers the sign-in screen the game opened for a result. */
    private void answerSignIn(int resultCode, Intent data) {
        // Takes the intent out of the queue of screens the game started for a result. Handing that
        // same intent to receiveResult routes the answer to the game's onActivityResult with the
        // matching request code. This fails on null if the game started no such screen.
        Intent asked = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(asked, resultCode, data);
    }

    /**
     * Screens started from the Play ID activities are recorded on the application, not on the
     * game, so the queue is read there. Each call consumes one entry and returns null when the
     * queue is empty.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** loginThirdParty: the Play ID screen opens; a Play ID logs in there and the game is back. */
    private JSONObject playIdLogin() throws Exception {
        // The account must exist on the Play ID server before the screen's login button is
        // pressed, or the login is refused.
        playId.addAccount("ann@example.com", "pw_1");
        // Pausing before the call and stopping after it follow the lifecycle a real switch to
        // another screen would cause.
        controller.pause();
        game.loginThirdParty();
        Intent screen = nextStarted();
        assertEquals(PlayIDActivity.class.getName(), screen.getComponent().getClassName());
        controller.stop();
        Activity id = Robolectric.buildActivity(PlayIDActivity.class, screen).setup().get();
        id.findViewById(ViewIds.fl_login_type_email).performClick();
        ((EditText) id.findViewById(ViewIds.txt_Email)).setText("ann@example.com");
        ((EditText) id.findViewById(ViewIds.txt_Password)).setText("pw_1");
        id.findViewById(ViewIds.btn_LoginPlayID).performClick();
        // The Play ID login answer arrives from the server asynchronously, so the test waits until
        // the screen starts the game again; nextStarted then discards that intent.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        nextStarted();
        // Brings the same game instance back to the foreground instead of building a new one.
        controller.restart().start().resume();
        return new JSONObject(SettingsUtils.readFileData(game));
    }

    /**
     * Checks that the popup is showing first, so a closed or never-shown popup fails here and not
     * as a null view.
     */
    private TextView popupText(int id) {
        assertTrue(game.popupWindow.isShowing());
        return game.popupWindow.getContentView().findViewById(id);
    }

    /**
     * Calls are recorded as "Name[args]"; "LoginEGMP[]" means the call came with no arguments.
     */
    @Test
    public void firstRunAsksConsentStoresTheAgreementAndSendsThePushChoices() {
        startAndAgree();
        assertTrue(CabalJNI.calls().contains("LoginEGMPNew[]"));
        assertTrue(CabalJNI.calls().contains("OnCabalActivityStart[]"));
        assertTrue(ShadowLog.getLogsForTag("CrashLog").stream().anyMatch(l -> l.msg.equals("resumed CabalActivity")));
        // Reopens the consent database the game wrote; a stored state of 1 is what agreeing
        // leaves.
        assertEquals(1, new AgreeDbHelper(game, "agree.db", null, 1).getAgreeState());
        assertTrue(LorreRelCore.getInstance().isPushEnabled());
        assertTrue(LorreRelCore.getInstance().isNightPushEnabled());
    }

    @Test
    public void refusingConsentClosesTheApp() {
        start(null);
        AlertDialog consent = awaitConsent();
        // Makes System.exit throw instead of ending the test JVM. checkPermission is left empty so
        // every other check passes, including the reset to null in finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            consent.cancel();
            idle();
            // Reached only if cancelling the consent dialog never called exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            // The message carries the exit status, so this proves the app exited with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(game.isFinishing());
    }

    /**
     * On the second start no consent dialog appears, and the saved provider logs the same member
     * in again; index 1 is the member id.
     */
    @Test
    public void laterRunLogsInWithTheLastProvider() {
        startAndAgree();
        game.loginGuest();
        String[] first = awaitCall("LoginEGMP");
        assertEquals("guest", first[0]);
        controller.destroy();

        start(null);
        String[] again = awaitCall("LoginEGMP");
        assertEquals("guest", again[0]);
        assertEquals(first[1], again[1]);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Robolectric may keep the first run's dialog, so a dialog that is no longer showing also
        // counts as none.
        assertTrue(consent == null || !consent.isShowing());
        // the crash log follows the application once: one line for each of the two resumes
        assertEquals(2, ShadowLog.getLogsForTag("CrashLog").stream().filter(l -> l.msg.equals("resumed CabalActivity")).count());
    }

    @Test
    public void pauseAndStopReachTheEngineOnceItsSessionIsOpen() {
        start(null);
        // Pausing before OpenMPSDK must not reach the engine.
        controller.pause().resume();
        assertFalse(CabalJNI.calls().contains("OnCabalActivityPause[]"));
        game.OpenMPSDK();
        controller.pause().stop();
        assertTrue(CabalJNI.calls().containsAll(List.of("OnCabalActivityPause[]", "OnCabalActivityStop[]")));
    }

    @Test
    public void eachProviderLogsTheMemberIntoTheEngine() throws Exception {
        startAndAgree();
        game.loginGuest();
        String[] guest = awaitCall("LoginEGMP");
        assertEquals("guest", guest[0]);
        // awaitCall splits with a limit of -1, so "LoginEGMP[guest, , t]" gives an empty string at
        // index 1 instead of dropping it.
        assertFalse(guest[1].isEmpty() || guest[2].isEmpty());

        game.loginGoogle();
        answerSignIn(Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("email", "ann@example.com").putExtra("idToken", "gt"));
        String[] google = awaitCall("LoginEGMP");
        assertEquals("google", google[0]);
        assertNotEquals(guest[1], google[1]);
        assertFalse(game.isGooglePlaySigned()); // signed in to Google, not to Firebase

        game.loginFacebook();
        answerSignIn(Activity.RESULT_OK, new Intent().putExtra("userId", "f-1").putExtra("token", "ft"));
        assertEquals("facebook", awaitCall("LoginEGMP")[0]);

        game.loginApple();
        // The Apple sign-in page is shown in a WebView inside a dialog, so the test waits until
        // one is inside the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).isEmpty());
        WebView page = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
        // the player signs in on the page, which redirects to the address the web view reads
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl() + "?id=a-1&name=Ann&email=ann%40example.com").openConnection();
        // The redirect is not followed, so its Location header can be read and handed to the web
        // view client as if the page had navigated there.
        signIn.setInstanceFollowRedirects(false);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location"));
        assertEquals("apple", awaitCall("LoginEGMP")[0]);
    }

    @Test
    public void aFailedSignInBlocksWithItsMessage() {
        startAndAgree();
        game.loginGoogle();
        // A successful result without the id and email extras must still be treated as a failed
        // sign-in.
        answerSignIn(Activity.RESULT_OK, new Intent());
        assertEquals("Login failed. No account in the result.", awaitCall("SetBlockMessage")[0]);
    }

    @Test
    public void maintenanceShowsThePopupCountingDownToItsEnd() throws Exception {
        startAndAgree();
        // ApiServer.reset in setUp clears the maintenance flag again for the next test.
        ApiServer.setMaintenance(true);
        game.loginGuest();
        await(() -> game.popupWindow != null);
        TextView left = popupText(R.id.popup_maintenance_realtext);
        String before = left.getText().toString();
        assertTrue(before, before.endsWith("남았습니다."));
        assertEquals(game.getString(R.string.text_maintenance_button), popupText(R.id.button_maintenance_popup).getText().toString());
        // Both a real second and a second of looper time pass, so the countdown text must change
        // either way.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, left.getText().toString());
    }

    @Test
    public void aNewerVersionShowsTheUpdatePopup() {
        startAndAgree();
        // The server reports version 9.0.0 and code 900, which is newer than the app's, so guest
        // login is interrupted by the update popup.
        ApiServer.setUpdate("", "9.0.0", "900", true, "Please update");
        game.loginGuest();
        await(() -> game.popupWindow != null);
        assertEquals(game.getString(R.string.popup_apkupdate_title), popupText(R.id.popup_apkupdate_title).getText().toString());
    }

    @Test
    public void thirdPartyLoginGoesThroughThePlayIdScreen() throws Exception {
        startAndAgree();
        JSONObject saved = playIdLogin();
        assertEquals("true", saved.getString("isLogin"));
        assertEquals("thirdpartysdk", awaitCall("LoginEGMP")[0]);
    }

    @Test
    public void aLaterRunLogsInAutomaticallyWithTheSavedPlayId() throws Exception {
        startAndAgree();
        playIdLogin();
        awaitCall("LoginEGMP");
        controller.destroy();

        // With a saved Play ID login, starting the game opens the automatic login screen before
        // anything else.
        start(null);
        Intent auto = nextStarted();
        assertEquals(SuperAutoActivity.class.getName(), auto.getComponent().getClassName());
        Robolectric.buildActivity(SuperAutoActivity.class, auto).setup();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent back = nextStarted();
        // The automatic screen returns to the game with LOGIN_INT_KEY 1; the bind screen uses 2.
        assertEquals(1, back.getIntExtra("LOGIN_INT_KEY", -1));
        controller.destroy();

        // Clears the login from the resume, so the next awaitCall can only match a call made by
        // the new start.
        awaitCall("LoginEGMP"); // onResume above logged in from the saved file
        start(back);
        assertEquals("thirdpartysdk", awaitCall("LoginEGMP")[0]);
        controller.destroy();

        // LOGIN_INT_KEY 0 must neither log in nor leave the tryRalviTecLogin flag set.
        start(new Intent().putExtra("LOGIN_INT_KEY", 0));
        idle();
        assertFalse(CabalJNI.calls().stream().anyMatch(c -> c.startsWith("LoginEGMP")));
        assertFalse(CabalActivity.tryRalviTecLogin);
    }

    @Test
    public void syncThirdPartyBindsTheSavedGameAccountAndLogsItIn() throws Exception {
        startAndAgree();
        JSONObject saved = playIdLogin();
        String memberId = awaitCall("LoginEGMP")[1];
        game.syncThirdParty();
        Intent bind = nextStarted();
        assertEquals(BindIDActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen gets the saved inmd value as its md_inmd extra.
        assertEquals(saved.getString("inmd"), bind.getStringExtra("md_inmd"));
        assertFalse(game.isFinishing());

        Activity screen = Robolectric.buildActivity(BindIDActivity.class, bind).setup().get();
        screen.findViewById(ViewIds.fl_bindid_type_email).performClick();
        ((EditText) screen.findViewById(ViewIds.txt_Email)).setText("ann@example.com");
        ((EditText) screen.findViewById(ViewIds.txt_Password)).setText("pw_1");
        screen.findViewById(ViewIds.btn_BindPlayID).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent back = nextStarted();
        assertEquals(2, back.getIntExtra("LOGIN_INT_KEY", -1));
        controller.destroy();

        start(back);
        String[] login = awaitCall("LoginEGMP");
        assertEquals("thirdpartysdk", login[0]);
        // Binding keeps the game account: the member id and the saved master_id match those from
        // before the bind.
        assertEquals(memberId, login[1]);
        assertEquals(saved.getString("master_id"), new JSONObject(SettingsUtils.readFileData(game)).getString("master_id"));
    }

    @Test
    public void syncLinksAProviderAndTellsOkMismatchOrError() {
        startAndAgree();
        game.loginGuest();
        awaitCall("LoginEGMP");
        game.syncGoogle();
        // Idling lets the game open the sign-in screen, so answerSignIn has an intent to answer.
        idle();
        answerSignIn(Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("idToken", "gt"));
        assertEquals("ok", awaitCall("AccountSyncResult")[0]);
        game.requestLinkedSocialService();
        assertEquals("[{\"provider\":\"google\"}]", awaitCall("RequestLinkedSocialServiceResult")[0]);

        game.syncFacebook();
        idle();
        // A cancelled sign-in with no data reports "error" and not "mismatch".
        answerSignIn(Activity.RESULT_CANCELED, null);
        assertEquals("error", awaitCall("AccountSyncResult")[0]);

        // After logout a new guest tries to link Google id g-1, which the first guest already
        // linked, so the server answers "mismatch".
        game.logout();
        awaitCall("GooglePlaySyncResult");
        game.loginGuest();
        awaitCall("LoginEGMP");
        game.syncGoogle();
        idle();
        answerSignIn(Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("idToken", "gt"));
        assertEquals("mismatch", awaitCall("AccountSyncResult")[0]);
    }

    @Test
    public void logoutSignsOutAndForgetsThePlayIdLogin() throws Exception {
        startAndAgree();
        playIdLogin();
        awaitCall("LoginEGMP");
        game.logout();
        assertEquals("signout", awaitCall("GooglePlaySyncResult")[0]);
        // Logout empties the saved Play ID file instead of deleting it, so it reads as "".
        assertEquals("", SettingsUtils.readFileData(game));
    }

    @Test
    public void itemCostsAndPurchasesReachTheEngine() {
        startAndAgree();
        game.loginGuest();
        awaitCall("LoginEGMP");
        game.paymentGetCost(0, "gem_550");
        game.paymentGetCost(1, "no_such_item");
        // setUp resets isSetCurrency, so SetCurrency comes once and before the first item cost. An
        // unknown product gets the cost "error".
        assertEquals(List.of("SetCurrency[USD]", "SetItemCost[0, 4.99]", "SetItemCost[1, error]"), CabalJNI.calls());

        // Clears the cost calls, so awaitCall below only sees purchase results.
        CabalJNI.clear();
        BillingClient.payNextPurchase();
        game.paymentBuyItem("gem_550");
        String[] bought = awaitCall("PaymentPurchaseResultWithProductID");
        assertEquals("gem_550", bought[1]);
        assertTrue(AppsFlyerLib.getInstance().events().stream().anyMatch(e -> e.startsWith("af_purchase") && e.contains("af_content_id=gem_550")));

        game.paymentBuyItem("no_such_item");
        // A purchase of an unknown product reports an empty first argument.
        assertEquals("", awaitCall("PaymentPurchaseResult")[0]);
    }

    @Test
    public void aCouponIsRedeemedOnce() {
        startAndAgree();
        game.loginGuest();
        awaitCall("LoginEGMP");
        ApiServer.addCoupon("WELCOME");
        game.resisterCoupon("WELCOME");
        assertEquals("true", awaitCall("NotyCouponRequest")[0]);
        game.resisterCoupon("WELCOME");
        assertEquals("false", awaitCall("NotyCouponRequest")[0]);
    }

    @Test
    public void aLocalPushIsScheduledAndCancelledById() {
        start(null);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // Time 3600 schedules one alarm; the returned id, passed as a string, cancels it.
        int id = game.setLocalPushNotification("{\"Time\":\"3600\",\"Title\":\"Energy\",\"Message\":\"Full\"}");
        assertTrue(id >= 0);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        game.delLocalPushNotification(String.valueOf(id));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void noticeAndWebPageOpenInDialogs() {
        startAndAgree();
        // Even with an empty argument the notice dialog shows the server's notice text, "Welcome".
        game.showNotice("");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(all(notice.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> t.getText().toString().equals("Welcome")));
        game.showWebViewReal(ApiServer.URL + "/dash/notice/1");
        // Waits for a new dialog, since the notice dialog is still the latest one until the web
        // page opens.
        await(() -> ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog().isShowing());
        WebView page = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
        assertEquals(ApiServer.URL + "/dash/notice/1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void appReviewIsShownAtMostThreeTimesAYear() {
        start(null);
        // The launch count is read before the loop because it is compared as a difference; four
        // requests may launch the review only three times.
        int before = ReviewManager.launched();
        for (int i = 0; i < 4; i++) {
            game.ShowAppReview();
            idle();
        }
        assertEquals(3, ReviewManager.launched() - before);
    }

    @Test
    public void clipboardAppsFlyerAndGameLogCallsReachTheirTargets() throws Exception {
        start(null);
        game.SetClipBoard("CODE-123");
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(game.getString(R.string.text_web_loading), ShadowToast.getTextOfLatestToast());

        game.trackAppsFlyerEvent("{\"TypeName\":\"level_up\",\"ParaName\":\"level\",\"TypeValue\":\"int\",\"Value\":\"12\"}");
        assertTrue(AppsFlyerLib.getInstance().events().contains("level_up{level=12}"));

        game.sendLog("{\"logType\":\"pvp\",\"pos\":\"10,20\",\"context\":[\"a\",\"b\",\"c\",\"d\",\"e\",\"f\",\"g\",\"h\"],"
                + "\"version\":3,\"svrgroup\":1,\"channel\":2,\"charId\":77,\"worldId\":5,\"dungeonId\":9}");
        // Log keys arrive lower-cased (logType becomes logtype, charId becomes charid), and the
        // context array is spread over context1 to context8.
        Map<String, String> log = GameLogServer.start().next(10000);
        assertEquals("pvp", log.get("logtype"));
        assertEquals("77", log.get("charid"));
        assertEquals("10,20", log.get("pos"));
        assertEquals("h", log.get("context8"));

        // a TV without a Wi-Fi adapter sends a log of two contexts
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        game.sendLog("{\"logType\":\"pve\",\"pos\":\"1\",\"context\":[\"a\",\"b\"],\"version\":3,\"svrgroup\":1,\"channel\":2,\"charId\":77,\"worldId\":5,\"dungeonId\":9}");
        log = GameLogServer.start().next(10000);
        // With two contexts given, the unused context slots are sent as empty strings.
        assertEquals("b", log.get("context2"));
        assertEquals("", log.get("context3"));
    }
}
