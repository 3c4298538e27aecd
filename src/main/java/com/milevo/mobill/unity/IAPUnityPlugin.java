package com.milevo.mobill.unity;

import com.milevo.mobill.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity's entry into the in-app purchase bridge. Unity sends one JSON request string, and the reply
 * comes back through an AbstractUnityController.
 */
public class IAPUnityPlugin
{
    public interface AbstractUnityController
    {
        void sendMessage(String method, String message);
    }

    /**
     * Reads eventId and event from the request and hands them, with the request itself as data, to
     * InAppPurchasePlugin. A request that can't be read is logged and gets no reply.
     */
    public static void sendUnityMessage(String unityMessage)
    {
        try
        {
            JSONObject request = new JSONObject(unityMessage);
            UnityMessageReceiver receiver = InAppPurchasePlugin.getInstance();
            receiver.receiveUnityMessage(request.getInt(UnityCommon.EVENT_ID_KEY),
                    IAPEvent.valueOf(request.getString(UnityCommon.EVENT_KEY)), request);
        }
        catch (JSONException | IllegalArgumentException e)
        {
            Logger.e(e);
        }
    }
}
