package com.dorvira.cabal.androidtv;

import static testing.Views.all;
import static testing.Wait.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.CheckBox;

import com.ralvitec.android.playparkid.PlaySdkLauncher;
import com.ralvitec.stub.PlayIdServer;

import io.lorrerel.common.LorreRelCore;
import io.lorrerel.stub.ApiServer;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game activity under Robolectric with the stand-in API, Play ID and game-log servers on
 * loopback; the engine's side is the CabalJNI stand-in.
 */
abstract class GameSession {
    PlayIdServer playId;
    ActivityController<CabalActivity> controller;
    CabalActivity game;

    @BeforeClass
    public static void startServers() throws Exception {
        ApiServer.start();
        GameLogServer.start();
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.reset();
        CabalJNI.clear();
        CabalActivity.isSetCurrency = false; // process state: each test is a fresh start of the app
        PlaySdkLauncher.activity = null;
        // an installed app is signed; the Play ID screens log the digests of its signatures
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("00")};
        ApiServer.setHashKey(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(new byte[]{0})));
        playId = new PlayIdServer(CabalActivity.s_SecretKey);
        playId.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // what the test set going (server replies, logins chained on them) reaches the engine now,
        // not in the next test
        int calls;
        int rounds = 0;
        do {
            calls = CabalJNI.calls().size();
            Thread.sleep(300);
            idle();
        } while (CabalJNI.calls().size() != calls && ++rounds < 10);
        playId.stop();
        if (game != null && !game.isDestroyed()) {
            controller.destroy();
        }
    }

    void start(Intent intent) {
        controller = Robolectric.buildActivity(CabalActivity.class, intent).setup();
        game = controller.get();
        await(LorreRelCore.getInstance()::isInitialized);
    }

    /** A first run: started, and the terms agreed to with every push choice. */
    void startAndAgree() {
        start(null);
        AlertDialog consent = awaitConsent();
        all(consent.getWindow().getDecorView(), CheckBox.class).get(0).performClick();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    AlertDialog awaitConsent() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The arguments of the first engine call named name, once it came. */
    static String[] awaitCall(String name) {
        await(() -> CabalJNI.calls().stream().anyMatch(c -> c.startsWith(name + "[")));
        String call = CabalJNI.calls().stream().filter(c -> c.startsWith(name + "[")).findFirst().get();
        CabalJNI.clear();
        return call.substring(name.length() + 1, call.length() - 1).split(", ", -1);
    }

}
