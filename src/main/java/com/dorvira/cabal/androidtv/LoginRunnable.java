/*
 * Carries an activity and a provider to the UI thread, where doLogin runs it to start a
 * LoginManager login answered by a LoginCallback.
 */
package com.dorvira.cabal.androidtv;

import app.login.LoginManager;
import app.login.LoginProvider;

class LoginRunnable implements Runnable {
    final CabalActivity activity;
    final LoginProvider provider;

    LoginRunnable(CabalActivity activity, LoginProvider provider) {
        this.activity = activity;
        this.provider = provider;
    }


    @Override
    public void run() {
        LoginManager.getInstance().login(activity, provider, new LoginCallback(this));
    }
}
