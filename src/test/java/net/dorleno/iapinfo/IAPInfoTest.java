/*
 * Checks IAPInfo's static lifecycle around IabHelper: Initialize binds to the billing service,
 * GetDetail asks it for item details, and Finalize unbinds and drops the helper. Each test starts
 * the host activity, and tearDown calls Finalize so that one test's helper is not reused in the
 * next. The billing service can only be reached after installPlayStore routes the bind action to a
 * local service.
 */
package net.dorleno.iapinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unityhost.UnityHostActivity;

@RunWith(RobolectricTestRunner.class)
public class IAPInfoTest
{
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    private Activity activity;

    @Before
    public void setUp()
    {
        activity = Robolectric.setupActivity(UnityHostActivity.class);
    }

    @After
    public void tearDown()
    {
        IAPInfo.Finalize();
    }

    private void installPlayStore()
    {
        // Routes the bind intent that IabHelper sends, with the same action and package, to a
        // local billing service, so bindService succeeds.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), new PlayStoreBillingService());
    }

    private static boolean initialized()
    {
        // Setup counts as finished once IAPInfo has logged this exact message under its tag.
        return ShadowLog.getLogsForTag(IAPInfo.TAG).stream().anyMatch(log -> log.msg.equals("Initailized"));
    }

    @Test
    public void detailsComeBackOnePerId() throws Exception
    {
        installPlayStore();
        IAPInfo.Initialize(activity, "publicKey");
        // The service connection is delivered on the main looper, so setup finishes only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(initialized());

        // The ids are split at the comma without trimming, so the second id keeps its leading
        // space as " gold_5". Each id yields one detail string of type inapp.
        String[] details = IAPInfo.GetDetail("gem_10, gold_5");
        assertEquals(2, details.length);
        assertEquals("gem_10", new JSONObject(details[0]).getString("productId"));
        assertEquals(" gold_5", new JSONObject(details[1]).getString("productId"));
        assertEquals("inapp", new JSONObject(details[1]).getString("type"));
        // A null id list gives null, not an empty array.
        assertNull(IAPInfo.GetDetail(null));
        IAPInfo.Finalize();
        // Finalize unbinds the one connection that Initialize bound.
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void setupReportsFailureWithoutThePlayStore()
    {
        // Makes bindService return false for the billing action. startSetup then reports
        // BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE (3) to the listener right away, with no
        // connection made.
        shadowOf(activity.getApplication()).declareActionUnbindable(BIND_ACTION);
        // A one-element array lets the lambda store the result, since a lambda can't assign to a
        // local variable.
        IabResult[] setup = new IabResult[1];
        new IabHelper(activity, "publicKey").startSetup(result -> setup[0] = result);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(setup[0].isSuccess());
    }

    @Test
    public void finalizeLetsALaterInitializeMakeANewHelper()
    {
        IAPInfo.Initialize(activity, "publicKey");
        IabHelper first = IAPInfo.mHelper;
        // A second Initialize keeps the existing helper instead of making another.
        IAPInfo.Initialize(activity, "publicKey");
        assertSame(first, IAPInfo.mHelper);

        IAPInfo.Finalize();
        // After Finalize, the next Initialize builds a fresh helper.
        IAPInfo.Initialize(activity, "publicKey");
        assertNotSame(first, IAPInfo.mHelper);
    }
}
