// Stand-in for the purchase SDK's purchase calls (a billing service, not served). Nothing is ever
// paid for here: a purchase fails as unpaid and the purchase list is empty.
package com.toast.android.iap;

import android.app.Activity;
import android.util.Log;

import com.toast.android.iap.exception.InAppPurchaseException;

import org.json.JSONArray;
import org.json.JSONObject;

public class InAppPurchase
{
    public static final int NOT_PAID = 1;

    public interface PurchaseCallback
    {
        void onCallback(JSONObject result, InAppPurchaseException exception);
    }

    public interface PurchaseListCallback
    {
        void onCallback(JSONArray result, InAppPurchaseException exception);
    }

    private boolean debugMode;
    private String userId;

    public void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode;
    }

    public void registerUserId(String userId)
    {
        this.userId = userId;
    }

    public void requestPurchase(Activity activity, long itemId, PurchaseCallback callback)
    {
        if (debugMode)
        {
            Log.d("InAppPurchase", "requestPurchase " + itemId + " for " + userId);
        }
        callback.onCallback(null, new InAppPurchaseException(NOT_PAID,
                "Item " + itemId + " was not paid for by user " + userId));
    }

    public void queryPurchases(Activity activity, PurchaseListCallback callback)
    {
        callback.onCallback(new JSONArray(), null);
    }
}
