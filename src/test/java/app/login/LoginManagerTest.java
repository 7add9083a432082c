/*
 * Robolectric tests of the login flow, run against a local ApiServer. setUp brings the core up and
 * registers the Google, Facebook and Apple channels. Each test starts a login, link or logout,
 * then plays back what the outside screen would return: either an activity result fed to the
 * manager, or a redirect fed to the Apple web view's client. Answers arrive asynchronously, so
 * every check waits through await until the Outcome or the stored state changes. Consent, session
 * and guest state live in shared preferences, which several tests set or read directly.
 */
package app.login;

import static testing.Views.all;
import static testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.LorreRelCore;
import io.lorrerel.common.MaintenanceInfo;
import io.lorrerel.common.PrefsUtil;
import io.lorrerel.common.StatusListener;
import io.lorrerel.common.SuccessCallback;
import io.lorrerel.stub.ApiServer;

import java.net.HttpURLConnection;
import java.net.URL;

import lorrerel.applesignin.AppleSignInProvider;
import lorrerel.facebooklogin.FacebookLoginProvider;
import lorrerel.googlesignin.GoogleSignInProvider;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    /**
     * Request codes the Google and Facebook channels start their sign-in screens with, as the
     * first tests assert. The Facebook code also serves as a result the Google login must ignore.
     */
    private static final int GOOGLE_CODE = 39721, FACEBOOK_CODE = 39723;

    private Activity activity;
    private LoginManager manager;

    /** Every outcome a login callback can get. */
    static class Outcome implements LoginStatusCallback<UserInfo>, SuccessCallback {
        /**
         * Null until a callback fires, which is what awaitOutcome waits on. A later callback
         * overwrites the earlier kind and values.
         */
        String kind;
        UserInfo user;
        ApiError error;
        MaintenanceInfo info;

        public void onSuccess(UserInfo user) { kind = "success"; this.user = user; }
        /**
         * The no-argument form answers logout, through SuccessCallback.
         */
        public void onSuccess() { kind = "success"; }
        public void onError(ApiError error) { kind = "error"; this.error = error; }
        public void onCancel() { kind = "cancel"; }
        public void onMaintenance(MaintenanceInfo info) { kind = "maintenance"; this.info = info; }
        /**
         * An update notice is recorded as "update". Its info carries the user, which one test
         * checks.
         */
        public void onAppStatus(MaintenanceInfo info) { kind = "update"; this.info = info; }
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // Reset runs before each test, ahead of any setting a test makes, such as maintenance, an
        // update or a withdrawal.
        ApiServer.reset();
        // as the game starts: core setup, then its three channels
        LorreRelCore core = LorreRelCore.getInstance();
        core.setup(RuntimeEnvironment.getApplication());
        // Setup finishes asynchronously, so the test waits for isInitialized before sending any
        // request.
        await(core::isInitialized);
        // A consent check while setup's GDPR fetch is in flight is dropped (LorreRelCore
        // internalInitGdprData); that fetch is answered once a later request is.
        boolean[] answered = new boolean[1];
        core.checkAppStatus(new StatusListener() {
            public void onSuccess() { answered[0] = true; }
            public void onError(ApiError error) { answered[0] = true; }
            public void onMaintenance(MaintenanceInfo info) { answered[0] = true; }
            public void onUpdate(MaintenanceInfo info) { answered[0] = true; }
        });
        // Any of the four answers ends the wait; which one arrives does not matter here.
        await(() -> answered[0]);
        // setup() takes the activity through create, start and resume, so it can start activities
        // and show dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = LoginManager.getInstance();
        manager.addChannel(activity, LoginProvider.GOOGLE, new GoogleSignInProvider());
        manager.addChannel(activity, LoginProvider.FACEBOOK, new FacebookLoginProvider());
        // Only these three channels are registered. GOOGLEPLAY is left out, which the
        // activity-result test relies on.
        manager.addChannel(activity, LoginProvider.APPLE, new AppleSignInProvider());
    }

    @After
    public void tearDown() {
        // Runs after each test, so the singleton manager's onDestroy happens before the next setUp
        // registers the channels again.
        manager.onDestroy();
    }

    private Outcome awaitOutcome(Outcome outcome) {
        await(() -> outcome.kind != null);
        return outcome;
    }

    /** The sign-in screen the channel started, once it is there. */
    private ShadowActivity.IntentForResult awaitSignInScreen() {
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the entry it returns. Each call therefore sees
        // the next screen started, and a null later proves that none was started.
        await(() -> (started[0] = screen.getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** The account a user picks on the sign-in screen, as the screen returns it. */
    private static Intent google(String id) {
        // The account travels as the extras id, displayName, email and idToken; the id comes back
        // as the user id.
        return new Intent().putExtra("id", id).putExtra("displayName", "Gina").putExtra("email", id + "@example.com").putExtra("idToken", "tok-" + id);
    }

    private Outcome signInWithGoogle(String id) {
        // Consent is marked first, so no dialog stands before the sign-in screen.
        agreedEarlier();
        Outcome outcome = login(LoginProvider.GOOGLE);
        // Passing back the started screen's own request code routes the result to the Google
        // channel.
        manager.onActivityResult(activity, awaitSignInScreen().requestCode, Activity.RESULT_OK, google(id));
        return awaitOutcome(outcome);
    }

    /** The dialog showing, once it is there. */
    private static AlertDialog awaitDialog() {
        // Waits for an AlertDialog that is showing, not just the latest dialog of any kind.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** On a device with no login yet the consent dialog comes first; the user agrees to all. */
    private static void agreeToAll() {
        AlertDialog dialog = awaitDialog();
        // Only the first check box is clicked, then OK accepts.
        all(dialog.getWindow().getDecorView(), CheckBox.class).get(0).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The user says no to the dialog showing. */
    private static void refuseDialog() {
        awaitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /** Consent was given on this device before. */
    private static void agreedEarlier() {
        // This preference skips the consent dialog. Tests that set it go straight to the sign-in
        // screen, while the first test, which does not set it, meets the dialog.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "name_gamepotdevice", "key_agree_checked", true);
    }

    private static Intent facebook(String id) {
        return new Intent().putExtra("userId", id).putExtra("token", "fb-tok-" + id).putExtra("name", "Fay").putExtra("email", id + "@example.com");
    }

    private Outcome login(LoginProvider provider) {
        Outcome outcome = new Outcome();
        // login returns at once; the same Outcome is filled in later.
        manager.login(activity, provider, outcome);
        return outcome;
    }

    /** Apple's sign-in page, shown in a web view on a full-screen dialog. */
    private static WebView awaitApplePage() {
        // A showing dialog alone is not enough; it must also hold a web view, the Apple page.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).isEmpty());
        return all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
    }

    /** The user answers the sign-in page; the page redirects to the address the web view reads. */
    private static String answer(WebView page, String id) throws Exception {
        // The last address loaded in the web view is the sign-in page. The user's answer is
        // appended as query text, with @ encoded as %40.
        URL url = new URL(shadowOf(page).getLastLoadedUrl() + "?id=" + id + "&name=Ann&email=ann%40example.com");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so the 302 and its Location header, the address the web view
        // would be sent on to, can be read.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private Outcome signInWithApple(String id) throws Exception {
        Outcome outcome = login(LoginProvider.APPLE);
        WebView page = awaitApplePage();
        // Handing that address to the web view client, as a page redirect would, is what completes
        // the Apple login.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, answer(page, id));
        return awaitOutcome(outcome);
    }

    @Test
    public void googleLoginAsksConsentSignsInAndLinksOnTheServer() {
        Outcome outcome = login(LoginProvider.GOOGLE);
        // Without agreedEarlier the consent dialog comes first, and the sign-in screen only starts
        // after it is accepted.
        agreeToAll();
        ShadowActivity.IntentForResult screen = awaitSignInScreen();
        assertEquals(GOOGLE_CODE, screen.requestCode);
        manager.onActivityResult(activity, screen.requestCode, Activity.RESULT_OK, google("g-1"));

        assertEquals("success", awaitOutcome(outcome).kind);
        assertEquals("g-1", outcome.user.getUserId());
        assertFalse(outcome.user.getMemberId().isEmpty());
        // The user's token is the core's session token, not the channel's id token.
        assertEquals(LorreRelCore.getInstance().getToken(), outcome.user.getToken());
        assertFalse(outcome.user.getToken().isEmpty());
        assertEquals(LoginProvider.GOOGLE, manager.getLastLoginType());
    }

    @Test
    public void refusedConsentEndsTheLoginWithItsError() {
        Outcome outcome = login(LoginProvider.GOOGLE);
        refuseDialog();
        // Saying no to consent ends the login with error code 7000.
        assertEquals(7000, awaitOutcome(outcome).error.getCode());
    }

    @Test
    public void facebookLoginSignsInAndLinksOnTheServer() {
        agreedEarlier();
        Outcome outcome = login(LoginProvider.FACEBOOK);
        ShadowActivity.IntentForResult screen = awaitSignInScreen();
        assertEquals(FACEBOOK_CODE, screen.requestCode);
        manager.onActivityResult(activity, screen.requestCode, Activity.RESULT_OK, facebook("f-1"));

        assertEquals("success", awaitOutcome(outcome).kind);
        assertEquals("f-1", outcome.user.getUserId());
        // The email extra reaches the user unchanged.
        assertEquals("f-1@example.com", outcome.user.getEmail());
        assertFalse(outcome.user.getMemberId().isEmpty());
        assertEquals(LoginProvider.FACEBOOK, manager.getLastLoginType());
    }

    @Test
    public void appleLoginSignsInThroughTheWebPage() throws Exception {
        agreedEarlier();
        Outcome outcome = signInWithApple("a-1");

        assertEquals("success", outcome.kind);
        assertEquals("a-1", outcome.user.getUserId());
        assertFalse(outcome.user.getMemberId().isEmpty());
        // The Apple dialog closes once the login succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LoginProvider.APPLE, manager.getLastLoginType());
    }

    @Test
    public void signInScreenBackedOutCancelsAndOneWithoutAccountFails() {
        agreedEarlier();
        Outcome cancelled = login(LoginProvider.GOOGLE);
        // A cancelled screen gives cancel. An OK result that carries no account gives error and
        // leaves no Google account signed in.
        manager.onActivityResult(activity, awaitSignInScreen().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", awaitOutcome(cancelled).kind);

        Outcome empty = login(LoginProvider.GOOGLE);
        manager.onActivityResult(activity, awaitSignInScreen().requestCode, Activity.RESULT_OK, new Intent());
        assertEquals("error", awaitOutcome(empty).kind);
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void serverErrorReachesOnError() {
        String memberId = signInWithGoogle("g-1").user.getMemberId();
        // With a withdrawal scheduled for this member, the next login shows a dialog about it.
        // Refusing the dialog ends the login with code 409 from the server.
        ApiServer.scheduleWithdrawal(memberId);

        Outcome outcome = login(LoginProvider.GOOGLE);
        refuseDialog(); // the withdrawal is not cancelled
        assertEquals("error", awaitOutcome(outcome).kind);
        assertEquals(409, outcome.error.getCode());
    }

    @Test
    public void maintenanceReachesOnMaintenance() {
        agreedEarlier();
        ApiServer.setMaintenance(true);
        // A guest login is used so no channel screen is involved; maintenance arrives with the
        // server's message.
        Outcome outcome = login(LoginProvider.GUEST);
        assertEquals("maintenance", awaitOutcome(outcome).kind);
        assertEquals("The server is under maintenance.", outcome.info.getMessage());
    }

    @Test
    public void newerAppVersionReachesOnAppStatusWithTheUser() {
        agreedEarlier();
        // The server reports a newer version. The outcome's user matches the core's member, so the
        // login completed before the update notice.
        ApiServer.setUpdate("", "9.9.9", "999", true, "Please update.");
        Outcome outcome = login(LoginProvider.GUEST);
        assertEquals("update", awaitOutcome(outcome).kind);
        assertEquals(LorreRelCore.getInstance().getMemberId(), outcome.info.getUserInfo().getMemberId());
    }

    @Test
    public void guestLoginGoesStraightToTheCore() {
        agreedEarlier();
        Outcome outcome = login(LoginProvider.GUEST);
        assertEquals("success", awaitOutcome(outcome).kind);
        assertFalse(outcome.user.getMemberId().isEmpty());
        assertEquals(LorreRelCore.getInstance().getToken(), outcome.user.getToken());
        // No activity was started for the guest login.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(LoginProvider.GUEST, manager.getLastLoginType());
    }

    @Test
    public void thirdPartyCredentialGivesItsMember() {
        Outcome first = new Outcome(), again = new Outcome();
        // The same outside credential, used twice, must map to the same member.
        manager.loginByThirdPartySdk(activity, "playpark-77", first);
        assertEquals("success", awaitOutcome(first).kind);
        assertFalse(first.user.getMemberId().isEmpty());

        manager.loginByThirdPartySdk(activity, "playpark-77", again);
        assertEquals(first.user.getMemberId(), awaitOutcome(again).user.getMemberId());
        assertEquals(LoginProvider.THIRDPARTYSDK, manager.getLastLoginType());
    }

    @Test
    public void storedChannelSessionLogsInWithoutTheSignInScreen() {
        String memberId = signInWithGoogle("g-1").user.getMemberId();

        // The second login finds the stored Google session and starts no sign-in screen.
        Outcome again = login(LoginProvider.GOOGLE);
        assertEquals("success", awaitOutcome(again).kind);
        assertEquals(memberId, again.user.getMemberId());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void linkingFromGuestSwitchesTheLoginType() {
        agreedEarlier();
        // A guest session is made first; linking Google to it keeps its member id.
        String guest = awaitOutcome(login(LoginProvider.GUEST)).user.getMemberId();

        Outcome linked = new Outcome();
        manager.linkAccount(activity, LoginProvider.GOOGLE, linked);
        manager.onActivityResult(activity, awaitSignInScreen().requestCode, Activity.RESULT_OK, google("g-1"));
        assertEquals("success", awaitOutcome(linked).kind);
        assertEquals(guest, linked.user.getMemberId());
        assertEquals(LoginProvider.GOOGLE, manager.getLastLoginType());
        assertTrue(manager.isLinked(LoginProvider.GOOGLE));
        // Linking clears the stored guest member id and password.
        assertEquals("", PrefsUtil.getString(activity, "name_gamepotcommon", "key_guestmemberid", ""));
        assertEquals("", PrefsUtil.getString(activity, "name_gamepotcommon", "key_guestpassword", ""));
    }

    @Test
    public void linkingAnAccountOfAnotherMemberIsRefused() {
        signInWithGoogle("g-1");
        Outcome out = new Outcome();
        // After logout, a guest login makes a new member, while g-1 stays the first member's
        // account.
        manager.logout(activity, out);
        assertEquals("success", awaitOutcome(out).kind);
        awaitOutcome(login(LoginProvider.GUEST));

        Outcome linked = new Outcome();
        manager.linkAccount(activity, LoginProvider.GOOGLE, linked);
        manager.onActivityResult(activity, awaitSignInScreen().requestCode, Activity.RESULT_OK, google("g-1"));
        // The server refuses because g-1 belongs to another member. The Google session is signed
        // out and the guest login type stays.
        assertEquals("error", awaitOutcome(linked).kind);
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertEquals(LoginProvider.GUEST, manager.getLastLoginType());
        assertFalse(manager.isLinked(LoginProvider.GOOGLE));
    }

    @Test
    public void linkedProvidersListTheLoginsAccount() {
        assertEquals(LoginProvider.NONE, manager.getLastLoginType());
        agreedEarlier();
        Outcome outcome = login(LoginProvider.FACEBOOK);
        manager.onActivityResult(activity, awaitSignInScreen().requestCode, Activity.RESULT_OK, facebook("f-1"));
        awaitOutcome(outcome);

        // Exact JSON text of the linked providers for a Facebook-only login.
        assertEquals("[{\"provider\":\"facebook\"}]", manager.getLinkedProviders().toString());
        assertTrue(manager.isLinked(LoginProvider.FACEBOOK));
        assertFalse(manager.isLinked(LoginProvider.GOOGLE));
        assertEquals(LoginProvider.FACEBOOK, manager.getLastLoginType());
    }

    @Test
    public void guestLogoutEndsTheSession() {
        agreedEarlier();
        awaitOutcome(login(LoginProvider.GUEST));
        Outcome out = new Outcome();
        manager.logout(activity, out);
        assertEquals("success", awaitOutcome(out).kind);
        assertFalse(LorreRelCore.getInstance().isLoggedIn());
    }

    @Test
    public void channelLogoutSignsOutOfTheChannelFirst() {
        signInWithGoogle("g-1");
        Outcome out = new Outcome();
        manager.logout(activity, out);
        assertEquals("success", awaitOutcome(out).kind);
        // Logout also signs the Google client out.
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertFalse(LorreRelCore.getInstance().isLoggedIn());
    }

    @Test
    public void activityResultsReachEveryChannelAndEachTakesItsOwn() {
        agreedEarlier();
        Outcome outcome = login(LoginProvider.GOOGLE);
        awaitSignInScreen();
        // Every channel sees this result, but Google answers only its own code. Idling the main
        // looper runs any posted work before the test checks that nothing was reported.
        manager.onActivityResult(activity, FACEBOOK_CODE, Activity.RESULT_OK, facebook("f-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(outcome.kind);
        manager.onActivityResult(activity, GOOGLE_CODE, Activity.RESULT_OK, google("g-1"));
        assertEquals("success", awaitOutcome(outcome).kind);

        try {
            // Linking through a channel that was never added throws IllegalStateException at once
            // instead of reporting through the callback.
            manager.linkAccount(activity, LoginProvider.GOOGLEPLAY, new Outcome());
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("Please check if you have set the 'GOOGLEPLAY' channel before using it."));
        }
    }

    @Test
    public void applePageAnswersOtherThanSuccessFail() {
        agreedEarlier();
        Outcome refused = login(LoginProvider.APPLE);
        WebView page = awaitApplePage();
        // status=0 fails, with the page's message as the error message.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ApiServer.URL + "/v1/auth/apple/done?status=0&message=denied");
        assertEquals("denied", awaitOutcome(refused).error.getMessage());

        Outcome partial = login(LoginProvider.APPLE);
        page = awaitApplePage();
        // status=1 with only an id fails with "data insufficient!".
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ApiServer.URL + "/v1/auth/apple/done?status=1&id=a-1");
        assertEquals("data insufficient!", awaitOutcome(partial).error.getMessage());
    }

    @Test
    public void appleSessionOlderThanADayIsRefreshed() throws Exception {
        agreedEarlier();
        signInWithApple("a-1");
        // The access token stored after the first sign-in, kept to compare after the refresh.
        String token = stored().optString("access_token");
        // Aging the record by 25 hours makes the next Apple login refresh the session, which
        // replaces the stored access token.
        age(null);
        assertEquals("success", awaitOutcome(login(LoginProvider.APPLE)).kind);
        await(() -> !stored().optString("access_token").equals(token));

        // With a refresh token the server does not know, the refresh fails and the stored Apple
        // record is cleared.
        age("unknown-refresh-token");
        awaitOutcome(login(LoginProvider.APPLE));
        await(() -> PrefsUtil.getString(activity, "name_gamepotcommon", "key_applesignin_userinfo", "").isEmpty());
    }

    private JSONObject stored() {
        try {
            // The "{}" default yields an empty record when nothing is stored; a parse error fails
            // the test as an AssertionError.
            String text = PrefsUtil.getString(activity, "name_gamepotcommon", "key_applesignin_userinfo", "{}");
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The stored Apple session was last refreshed 25 hours ago (with another refresh token). */
    private void age(String refreshToken) throws JSONException {
        // 25 * 3600_000L is 90,000,000 ms, which is 25 hours, one hour past a day.
        JSONObject record = stored().put("refresh_at", System.currentTimeMillis() - 25 * 3600_000L);
        if (refreshToken != null) record.put("refresh_token", refreshToken);
        PrefsUtil.putString(activity, "name_gamepotcommon", "key_applesignin_userinfo", record.toString());
    }
}
