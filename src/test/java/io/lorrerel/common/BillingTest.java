/*
 * Buys items through the LorreRelCore singleton for several store and payment settings, against
 * the API server started once for the class and reset before each test. configured wraps the app's
 * context so two string resources return the test's values, and login sets the core up with it,
 * registers the recording listener, logs in as a guest and waits for the item list. outcome runs a
 * call and waits for the listener's next entry. A purchase without the store client's
 * payNextPurchase called first comes back as cancelled.
 */
package io.lorrerel.common;

import static testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.estgames.cm.ph.R;
import com.gaa.sdk.iap.PurchaseClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.lorrerel.stub.ApiServer;
import tw.com.mycard.payment.MyCardPayment;

/**
 * Purchases through LorreRelCore after a guest login, with the store and payment as the
 * lorrerel_store / lorrerel_payment settings give them, against the stand-in API server and the
 * stores' stand-ins (unpaid unless the test pays).
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The singleton is shared by all tests, so each test's login sets it up again with its own
     * context.
     */
    private final LorreRelCore core = LorreRelCore.getInstance();
    /**
     * Listener results in arrival order: a PurchaseResult, an ApiError or the string cancelled;
     * tests read them by index.
     */
    private final List<Object> outcomes = new ArrayList<>();
    private Activity activity;

    private final PurchaseListener<PurchaseResult> listener = new PurchaseListener<PurchaseResult>() {
        public void onSuccess(PurchaseResult result) {
            outcomes.add(result);
        }

        public void onError(ApiError error) {
            outcomes.add(error);
        }

        public void onCancelled() {
            outcomes.add("cancelled");
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class; setUp only resets its data.
        ApiServer.start();
    }

    @Before
    public void setUp() {
        ApiServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The app's context, with lorrerel_store and lorrerel_payment set as given. */
    private static Context configured(String store, String payment) {
        Application app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // Subclassing Resources over the app's assets lets the two setting ids be overridden while
        // every other string resolves as usual.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.lorrerel_store ? store : id == R.string.lorrerel_payment ? payment : super.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** Sets up for the store and payment, logs in as a guest and waits for the store's items. */
    private void login(String store, String payment) {
        // setup reads the store and payment settings through the wrapped context's resources.
        core.setup(configured(store, payment));
        core.setPurchaseListener(listener);
        await(core::isInitialized);
        // A one-slot array lets the anonymous callback set a flag that the lambda below reads.
        boolean[] in = new boolean[1];
        core.loginAsGuest(activity, "guest", new Callback<Object>() {
            public void onSuccess(Object result) {
                in[0] = true;
            }

            public void onError(ApiError error) {
                // A login error becomes a test failure carrying the error's text.
                throw new AssertionError(error.toString());
            }
        });
        // Purchases need the item list, so login waits for both the callback and a non-empty list.
        await(() -> in[0] && core.getPurchaseDetailList() != null && !core.getPurchaseDetailList().isEmpty());
    }

    private Object outcome(Runnable call) {
        // Index of the first outcome this call can add; reading that index ignores earlier entries
        // even if more arrive.
        int before = outcomes.size();
        call.run();
        await(() -> outcomes.size() > before);
        return outcomes.get(before);
    }

    private PurchaseResult paid(Runnable call) {
        Object outcome = outcome(call);
        assertTrue(String.valueOf(outcome), outcome instanceof PurchaseResult);
        return (PurchaseResult) outcome;
    }

    @Test
    public void googlePurchaseIsReportedAndTold() {
        login("google", "google");
        // Arms the store so the next purchase is paid instead of cancelled.
        BillingClient.payNextPurchase();
        PurchaseResult result = paid(() -> core.purchase("gem_550", "unique-1"));

        assertEquals("gem_550", result.getProductId());
        assertEquals("4.99", result.getPrice());
        assertEquals("USD", result.getCurrency());
        assertEquals("unique-1", result.getUniqueId());
        // The server must hold the order under its id, tagged with the logged-in member and the
        // unique id as userData.
        JSONObject held = ApiServer.purchase(result.getOrderId());
        assertNotNull(held);
        assertEquals(core.getMemberId(), held.optString("memberId"));
        assertEquals("unique-1", held.optString("userData"));
        assertFalse(core.getPurchaseDetailList().isEmpty());
    }

    @Test
    public void unpaidUnknownAndRefusedPurchasesTellTheListenerAndFreeBilling() {
        login("google", "google");
        // Not armed, so the store cancels; gem_999 is not a listed item and gives error 5002.
        assertEquals("cancelled", outcome(() -> core.purchase("gem_100", "u")));
        assertEquals(5002, ((ApiError) outcome(() -> core.purchase("gem_999", "u"))).getCode());

        // The server no longer sells the item the app still lists, so checkPurchase refuses it.
        ApiServer.removeItem("google", "gem_100");
        assertEquals("checkPurchase error occurred. (1)", ((ApiError) outcome(() -> core.purchase("gem_100", "u"))).getMessage());
    }

    @Test
    public void otherStoresAndMyCardPurchase() {
        // Each row gives store, payment, the arming call for the client that takes the purchase,
        // and the store and paymentSource the server must record; with mycard payment the MyCard
        // client is armed, not the store's.
        Object[][] configs = {{"one", "", (Runnable) PurchaseClient::payNextPurchase, "one", "none"},
                {"galaxy", "", (Runnable) IapHelper::payNextPurchase, "galaxy", "none"},
                {"google", "mycard", (Runnable) MyCardPayment::payNextPurchase, "google", "mycard"}};
        for (Object[] config : configs) {
            login((String) config[0], (String) config[1]);
            ((Runnable) config[2]).run();
            PurchaseResult result = paid(() -> core.purchase("gem_100", "u"));

            JSONObject held = ApiServer.purchase(result.getOrderId());
            assertNotNull(config[0] + "/" + config[1], held);
            assertEquals(config[3], held.optString("store"));
            assertEquals(config[4], held.optString("paymentSource"));
            assertEquals("0.99", held.optString("price"));
        }
    }

    @Test
    public void itemListHasPricesAndCurrency() {
        login("google", "google");
        PurchaseDetailList items = core.getPurchaseDetailList();

        // Two items are listed; the listed price is the formatted $0.99, while the server records
        // 0.99.
        assertEquals(2, items.size());
        assertEquals("gem_100", items.get(0).getProductId());
        assertEquals("$0.99", items.get(0).getPrice());
        assertEquals("USD", items.get(0).getCurrency());
    }

    @Test
    public void purchasePaidElsewhereIsRestoredOnce() {
        login("google", "google");
        // Marks gem_100 as bought outside the app.
        BillingClient.purchaseOutsideApp("gem_100");
        // Held paid and not consumed, so the store refuses to sell it again.
        assertTrue(outcome(() -> core.purchase("gem_100", "u")) instanceof ApiError);

        // Restore reports the held purchase as a success, and the server records its order.
        PurchaseResult restored = paid(() -> core.restorePurchases(activity));
        assertNotNull(ApiServer.purchase(restored.getOrderId()));
        int count = outcomes.size();
        // A later query, with the main looper drained, must add no outcome, so the restored
        // purchase is reported only once.
        core.queryPurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, outcomes.size());
    }

    @Test
    public void voidedPurchaseIsBoughtAgainAndSettled() {
        login("google", "google");
        // The server holds a voided earlier order for this member; buying the item again through
        // handleVoidedPurchase must mark that token settled.
        ApiServer.addVoidedPurchase(core.getMemberId(), "gem_100", "GPA.old", "voided-token");
        BillingClient.payNextPurchase();
        paid(() -> core.handleVoidedPurchase("voided-token", "gem_100"));

        assertTrue(ApiServer.voidedSettled("voided-token"));
    }

    @Test
    public void appStorePageOfTheConfiguredStoreOpens() {
        // Each store setting opens its own store-page URI; the core is set up again for each row
        // without a login.
        String[][] pages = {{"google", "market://details?id=com.estgames.cm.ph"}, {"galaxy", "samsungapps://ProductDetail/000007000001"}};
        for (String[] page : pages) {
            core.setup(configured(page[0], ""));
            await(core::isInitialized);
            core.openAppStore(activity);
            assertEquals(page[1], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }
}
