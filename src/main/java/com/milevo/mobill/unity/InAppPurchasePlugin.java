/*
 * Bridges Unity requests to the InAppPurchases SDK through a single shared instance.
 * receiveUnityMessage picks a branch by IAPEvent, and requestPurchase or queryPurchases then makes
 * the SDK call on the main thread through the inherited runOnUiThread, using the current Unity
 * activity. Each SDK call gets a callback built with the caller's eventId and the event, so the
 * reply sent back to Unity can be matched to its request.
 */
package com.milevo.mobill.unity;

import com.toast.android.iap.InAppPurchases;

import org.json.JSONObject;

public class InAppPurchasePlugin extends UnityCommon implements UnityMessageReceiver
{
    //--------------------------------------------------------------------------------------------------
    // region 클라이언트가 사용하는 변수
    //--------------------------------------------------------------------------------------------------
    private static final String REQUEST_ITEM_ID = "itemId";
    //--------------------------------------------------------------------------------------------------
    // endregion 클라이언트가 사용하는 변수
    //--------------------------------------------------------------------------------------------------

    private static final class InAppPurchasePluginHolder
    {
        /**
         * The holder idiom creates the instance on the first getInstance call, and JVM class
         * initialization guarantees it is built exactly once even when several threads call at the
         * same time.
         */
        public static final InAppPurchasePlugin instance = new InAppPurchasePlugin();
    }

    //--------------------------------------------------------------------------------------------------
    // region 유니티에서 호출
    //--------------------------------------------------------------------------------------------------
    public static InAppPurchasePlugin getInstance()
    {
        return InAppPurchasePluginHolder.instance;
    }

    public void setDebugMode(boolean isDebugMode)
    {
        InAppPurchases.InAppPurchase.setDebugMode(isDebugMode);
    }

    /**
     * Returns true whenever registerUserId returns without throwing, because no status from the
     * SDK is checked.
     */
    public boolean registerUserId(String userId)
    {
        InAppPurchases.InAppPurchase.registerUserId(userId);
        return true;
    }


    /**
     * The SDK call is posted to the main thread; eventId is not used here but travels inside the
     * callback so Unity can pair the result with its request.
     */
    private void requestPurchase(final int eventId, final long itemId)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // getActivity is read when the runnable runs, so a posted request uses whatever
                // activity Unity holds at that moment.
                InAppPurchases.InAppPurchase.requestPurchase(getActivity(), itemId, new UnityPurchaseCallback(eventId, IAPEvent.REQUEST_PURCHASE));
            }
        });
    }

    private void queryPurchases(final int eventId)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                InAppPurchases.InAppPurchase.queryPurchases(getActivity(), new UnityPurchaseListCallback(eventId, IAPEvent.QUERY_PURCHASES));
            }
        });
    }
    //--------------------------------------------------------------------------------------------------
    // endregion 유니티에서 호출
    //--------------------------------------------------------------------------------------------------


    //--------------------------------------------------------------------------------------------------
    // region UnityMessageReceiver
    //--------------------------------------------------------------------------------------------------
    @Override
    public void receiveUnityMessage(int eventId, IAPEvent eventName, JSONObject data)
    {
        // Both enum values are handled; a null eventName throws NullPointerException, because
        // equals is called on it.
        if(eventName.equals(IAPEvent.REQUEST_PURCHASE))
        {
            // optLong yields 0 when itemId is missing or not numeric, and coerces numeric strings,
            // so {"itemId":"123"} gives 123; a null data throws NullPointerException.
            long itemId = data.optLong(REQUEST_ITEM_ID);
            requestPurchase(eventId, itemId);
        }
        else if(eventName.equals(IAPEvent.QUERY_PURCHASES))
        {
            // The data object is ignored for this event.
            queryPurchases(eventId);
        }
    }
    //--------------------------------------------------------------------------------------------------
    // endregion UnityMessageReceiver
    //--------------------------------------------------------------------------------------------------
}
