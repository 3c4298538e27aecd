// Stand-in for Unity's player view, which the Unity engine brings at run time. It holds only what the
// plug-ins use, and hands each UnitySendMessage to android.util.Log under the tag "UnitySendMessage".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
    public static Activity currentActivity;

    public UnityPlayer(Activity activity)
    {
        super(activity);
        currentActivity = activity;
    }

    public View getView()
    {
        return this;
    }

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("UnitySendMessage", gameObject + " " + method + " " + message);
    }
}
