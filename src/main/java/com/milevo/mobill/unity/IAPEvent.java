/*
 * Lists the two request kinds that receiveUnityMessage dispatches on.
 */
package com.milevo.mobill.unity;

public enum IAPEvent
{
    REQUEST_PURCHASE,
    QUERY_PURCHASES
}
