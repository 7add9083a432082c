package com.dorvira.cabal.androidtv;

import android.util.Log;

import io.lorrerel.common.b0;
import io.lorrerel.common.n_2;

class LoginCallback implements k.a.b.a<k.a.b.f> {


    final LoginRunnable loginRunnable;


    LoginCallback(LoginRunnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }

    @Override
    public void b(b0 error) {
        Log.v("LorreRel", "Login onFailure");

        CabalJNI.SetBlockMessage(error.b()," ");
    }

    @Override
    public void c() {
        Log.v("LorreRel", "Login onCancel");
    }

    @Override
    public void d(n_2 maintenanceInfo) {
        loginRunnable.activity.ShowMaintenancePopUp(maintenanceInfo);
    }

    @Override
    public void e(n_2 maintenanceInfo) {
        loginRunnable.activity.ShowAPKUpdatePopUp();
    }


    @Override
    public void a(k.a.b.f user)
    {
        Log.v("LorreRel", "Login onSuccess " + user.e());
        CabalJNI.CallVoidFuncSSS("LoginEGMP", this.loginRunnable.activity.CovertLoginTypeToString(this.loginRunnable.provider), user.c(), user.d());
    }
}
