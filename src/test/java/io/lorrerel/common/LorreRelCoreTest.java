/*
 * Exercises the core's public calls end to end against the local API server, started once for the
 * class and reset before each test. call hands a fresh Result to an asynchronous call and blocks
 * until any outcome sets done. Result implements every callback kind used here (value, plain
 * success, error, maintenance and update), so one helper serves them all. The core is a singleton,
 * so login, preferences and initialization carry over between calls inside a test; most tests
 * initialize first. The local push test uses only the alarm and notification shadows.
 */
package io.lorrerel.common;

import static testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.function.Consumer;

import io.lorrerel.stub.ApiServer;

/**
 * The core's setup, status, login, linking, logout and push jobs through LorreRelCore's public
 * calls, against the stand-in API server on loopback; and the local push.
 */
@RunWith(RobolectricTestRunner.class)
public class LorreRelCoreTest {
    private final LorreRelCore core = LorreRelCore.getInstance();
    private Application app;
    private Activity activity;

    /** Records whichever outcome arrives. */
    static final class Result<T> implements Callback<T>, ApiCallback<T>, SuccessCallback, StatusListener {
        /**
         * Every callback sets done, so waiting works even when a success carries no value.
         */
        T value;
        ApiError error;
        /**
         * Maintenance and update fill separate fields, so a test can assert which one fired.
         */
        MaintenanceInfo maintenance, update;
        boolean done;

        public void onSuccess(T value) {
            this.value = value;
            done = true;
        }

        public void onSuccess() {
            done = true;
        }

        public void onError(ApiError error) {
            this.error = error;
            done = true;
        }

        public void onMaintenance(MaintenanceInfo info) {
            maintenance = info;
            done = true;
        }

        public void onUpdate(MaintenanceInfo info) {
            update = info;
            done = true;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once. setUp resets its state, so each test's first guest is member 100001.
        ApiServer.start();
    }

