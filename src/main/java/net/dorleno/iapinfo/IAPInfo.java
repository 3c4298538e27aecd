package net.dorleno.iapinfo;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Holds one IabHelper for the process. Initialize must run before GetDetail.
 */
public class IAPInfo
{
    static final String TAG = "IAPInfo";

    static IabHelper mHelper;

    public static void Initialize(final Activity currentActivity, final String base64EncodedPublicKey)
    {
        // Later calls do nothing until Finalize clears the helper.
        if (mHelper == null)
        {
            // Create the helper, passing it our context and the public key to verify signatures with
            mHelper = new IabHelper(currentActivity, base64EncodedPublicKey);

            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(true);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
            {
                @Override
                public void onIabSetupFinished(IabResult result)
                {
                    if (result.isSuccess())
                    {
                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper != null)
                        {
                            Log.d(TAG, "Initailized");
                        }
                    }
                }
            });
        }
    }

    public static String[] GetDetail(String _itemIDStr) throws RemoteException, JSONException {
        String[] list = null;
        // Null input returns null without querying.
        if (_itemIDStr != null) {
            // Ids are split on commas without trimming, so surrounding spaces stay part of each
            // id.
            String[] arrItemID = _itemIDStr.split(",");
            if (arrItemID != null && arrItemID.length != 0) {
                ArrayList<String> skuList = new ArrayList<String >();

                for (String itemID : arrItemID) {
                    skuList.add(itemID);
                }

                // Only in-app items are queried here.
                list = mHelper.QuerySkuDetails("inapp", skuList);
            }
        }
        return list;
    }

    public static void Finalize()
    {
        if (mHelper != null)
        {
            mHelper.dispose();
            // Cleared so Initialize can create a new helper and a pending setup listener skips its
            // log.
            mHelper = null;
        }
        Log.d(TAG, "Finalize");
    }
}
