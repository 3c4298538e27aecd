package com.milevo.mobill.unity;

import org.json.JSONObject;

/**
 * Takes one request that Unity sent, already split into its id, its event and the request itself.
 */
public interface UnityMessageReceiver
{
    void receiveUnityMessage(int eventId, IAPEvent eventName, JSONObject data);
}