    @Before
    public void setUp() {
        ApiServer.reset();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The wrapped call must invoke at least one callback on result, or the wait never ends.
     */
    private <T> Result<T> call(Consumer<Result<T>> call) {
        Result<T> result = new Result<>();
        call.accept(result);
        await(() -> result.done);
        return result;
    }

    private void setup(SetupListener listener) {
        // Waits on isInitialized rather than on the listener, which is why a null listener is
        // allowed.
        core.initializeSdk(app, "", "", listener);
        await(core::isInitialized);
    }

    private Result<Object> guest() {
        return call(r -> core.loginAsGuest(activity, "guest", r));
    }

    private String guestPassword() {
        // The stored guest password, read so tests can compare it or overwrite it.
        return PrefsUtil.getString(app, "name_gamepotcommon", "key_guestpassword", "");
    }

    private void useSignature(String bytesHex) {
        // Replaces the app's signatures with one made from the given hex bytes, so setup's key
        // hash check sees known bytes.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(bytesHex)};
    }

    @Test
    public void setupInitializesWithTheProjectSettingsAndTellsSandbox() {
        core.setup(app);
        await(core::isInitialized);

        assertEquals("cabal-androidtv", core.getProjectId());
        assertEquals(Store.GOOGLE, core.getStore());
        assertTrue(core.isDeveloper());
        assertTrue(core.isPluginEnabled());
        // Setup for this project shows a sandbox toast followed by a version string.
        assertEquals("Sandbox mode. 1.0.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setupReportsMaintenanceOfTheStoreAndANewerVersion() {
        ApiServer.setMaintenance(true);
        Result<Object> maintenance = new Result<>();
        core.initializeSdk(app, "", "", maintenance);
        await(() -> maintenance.done);
        // While maintenance is on, initialization reports it through the listener along with the
        // maintenance page URL.
        assertEquals("The server is under maintenance.", maintenance.maintenance.getMessage());
        assertTrue(maintenance.maintenance.getUrl().endsWith("/dash/maintenance"));

        ApiServer.setMaintenance(false);
        ApiServer.setUpdate("google", "2.0", "200", true, "Big update");
        Result<Object> update = new Result<>();
        core.initializeSdk(app, "", "", update);
        await(() -> update.done);
        assertNull(update.maintenance);
        assertEquals("2.0", update.update.getTargetVersionName());
        assertEquals(200, update.update.getTargetVersionCode());
        assertTrue(update.update.isForce());
        // The server's own text is in getSafeMessage. getMessage is a sentence naming the target
        // version.
        assertEquals("Big update", update.update.getSafeMessage());
        assertEquals("Version 2.0 is out. Please update the app.", update.update.getMessage());
    }

    @Test
    public void hashKeyMustMatchTheAppSignature() throws Exception {
        useSignature("0102030405");
        core.setup(app);
        // Setup stops with a toast, and the core stays uninitialized, while no key hash matches
        // the signature.
        await(() -> "This app's signature does not match the project's key hash. Setup stopped.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(core.isInitialized());

        byte[] sha = MessageDigest.getInstance("SHA").digest(new byte[]{1, 2, 3, 4, 5});
        // The key list is comma-separated. Any entry equal to the Base64 SHA-1 digest of the
        // signature bytes lets setup finish.
        ApiServer.setHashKey("other," + Base64.encodeToString(sha, Base64.NO_WRAP));
        setup(null);
        assertTrue(core.isInitialized());
    }

    @Test
    public void appStatusGivesSuccessMaintenanceOrUpdate() {
        setup(null);
        // When neither maintenance nor an update applies, checkAppStatus only reports success, so
        // all three outcome fields stay null.
        Result<Object> ok = call(r -> core.checkAppStatus(r));
        assertNull(ok.error);
        assertNull(ok.maintenance);
        assertNull(ok.update);

        ApiServer.setMaintenance(true);
        Result<Object> maintenance = call(r -> core.checkAppStatus(r));
        assertEquals("The server is under maintenance.", maintenance.maintenance.getMessage());
        // A maintenance report also carries a non-empty start time.
        assertFalse(maintenance.maintenance.getStartedAt().isEmpty());

        ApiServer.setMaintenance(false);
        ApiServer.setUpdate("", "3.1", "310", false, "Please update");
        Result<Object> update = call(r -> core.checkAppStatus(r));
        assertEquals("3.1", update.update.getTargetVersionName());
        assertFalse(update.update.isForce());
        assertEquals("Please update", update.update.getSafeMessage());
    }

    @Test
    public void guestLoginCreatesReusesAndAfter406CreatesAgain() {
        setup(null);
        Result<Object> first = guest();
        assertEquals("100001", first.value);
        assertTrue(core.isLoggedIn());
        assertEquals("100001", PrefsUtil.getString(app, "name_gamepotcommon", "key_guestmemberid", ""));
        assertEquals("guest", core.getChannel());
        // Device details reach the server asynchronously after login, so the test polls for the
        // app version.
        await(() -> "1.0".equals(ApiServer.device("100001").optString("appVersion")));

        assertEquals("100001", guest().value);

        String oldPassword = guestPassword();
        // Resetting the server forgets the guest while the app keeps the old id and password.
        ApiServer.reset();
        Result<Object> again = guest();
        assertNull(again.error);
        // The core recovers from the server's 406 by creating the guest again. It is again the
        // first member, 100001, and gets a new stored password.
        assertEquals("100001", again.value);
        assertNotEquals(oldPassword, guestPassword());
    }

    @Test
    public void thirdPartyLoginGivesTheMemberOfTheCredential() {
        setup(null);
        Result<Object> first = call(r -> core.loginWithThirdParty(activity, "partner-7", "thirdparty", r));
        assertEquals("100001", first.value);
        call(r -> core.logout("thirdparty", r));
        // After logout, the same credential signs in as the same member.
        assertEquals("100001", call(r -> core.loginWithThirdParty(activity, "partner-7", "thirdparty", r)).value);

        Result<Object> empty = call(r -> core.loginWithThirdParty(activity, "", "thirdparty", r));
        // An empty credential fails with code 3 and "memberid is empty.".
        assertEquals(3, empty.error.getCode());
        assertEquals("memberid is empty.", empty.error.getMessage());
    }

    @Test
    public void socialLoginCreatesAndLinksThenSignsInThroughProfileOrPlugin() {
        setup(null);
        // An account no member holds creates a member and links facebook to it.
        Result<Object> created = call(r -> core.linkPlugIn(activity, "fb-42", "fb-token", "facebook", "a@example.com", r));
        assertNull(created.error);
        assertEquals("100001", created.value);
        assertTrue(core.isLinked("facebook"));

        call(r -> core.logout("facebook", r));
        // After logout, linkByUser finds that member through the profile. A later linkPlugIn also
        // signs in as that member.
        Result<Object> profile = call(r -> core.linkByUser(activity, "fb-42", "fb-token", "facebook", "a@example.com", r));
        assertEquals("100001", profile.value);
        assertTrue(core.isLoggedIn());

        call(r -> core.logout("facebook", r));
        Result<Object> plugin = call(r -> core.linkPlugIn(activity, "fb-42", "fb-token", "facebook", "a@example.com", r));
        assertEquals("100001", plugin.value);
    }

    @Test
    public void lookupAnswersWithoutAMemberAndAFailedRefreshAfterLinking() throws Exception {
        setup(null);
        JSONObject noMember = new JSONObject("{\"data\":{\"member\":null}}");
        // Feeds the internal callbacks a response whose member is null. ProfileCallback then
        // creates and links a member.
        Result<Object> created = call(r -> new ProfileCallback(core, activity, "fb-9", "fb-token", "facebook", "a@example.com", r)
                .onSuccess(new ProfileQuery.ProfileResponse(noMember)));
        assertEquals("100001", created.value);
        assertTrue(core.isLinked("facebook"));

        Result<Object> lookup = call(r -> new MemberLookupCallback(core, r, activity, "thirdparty").onSuccess(new MemberQuery.MemberResponse(noMember)));
        // The same null member makes MemberLookupCallback fail with code 3.
        assertEquals(3, lookup.error.getCode());

        // A failed refresh after linking passes its own code, 3001, to the caller.
        Result<Object> refresh = call(r -> new LinkingSuccessCallback(new LinkingCallback(core, r)).onError(new ApiError(3001, "offline")));
        assertEquals(3001, refresh.error.getCode());
    }

    @Test
    public void createLinkingLinksOnceAndRefusesAnAccountLinkedElsewhere() {
        setup(null);
        guest();
        assertFalse(core.isLinked("google"));
        // Linking google to the guest succeeds with a fixed message.
        Result<Object> linked = call(r -> core.createLinking("g-1", "", "google", "g@example.com", r));
        assertEquals("The account was linked.", linked.value);
        assertTrue(core.isLinked("google"));

        call(r -> core.logout("guest", r));
        PrefsUtil.clear(app, "name_gamepotcommon");
        // Clearing the common preferences forgets the guest, so a new member, 100002, is created.
        assertEquals("100002", guest().value);
        Result<Object> taken = call(r -> core.createLinking("g-1", "", "google", "g@example.com", r));
        // The google account is already linked to member 100001, so linking it again is refused
        // with 412 and nothing is linked.
        assertEquals(412, taken.error.getCode());
        assertFalse(core.isLinked("google"));
    }

    @Test
    public void logoutEndsTheSessionAndKeepsTheGuest() {
        setup(null);
        guest();
        Result<Object> out = call(r -> core.logout("guest", r));
        assertNull(out.error);
        assertFalse(core.isLoggedIn());
        // Logout leaves the member id empty rather than null.
        assertEquals("", core.getMemberId());

        Result<Object> again = call(r -> core.logout("guest", r));
        // A second logout with no session fails with code 4. The guest's stored credentials
        // survive, so the next guest login is 100001 again.
        assertEquals(4, again.error.getCode());
        assertEquals("100001", guest().value);
    }

    @Test
    public void pushFlagsAreStoredOnTheServerAndInTheMember() {
        setup(null);
        Result<Object> offline = call(r -> core.setPushEnabled(true, r));
        // Without a member the flag is stored locally and no error is reported.
        assertNull(offline.error);
        assertTrue(core.isPushEnabled());

        guest();
        // The device token arrives asynchronously after login.
        await(() -> !TextUtils.isEmpty(core.memberData.getDeviceToken()));
        assertTrue(core.memberData.getDeviceToken().startsWith("fcm-"));

        call(r -> core.setPushEnabled(false, r));
        call(r -> core.setNightPushEnabled(true, r));
        assertFalse(core.isPushEnabled());
        assertTrue(core.isNightPushEnabled());
        call(r -> core.updatePushSettings(false, true, false, r));
        assertFalse(core.isAdPushEnabled());

        // A new sign-in reads the flags back from the server.
        core.memberData.setPushEnabled(true);
        // The local flags are set to true before signing in again, so the assertions can only pass
        // if the values come back from the server.
        core.memberData.setAdPushEnabled(true);
        guest();
        assertFalse(core.isPushEnabled());
        assertTrue(core.isNightPushEnabled());
        assertFalse(core.isAdPushEnabled());
    }

    @Test
    public void aGuestWithPushOnIsRegisteredAtThePushServiceAndUpdated() {
        setup(null);
        call(r -> core.setPushEnabled(true, r));
        String memberId = (String) guest().value;
        // Push was on before login, so the login registers the member with the push service, with
        // token and agreement flags.
        await(() -> ApiServer.pushUser(memberId) != null);
        JSONObject user = ApiServer.pushUser(memberId);
        assertEquals(core.memberData.getDeviceToken(), user.optString("deviceToken"));
        assertTrue(user.optBoolean("isNotificationAgreement"));
        assertEquals(core.isNightPushEnabled(), user.optBoolean("isNightAdAgreement"));

        call(r -> core.setPushEnabled(false, r));
        // Each later toggle updates the same push record, which the test polls for.
        await(() -> !ApiServer.pushUser(memberId).optBoolean("isNotificationAgreement"));
        call(r -> core.setPushEnabled(true, r));
        await(() -> ApiServer.pushUser(memberId).optBoolean("isNotificationAgreement"));
    }

    @Test
    public void thePushServiceRefusesARegistrationSignedWithAnotherSecret() {
        setup(null);
        guest();
        // The path embeds the push service id taken from the initialization data.
        String path = "/push/v2/services/" + core.initializeData.initialize().project().push().serviceId() + "/users";
        Result<PushUserQuery.PushUserResponse> handedOut = call(r -> core.apiClient.requestPushUser(core.getProjectId(), "POST", path, r));
        SensClient sens = new SensClient("https://sens.apigw.ntruss.com", false);
        // Uses the access and service keys the server handed out, but a different secret.
        sens.setCredentials(handedOut.value.credentials().accessKey(), "another secret", handedOut.value.credentials().serviceKey());
        Result<Object> refused = call(r -> sens.send(path, "{\"userId\":\"someone\"}", r));
        // A signature made with the wrong secret is refused with 401 and no user is stored.
        assertEquals(401, refused.error.getCode());
        assertNull(ApiServer.pushUser("someone"));
    }

    @Test
    public void signInErrorsReachTheCaller() throws Exception {
        setup(null);
        guest();
        // Overwriting the stored guest password makes the next sign-in fail with 401 "wrong
        // password".
        PrefsUtil.putString(app, "name_gamepotcommon", "key_guestpassword", "not-the-password");
        Result<Object> wrong = guest();
        assertEquals(401, wrong.error.getCode());
        assertEquals("wrong password", wrong.error.getMessage());

        ApiServer.setMaintenance(true);
        Result<Object> maintenance = guest();
        assertEquals(411, maintenance.error.getCode());
        // Under maintenance, sign-in fails with 411. The message is a JSON body whose
        // localeMessage holds the maintenance text.
        assertEquals("The server is under maintenance.", new JSONObject(maintenance.error.getMessage()).optString("localeMessage"));
    }

    @Test
    public void localPushIsScheduledPostedAndCancelled() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();
        int id = core.scheduleLocalPush(new RequestTask(activity).setTitle("Stamina").setMessage("Full again").setTime("60").build());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // A time of "60" means sixty seconds from now, so the trigger lies between before + 60000
        // and now + 60000 ms.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

        // Broadcasting the alarm's saved intent and idling the looper runs the receiver. The
        // receiver posts a notification under the id returned by scheduleLocalPush.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals("Stamina", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full again", posted.extras.getString(Notification.EXTRA_TEXT));

        // A date-time string schedules an absolute time. Cancelling an id removes only that alarm,
        // so one remains until the second is cancelled.
        int other = core.scheduleLocalPush(new RequestTask(activity).setTitle("B").setMessage("b").setTime("2030-01-01 09:00:00").build());
        core.cancelLocalPush(activity, id);
        assertEquals(1, alarms.getScheduledAlarms().size());
        core.cancelLocalPush(activity, other);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
