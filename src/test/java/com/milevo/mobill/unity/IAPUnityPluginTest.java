/*
 * Sends JSON requests to IAPUnityPlugin.sendUnityMessage the way Unity would, then checks the
 * replies that reach Unity's IAPManager by reading the UnitySendMessage log. The purchase store is
 * a static slot on InAppPurchases; one test swaps in a paying store, and the @After method puts
 * the default back. The tests cover the reply fields for each event, a paid purchase's result, and
 * replies to requests made off the main thread, which wait for the main looper. They also cover
 * requests that can't be read.
 */
package com.milevo.mobill.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.toast.android.iap.InAppPurchase;
import com.toast.android.iap.InAppPurchases;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unityhost.UnityHostActivity;

@RunWith(RobolectricTestRunner.class)
public class IAPUnityPluginTest
{
    @Before
    public void setUp()
    {
        Robolectric.setupActivity(UnityHostActivity.class);
    }

    /**
     * Puts the default store back, so a store replaced by one test doesn't answer in the next.
     */
    @After
    public void restoreUnpaidStore()
    {
        InAppPurchases.InAppPurchase = new InAppPurchase();
    }

    /** The replies that reached Unity's IAPManager.OnNativeMessage. */
    private static List<JSONObject> replies() throws JSONException
    {
        List<JSONObject> replies = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("UnitySendMessage"))
        {
            // Each log entry reads "IAPManager OnNativeMessage " followed by the JSON reply, so
            // cutting off that prefix leaves text that JSONObject can parse.
            replies.add(new JSONObject(log.msg.substring("IAPManager OnNativeMessage ".length())));
        }
        return replies;
    }

    @Test
    public void purchaseAndQueryAreAnsweredWithTheirEventId() throws Exception
    {
        assertTrue(InAppPurchasePlugin.getInstance().registerUserId("player-42"));
        // The default store treats no purchase as paid, so the reply carries isSuccess false, code
        // NOT_PAID, a message naming the item and the user, and no result key.
        IAPUnityPlugin.sendUnityMessage("{\"eventId\":3,\"event\":\"REQUEST_PURCHASE\",\"itemId\":1001}");
        IAPUnityPlugin.sendUnityMessage("{\"eventId\":4,\"event\":\"QUERY_PURCHASES\"}");

        List<JSONObject> replies = replies();
        // There is one reply per request, in send order; both requests were made on the main
        // thread, so they are answered without idling.
        assertEquals(2, replies.size());
        JSONObject purchase = replies.get(0);
        assertEquals(3, purchase.getInt("eventId"));
        assertEquals("REQUEST_PURCHASE", purchase.getString("event"));
        assertFalse(purchase.getBoolean("isSuccess"));
        assertEquals(InAppPurchase.NOT_PAID, purchase.getInt("code"));
        assertEquals("Item 1001 was not paid for by user player-42", purchase.getString("message"));
        assertFalse(purchase.has("result"));
        JSONObject query = replies.get(1);
        assertEquals(4, query.getInt("eventId"));
        assertEquals("QUERY_PURCHASES", query.getString("event"));
        assertTrue(query.getBoolean("isSuccess"));
        // A successful reply has code 0 and an empty message; this query's reply also has no
        // result key.
        assertEquals(0, query.getInt("code"));
        assertEquals("", query.getString("message"));
        assertFalse(query.has("result"));
    }

    @Test
    public void paidPurchaseCarriesItsResult() throws Exception
    {
        // A store that pays at once: it calls back with a result holding the item id and a null
        // error, which the plugin passes on as isSuccess true together with that result.
        InAppPurchases.InAppPurchase = new InAppPurchase()
        {
            @Override
            public void requestPurchase(Activity activity, long itemId, PurchaseCallback callback)
            {
                callback.onCallback(new JSONObject(Map.of("itemId", itemId)), null);
            }
        };
        IAPUnityPlugin.sendUnityMessage("{\"eventId\":5,\"event\":\"REQUEST_PURCHASE\",\"itemId\":77}");

        JSONObject reply = replies().get(0);
        assertTrue(reply.getBoolean("isSuccess"));
        assertEquals(0, reply.getInt("code"));
        // itemId 77 from the request reaches the store as a long and comes back inside result.
        assertEquals(77, reply.getJSONObject("result").getLong("itemId"));
    }

    @Test
    public void requestFromUnitysThreadIsAnsweredOnTheMainLooper() throws Exception
    {
        // A request from another thread gets no reply until the main looper runs, because the
        // reply is posted there instead of being sent on the caller's thread.
        Thread unityThread = new Thread(() -> IAPUnityPlugin.sendUnityMessage("{\"eventId\":9,\"event\":\"QUERY_PURCHASES\"}"));
        unityThread.start();
        unityThread.join();
        assertTrue(replies().isEmpty());

        // Running the queued task delivers the reply, tagged with the request's eventId 9.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, replies().get(0).getInt("eventId"));
    }

    @Test
    public void unreadableRequestGetsNoReply() throws Exception
    {
        // "not json" fails in JSONObject parsing, while "REFUND" parses but IAPEvent.valueOf
        // rejects it with IllegalArgumentException. Both errors are caught and logged.
        IAPUnityPlugin.sendUnityMessage("not json");
        IAPUnityPlugin.sendUnityMessage("{\"eventId\":1,\"event\":\"REFUND\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(replies().isEmpty());
        // Logger.e logs each failure once at ERROR under the tag "mobill", which gives two
        // entries.
        assertEquals(2, ShadowLog.getLogsForTag("mobill").stream().filter(log -> log.type == android.util.Log.ERROR).count());
    }
}
