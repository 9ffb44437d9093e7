package com.dorrotro.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.adaptive.suggest.SuggestPlatformAuthenticator;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.asm.core.uaf.AntiHammering;
import com.dorrotro.android.client.utils.TimeProviderManager;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The passkey client's rules: which registrations are suggested as platform-only and who asked not to be
 * asked again, and the authenticator's lockout after repeated failed verifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FidoClientRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final long[] nowSeconds = {1000};

    @After
    public void tearDown() {
        TimeProviderManager.setInstance(null);
        AppSDKPlus.setActiveUser(null);
    }

    @Test
    public void onlyFido2RegistrationsAreMadePlatformOnlyKeepingTheOtherOptions() {
        SuggestPlatformAuthenticator suggest = new SuggestPlatformAuthenticator(context);

        HashMap<String, String> fido2 = new HashMap<>();
        fido2.put("options", "{\"timeout\":30}");
        suggest.addPlatformOnlyIntoExtrasIfFido2(ProtocolType.FIDO2, fido2);
        JsonObject options = JsonParser.parseString(fido2.get("options")).getAsJsonObject();
        assertEquals("reg_platform_only", options.get("policyType").getAsString());
        assertEquals(30, options.get("timeout").getAsInt());

        HashMap<String, String> uaf = new HashMap<>();
        suggest.addPlatformOnlyIntoExtrasIfFido2(ProtocolType.UAF, uaf);
        assertFalse(uaf.containsKey("options"));
    }

    @Test
    public void neverAskAgainHoldsOnlyForTheUserWhoChoseIt() {
        SuggestPlatformAuthenticator suggest = new SuggestPlatformAuthenticator(context);
        AppSDKPlus.setActiveUser("jordan");
        suggest.setNeverAskAgain();
        assertTrue(suggest.isNeverAskChosen());

        AppSDKPlus.setActiveUser("casey");
        assertFalse(suggest.isNeverAskChosen());

        AppSDKPlus.setActiveUser("jordan");
        suggest.resetSettings();
        assertFalse(suggest.isNeverAskChosen());
    }

    @Test
    public void repeatedFailuresWithinProbationLockTheAuthenticatorForTheLockoutPeriod() {
        TimeProviderManager.setInstance(() -> nowSeconds[0] * 1000);
        AntiHammering antiHammering = new AntiHammering(new AuthenticatorDatabase(context, "lockout"), () -> { });
        antiHammering.configure(3, 60, 300);

        assertFalse(antiHammering.incrementFailedCount());
        nowSeconds[0] = 1010;
        assertFalse(antiHammering.incrementFailedCount());
        nowSeconds[0] = 1020;
        assertTrue(antiHammering.incrementFailedCount());

        nowSeconds[0] = 1100;
        assertEquals(220, antiHammering.getLockedState());

        nowSeconds[0] = 1320;
        assertEquals(0, antiHammering.getLockedState());
        assertEquals(0, antiHammering.getFailedCount());
    }

    @Test
    public void aFailureAfterTheProbationWindowStartsTheCountAgain() {
        TimeProviderManager.setInstance(() -> nowSeconds[0] * 1000);
        AntiHammering antiHammering = new AntiHammering(new AuthenticatorDatabase(context, "probation"), () -> { });
        antiHammering.configure(3, 60, 300);

        antiHammering.incrementFailedCount();
        nowSeconds[0] = 1030;
        antiHammering.incrementFailedCount();
        assertEquals(2, antiHammering.getFailedCount());

        nowSeconds[0] = 1100;
        assertFalse(antiHammering.incrementFailedCount());
        assertEquals(1, antiHammering.getFailedCount());
    }

    @Test
    public void withoutALockoutPeriodReachingTheLimitErasesTheAuthenticatorButKeepsItsConfig() {
        TimeProviderManager.setInstance(() -> nowSeconds[0] * 1000);
        AuthenticatorDatabase database = new AuthenticatorDatabase(context, "erase");
        database.storeAKConfig("{\"ak\":1}");
        boolean[] erased = {false};
        AntiHammering antiHammering = new AntiHammering(database, () -> erased[0] = true);
        antiHammering.configure(2, 0, 0);

        antiHammering.incrementFailedCount();
        assertTrue(antiHammering.incrementFailedCount());
        assertTrue(erased[0]);
        assertEquals("{\"ak\":1}", database.getAKConfig());
        assertEquals(0, antiHammering.getFailedCount());
    }
}
