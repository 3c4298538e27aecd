package com.android.vending.billing.util;

/**
 * The outcome of a billing call: the billing service's response code and a message about it.
 */
public class IabResult
{
    int mResponse;
    String mMessage;

    public IabResult(int response, String message)
    {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess()
    {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString()
    {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
