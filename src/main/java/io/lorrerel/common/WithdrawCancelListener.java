/*
 * Cancel button of the 409 withdrawal dialog: the caller, if one is set, receives a new error 409
 * instead of a login result.
 */
package io.lorrerel.common;

import android.content.DialogInterface;

class WithdrawCancelListener implements DialogInterface.OnClickListener {

    final LoginResultCallback loginCallback;

    WithdrawCancelListener(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (loginCallback.callback != null) {
            loginCallback.callback.onError(new ApiError(409, "Withdraw Cancel"));
        }
    }
}
