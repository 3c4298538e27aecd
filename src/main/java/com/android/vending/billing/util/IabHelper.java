package com.android.vending.billing.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service (API version 3): binds to it, checks that in-app
 * billing is supported and asks for item details.
 */
public class IabHelper
{
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;

    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";

    static final String TAG = "IabHelper";

    Context mContext;
    boolean mDebugLog = false;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey)
    {
        // Only item details are asked for here, so no purchase signature is verified with the key.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable)
    {
        mDebugLog = enable;
    }

    /**
     * Binds to the billing service. The listener hears whether in-app billing is supported once the
     * service is connected, or at once when it can't be bound.
     */
    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        ServiceConnection connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try
                {
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                }
                catch (RemoteException e)
                {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "In-app billing is not supported.");
                logDebug(result.toString());
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                mService = null;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        if (mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE))
        {
            mServiceConn = connection;
        }
        else
        {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Returns the billing service's detail string for each id, or null when the service answers
     * with an error.
     */
    public String[] QuerySkuDetails(String itemType, ArrayList<String> skus) throws RemoteException
    {
        Bundle query = new Bundle();
        query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
        Bundle reply = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
        int response = reply.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK)
        {
            logDebug("getSkuDetails failed: " + response);
            return null;
        }
        return reply.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST).toArray(new String[0]);
    }

    public void dispose()
    {
        if (mServiceConn != null)
        {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
    }

    void logDebug(String msg)
    {
        if (mDebugLog)
        {
            Log.d(TAG, msg);
        }
    }
}
