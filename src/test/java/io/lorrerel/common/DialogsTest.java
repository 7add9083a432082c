/*
 * Drives the core's dialogs, mostly reached through guest login, against a freshly reset local API
 * server: consent, notices, web pages, the file chooser, withdrawal, the GDPR page and voided
 * purchases. Each callback's result or error is appended to the shared events list in arrival
 * order, so a test reads an outcome by its position through awaitEvent. Dialogs are found through
 * Robolectric's record of the latest dialog. awaitAlert waits for a newly shown AlertDialog other
 * than the one it is given. barrier lets earlier requests finish first, so a test can then assert
 * that no new dialog appeared.
 */
package io.lorrerel.common;

import static testing.Views.all;
import static testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import app.login.StringIds;
import com.android.billingclient.api.BillingClient;
import com.estgames.cm.ph.R;
import io.lorrerel.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The core's dialogs, through LorreRelCore's public calls and the guest login, against the
 * stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit builds a new test instance for each method, so each test starts with an empty log.
     * Event 1 is usually the login's member id.
     */
    private final List<Object> events = new ArrayList<>();
    private LorreRelCore core;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ApiServer.reset();
        core = LorreRelCore.getInstance();
        core.setup(RuntimeEnvironment.getApplication());
        await(core::isInitialized);
        // Once initialization is done, barrier lets the requests setup still has in flight be
        // answered before the test sends its own.
        barrier();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void agreeDialogStoresConsentAndCancelReportsError() {
        String member = login();
        core.showAgreeDialog(activity, new ConsentOptions(), record());
        // Passing null accepts any AlertDialog that is showing.
        AlertDialog dialog = awaitAlert(null);
        click(dialog, StringIds.agreeui_agree);
        click(dialog, StringIds.agreeui_privacy);
        click(dialog, StringIds.agreeui_push);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Event 1 is the member id from login, so the consent outcome is event 2.
        ConsentResult result = (ConsentResult) awaitEvent(2);
        assertTrue(result.isNormalPush());
        assertFalse(result.isNightPush());
        // Only the normal push box was ticked, so exactly one category comes back and night push
        // stays off.
        assertEquals(Arrays.asList("gdpr_push_normal"), result.getCategories());
        assertEquals(1, result.getAgreeId());
        assertTrue(PrefsUtil.getBoolean(activity, "name_gamepotdevice", "key_agree_checked", false));
        assertEquals(result.getCheckedInfo(), PrefsUtil.getString(activity, "name_gamepotdevice", "key_gdpr_checked_info", ""));
        // The consent reaches the server asynchronously, so the test polls for it.
        await(() -> ApiServer.agreed(member));

        core.showAgreeDialog(activity, new ConsentOptions(), record());
        // Passing the first dialog makes awaitAlert wait for the second showing instead of
        // returning the old alert.
        awaitAlert(dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancelling is reported as error code 7000, recorded as event 3.
        assertEquals(7000, ((ApiError) awaitEvent(3)).getCode());
    }

    @Test
    public void agreeDialogStartsOnlyWithBothRequiredAndAllChecksEveryChoice() {
        ConsentOptions options = new ConsentOptions();
        options.setTermsUrl(ApiServer.URL + "/dash/own-terms");
        core.showAgreeDialog(activity, options, record());
        AlertDialog dialog = awaitAlert(null);
        View start = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        click(dialog, StringIds.agreeui_agree);
        // With only one of the two required boxes ticked, the start button stays disabled.
        assertFalse(start.isEnabled());
        // The show link opens the terms URL set in the options, not the default terms page.
        find(dialog.getWindow().getDecorView(), activity.getString(StringIds.agreeui_show)).performClick();
        assertEquals(ApiServer.URL + "/dash/own-terms", awaitWebViewUrl());
        // Closes the terms page. The consent alert is still held in dialog and is clicked
        // directly.
        ShadowDialog.getLatestDialog().dismiss();

        click(dialog, StringIds.agreeui_all);
        assertTrue(start.isEnabled());
        start.performClick();
        // No login ran in this test, so the consent result is the first event.
        ConsentResult result = (ConsentResult) awaitEvent(1);
        assertTrue(result.isNormalPush() && result.isNightPush());
    }

    @Test
    public void noticeShowsServerNoticesAndRespectsToday() {
        // Clicking a notice's title reports its URL to the callback. With true, the dialog has a
        // negative button whose choice is honoured later.
        core.showNotice(activity, true, url -> events.add(url));
        AlertDialog dialog = awaitAlert(null);
        find(dialog.getWindow().getDecorView(), "Welcome").performClick();
        assertEquals(ApiServer.URL + "/dash/notice/1", events.get(0));
        press(dialog, AlertDialog.BUTTON_NEGATIVE);

        core.showNotice(activity, true, null);
        barrier();
        // barrier lets the notice request finish. The latest dialog still being the old one proves
        // that no notice opened after the negative button was pressed.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        core.showNotice(activity, false, null);
        // With false, the notice shows again despite the earlier choice, and it has no negative
        // button.
        AlertDialog again = awaitAlert(dialog);
        assertEquals(View.GONE, again.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        again.dismiss();
        ApiServer.clearNotices();
        core.showNotice(activity, false, null);
        barrier();
        // With no notices on the server, nothing is shown even with false.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void webViewsOpenTheirPages() {
        core.showTerms(activity);
        assertEquals(ApiServer.URL + "/dash/policy/terms", awaitWebViewUrl());
        // Dismissing each page before the next call matters: awaitWebViewUrl only accepts a
        // showing dialog, so it waits for the new page.
        ShadowDialog.getLatestDialog().dismiss();
        core.showPrivacy(activity);
        assertEquals(ApiServer.URL + "/dash/policy/privacy", awaitWebViewUrl());
        ShadowDialog.getLatestDialog().dismiss();
        core.showCsWebView(activity);
        String cs = awaitWebViewUrl();
        // Only the prefix is checked, because the support URL may carry more query parameters.
        assertTrue(cs, cs.startsWith(ApiServer.URL + "/dash/ncp-cabal-androidtv/cs/question?projectid=cabal-androidtv&store=google"));
        ShadowDialog.getLatestDialog().dismiss();
        core.showWebView(activity, ApiServer.URL + "/dash/event");
        assertEquals(ApiServer.URL + "/dash/event", awaitWebViewUrl());
        // showWebView adds no back button. openWebViewWithBack with true adds one.
        assertNull(findOrNull(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.webview_back)));
        ShadowDialog.getLatestDialog().dismiss();
        core.openWebViewWithBack(activity, ApiServer.URL + "/dash/event2", true);
        assertEquals(ApiServer.URL + "/dash/event2", awaitWebViewUrl());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.webview_back)).performClick();
        // On the first page, back shows a toast instead of navigating.
        assertEquals(activity.getString(StringIds.webview_first_page), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewFileChooserGetsThePickedFile() {
        core.showWebView(activity, ApiServer.URL + "/dash/cs/upload");
        awaitWebViewUrl();
        WebView webView = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
        ValueCallback<Uri[]> picked = uris -> events.add(uris);
        // The chrome client accepts the chooser and starts a picker for a result under
        // FILE_CHOOSER_REQUEST.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, picked, new Params()));
        assertEquals(WebViewDialog.FILE_CHOOSER_REQUEST, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Uri file = Uri.parse("content://media/picture/7");
        // Handing the result to the core delivers the picked URI to the callback that was waiting
        // since onShowFileChooser.
        core.onActivityResult(WebViewDialog.FILE_CHOOSER_REQUEST, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, ((Uri[]) events.get(0))[0]);
    }

    @Test
    public void withdrawnMemberCancelsOrRevokesTheWithdrawal() {
        String member = login();
        // With a withdrawal scheduled, the next login stops on an alert before reporting anything.
        ApiServer.scheduleWithdrawal(member);
        core.loginAsGuest(activity, "guest", record());
        AlertDialog dialog = awaitAlert(null);
        assertEquals(1, events.size()); // the login waits for the answer
        // press idles the main looper, so the cancellation is already recorded when the last event
        // is read.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        ApiError cancel = (ApiError) events.get(events.size() - 1);
        // Negative ends the login with a 409 error whose message is "Withdraw Cancel".
        assertEquals("Withdraw Cancel", cancel.getMessage());
        assertEquals(409, cancel.getCode());

        core.loginAsGuest(activity, "guest", record());
        // Positive on the new alert lets the login go on until it reports the member id.
        awaitAlert(dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> events.get(events.size() - 1).equals(member));
    }

    @Test
    public void withdrawalAndConsentAnswersThatAreNotJsonReachTheCaller() {
        LoginResultCallback answer = new LoginResultCallback(core, "", "", "", record(), activity, "guest", "");
        // Calls onError directly with plain-text messages that are not JSON. Both errors reach the
        // caller with their codes unchanged.
        answer.onError(new ApiError(409, "Conflict"));
        answer.onError(new ApiError(420, "Unavailable For Legal Reasons"));
        assertEquals(409, ((ApiError) events.get(0)).getCode());
        assertEquals(420, ((ApiError) events.get(1)).getCode());
    }

    @Test
    public void gdprMemberAgreesOnThePageAndLoginContinues() throws Exception {
        String member = login();
        ApiServer.requireConsent(member);
        core.loginAsGuest(activity, "guest", record());
        // A member who needs consent gets a GdprDialog. Its web view loads the consent page
        // carrying the project, the member id and eu=true.
        await(() -> ShadowDialog.getLatestDialog() instanceof GdprDialog);
        GdprDialog dialog = (GdprDialog) ShadowDialog.getLatestDialog();
        String url = shadowOf(dialog.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ApiServer.URL + "/dashapi/gdpr/consent?projectid=cabal-androidtv&memberid=" + member + "&eu=true"));

        ApiServer.giveConsent(member, "gdpr_push_normal");
        // The dialog itself is registered as the page's JavaScript interface under LorreRelGdpr.
        // Calling onResponse acts as the page posting the checked categories.
        GdprDialog page = (GdprDialog) shadowOf(dialog.webView).getJavascriptInterface("LorreRelGdpr");
        page.onResponse("{\"checkedCategoryIds\":[\"gdpr_push_normal\"]}");
        // After consent, the login completes with the member as event 2 and the dialog closes.
        assertEquals(member, awaitEvent(2));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void voidedPurchaseIsPaidBackThenLoginContinues() {
        String member = login();
        ApiServer.addVoidedPurchase(member, "gem_100", "GPA.old-1", "void-1");
        core.loginAsGuest(activity, "guest", record());
        AlertDialog dialog = awaitAlert(null);
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.performClick();
        barrier();
        // OK before the voided purchase is paid does nothing. barrier lets any request finish, and
        // the dialog is still showing.
        assertTrue(dialog.isShowing());

        BillingClient.payNextPurchase();
        // The dialog lists the voided purchase as product and order id. Its pay button leads to
        // the server marking void-1 settled.
        find(dialog.getWindow().getDecorView(), "gem_100 (GPA.old-1)");
        find(dialog.getWindow().getDecorView(), activity.getString(R.string.voided_purchase_pay)).performClick();
        await(() -> ApiServer.voidedSettled("void-1"));
        // Once the purchase is settled, OK closes the dialog and the login is retried.
        ok.performClick();
        assertEquals(member, awaitEvent(2));
        assertFalse(dialog.isShowing());
        assertEquals("guest", core.getChannel()); // the retry signs in with the login's own channel
    }

    @Test
    public void voidDialogCancelReportsError() {
        String member = login();
        ApiServer.addVoidedPurchase(member, "gem_100", "GPA.old-2", "void-2");
        final List<ApiError> errors = new ArrayList<>();
        core.showVoidDialog(activity, new VoidOptions(), new SuccessCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ApiError error) {
                errors.add(error);
            }
        });
        press(awaitAlert(null), AlertDialog.BUTTON_NEGATIVE);
        // Negative reports code 6000 and leaves the voided purchase unsettled.
        assertEquals(6000, errors.get(0).getCode());
        assertFalse(ApiServer.voidedSettled("void-2"));
    }

    // ---- helpers ----

    private String login() {
        // Must be the test's first recorded event, because it reads event 1. Checks that the value
        // is the core's current member id.
        core.loginAsGuest(activity, "guest", record());
        Object member = awaitEvent(1);
        assertEquals(core.getMemberId(), member);
        return (String) member;
    }

    /**
     * Each call returns a fresh callback, but all of them append to the same events list, so order
     * is arrival order across calls.
     */
    private <T> Callback<T> record() {
        return new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                events.add(result);
            }

            @Override
            public void onError(ApiError error) {
                events.add(error);
            }
        };
    }

    /**
     * count is 1-based. Waits until at least count events exist; later extra events are not
     * checked.
     */
    private Object awaitEvent(int count) {
        await(() -> events.size() >= count);
        return events.get(count - 1);
    }

    /** The next request's answer comes after those of the requests sent before it. */
    private void barrier() {
        // fetchUrls serves only as a marker request. Either outcome ends the wait and the result
        // is discarded. The one-element array lets the callback set a flag the lambda can read.
        final boolean[] done = {false};
        core.apiClient.fetchUrls(core.projectId, new ApiCallback<UrlsQuery.UrlResponse>() {
            @Override
            public void onSuccess(UrlsQuery.UrlResponse result) {
                done[0] = true;
            }

            @Override
            public void onError(ApiError error) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    private static AlertDialog awaitAlert(Dialog previous) {
        // All three conditions are needed: a non-alert dialog, the previous alert, or one that is
        // not showing yet must not be returned.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String awaitWebViewUrl() {
        await(() -> ShadowDialog.getLatestDialog() instanceof WebViewDialog && ShadowDialog.getLatestDialog().isShowing());
        // Reads the URL last loaded into the first WebView in the dialog's view tree.
        return shadowOf(all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the click posted, so its effects are visible when press
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Dialog dialog, int text) {
        find(dialog.getWindow().getDecorView(), activity.getString(text)).performClick();
    }

    private static View find(View root, String text) {
        View view = findOrNull(root, text);
        assertNotNull("no view shows " + text, view);
        return view;
    }

    private static View findOrNull(View root, String text) {
        // Returns the first TextView whose text equals the string exactly, or null. Buttons count,
        // since they are TextViews.
        return all(root, TextView.class).stream().filter(v -> text.contentEquals(v.getText())).findFirst().orElse(null);
    }

    /**
     * Chooser parameters for a single image. createIntent supplies the intent the picker is
     * started with.
     */
    private static class Params extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[] {"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
    }
}
