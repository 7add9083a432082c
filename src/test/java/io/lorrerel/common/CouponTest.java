/*
 * Signs in a guest before the test against the local API server, reset to a clean state, then
 * checks that a coupon code can be redeemed only once. Result turns the asynchronous Callback into
 * two fields that the test waits on and then reads.
 */
package io.lorrerel.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.estgames.cm.ph.R;

import io.lorrerel.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /** What a Callback received: the value, or the error. */
    static final class Result<T> implements Callback<T> {
        /**
         * Only one of value and error is expected to be set, and await returns as soon as either
         * is non-null. A success that delivers null would not end the wait by itself.
         */
        T value;
        ApiError error;

        public void onSuccess(T value) { this.value = value; }
        public void onError(ApiError error) { this.error = error; }

        Result<T> await() {
            Wait.await(() -> value != null || error != null);
            return this;
        }
    }

    private final LorreRelCore core = LorreRelCore.getInstance();

    @Before
    public void signInAsGuest() throws Exception {
        ApiServer.start();
        ApiServer.reset();
        core.setup(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result<String> login = new Result<>();
        core.loginAsGuest(activity, "guest", login);
        login.await();
        // The login's value must equal the member id the core now holds, which confirms a session
        // exists before any coupon call is made.
        assertEquals(core.getMemberId(), login.value);
    }

    @Test
    public void validCouponIsRedeemedOnce() {
        ApiServer.addCoupon("WELCOME");
        Result<String> first = new Result<>();
        core.redeemCoupon("WELCOME", first);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.coupon_success), first.await().value);

        Result<String> again = new Result<>();
        // The second redemption of the same code is answered with 410 and a message naming the
        // code, even though it carries extra JSON data.
        core.redeemCouponWithData("WELCOME", "{\"server\":1}", again);
        assertEquals(410, again.await().error.getCode());
        assertEquals("coupon already used: WELCOME", again.error.getMessage());
    }
}
