// Stand-in for the purchase SDK's error (a billing service, not served): a message and an error code.
package com.toast.android.iap.exception;

public class InAppPurchaseException extends Exception
{
    private final int errorCode;

    public InAppPurchaseException(int errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
