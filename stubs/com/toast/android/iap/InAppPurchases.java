// Stand-in for the purchase SDK's entry point (a billing service, not served): the one instance that
// the plug-in calls.
package com.toast.android.iap;

public final class InAppPurchases
{
    public static InAppPurchase InAppPurchase = new InAppPurchase();
}
