package com.dorvira.cabal.androidtv;

import app.login.b;

class LoginRunnable implements Runnable {
    final CabalActivity activity;
    final k.a.b.e provider;

    LoginRunnable(CabalActivity activity, k.a.b.e provider) {
        this.activity = activity;
        this.provider = provider;
    }


    @Override
    public void run() {
        b.l().r(activity, provider, new LoginCallback(this));
    }
}
