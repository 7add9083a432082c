/*
 * Confirm button of the 409 withdrawal dialog: it sends withdrawMember with the member id from the
 * server's message and keeps that message's token so LoginRetryCallback can sign in with it
 * afterwards.
 */
package io.lorrerel.common;

import android.content.DialogInterface;

class WithdrawConfirmListener implements DialogInterface.OnClickListener {

    final LoginResultCallback loginCallback;
    final String memberId;
    final String token;

    WithdrawConfirmListener(LoginResultCallback loginCallback, String memberId, String token) {
        this.loginCallback = loginCallback;
        this.memberId = memberId;
        this.token = token;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        loginCallback.core.apiClient.withdrawMember(loginCallback.core.projectId, this.memberId, new LoginRetryCallback(this));
    }
}
