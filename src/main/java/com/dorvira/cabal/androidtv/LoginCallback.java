/*
 * Receives the outcome of a LoginRunnable's login and passes it on. Success sends LoginEGMP to the
 * engine with the provider's name, member id and token; errors become a block message, and
 * maintenance or app status answers open the activity's popups.
 */
package com.dorvira.cabal.androidtv;

import android.util.Log;

import app.login.LoginStatusCallback;
import app.login.UserInfo;
import io.lorrerel.common.ApiError;
import io.lorrerel.common.MaintenanceInfo;

class LoginCallback implements LoginStatusCallback<UserInfo> {


    /**
     * Gives the callbacks both the activity that started the login and its provider.
     */
    final LoginRunnable loginRunnable;


    LoginCallback(LoginRunnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }

    @Override
    public void onError(ApiError error) {
        Log.v("LorreRel", "Login onFailure");

        CabalJNI.SetBlockMessage(error.getMessage()," ");
    }

    @Override
    public void onCancel() {
        Log.v("LorreRel", "Login onCancel");
    }

    @Override
    public void onMaintenance(MaintenanceInfo maintenanceInfo) {
        loginRunnable.activity.ShowMaintenancePopUp(maintenanceInfo);
    }

    @Override
    public void onAppStatus(MaintenanceInfo maintenanceInfo) {
        loginRunnable.activity.ShowAPKUpdatePopUp();
    }


    @Override
    public void onSuccess(UserInfo user)
    {
        Log.v("LorreRel", "Login onSuccess " + user.getUserId());
        CabalJNI.CallVoidFuncSSS("LoginEGMP", this.loginRunnable.activity.CovertLoginTypeToString(this.loginRunnable.provider), user.getMemberId(), user.getToken());
    }
}
