package unityhost;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Plays the Unity game's activity: an AppCompat theme and a UnityPlayer as its content view.
 */
public class UnityHostActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
        setContentView(new UnityPlayer(this));
    }
}
