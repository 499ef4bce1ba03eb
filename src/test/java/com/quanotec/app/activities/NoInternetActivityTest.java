/*
 * Checks that NoInternetActivity shows the expired-plan message and the disclaimer, reading every
 * text in its window through the decor view.
 */
package com.quanotec.app.activities;

import static com.quanotec.app.TestSupport.texts;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the no-service notice. */
@RunWith(RobolectricTestRunner.class)
public class NoInternetActivityTest {

    @Test public void showsTheMessageAndTheDisclaimer() {
        NoInternetActivity a = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Seu plano pode ter vencido"));
        assertTrue(shown, shown.contains("não vende lista de reprodução"));
    }
}
