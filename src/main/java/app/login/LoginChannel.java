/*
 * Contract each login provider implements for LoginManager. addChannel calls init once, when the
 * channel is registered. login receives the request code 39720 plus the provider ordinal.
 * LoginManager forwards every activity result to every registered channel, so each channel has to
 * recognize its own request code. The boolean returned by onActivityResult is ignored by
 * LoginManager.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import io.lorrerel.common.Callback;

public interface LoginChannel {

    void login(@NonNull Activity activity, @NonNull int requestCode, @NonNull LoginCallback callback);

    void logout(@NonNull Activity activity, @NonNull Callback callback);

    void fetchUserInfo(@NonNull Activity activity, @NonNull Callback callback);

    void init(@NonNull Activity activity);

    boolean isLoggedIn(@NonNull Activity activity);

    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
