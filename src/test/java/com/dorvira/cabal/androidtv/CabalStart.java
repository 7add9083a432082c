package com.dorvira.cabal.androidtv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start (mvn test -Dtest=CabalStart): launches the game activity as its host would, with
 * the stand-in servers up; the player agrees to the terms and the engine makes the calls of a first
 * session. The engine stand-in prints each call it receives ("engine <- ...").
 */
@RunWith(RobolectricTestRunner.class)
public class CabalStart extends GameSession {

    @Test
    public void firstSession() {
        startAndAgree();
        game.OpenMPSDK();
        game.loginGuest();
        awaitCall("LoginEGMP");
        game.requestLinkedSocialService();
        awaitCall("RequestLinkedSocialServiceResult");
        game.paymentGetCost(0, "gem_100");
        game.paymentGetCost(1, "gem_550");
        controller.pause().stop();
    }
}
