/*
 * Bridges Android runtime permission requests from Unity and reports each outcome back through
 * UnitySendMessage as the permission's integer code. CheckPermission maps that code to a manifest
 * permission and answers at once on old devices or when the permission is already held. Otherwise
 * it asks on the UI thread, either directly or after a Snackbar, through a
 * PermissionRequestFragment. That fragment requests in onStart, sends the result and then removes
 * itself.
 */
package net.dorleno.permissionchecker;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

public class PermissionChecker {
    /**
     * Names the Unity object that receives every callback, and also tags the log lines.
     */
    private static final String UNITY_OBJECT_NAME = "PermissionChecker";
    /**
     * UnitySendMessage calls a method by this exact name on the object, so these strings must
     * match the receiving methods as spelled.
     */
    private static final String UNITY_CALLBACK_AVAILABLE = "OnPermissionAvaliableResult";
    private static final String UNITY_CALLBACK_DENINED = "OnPermissionDeninedResult";

    /**
     * Only codes 0 to 2 are accepted. Any other value, negatives included, is logged and thrown,
     * and CheckPermission turns that into a denied callback.
     */
    public static String getPermissionStringFromEnumInt(int permissionEnum) throws Exception {
        switch (permissionEnum) {
            case 0:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case 1:
                return Manifest.permission.READ_PHONE_STATE;
            case 2:
                return Manifest.permission.RECEIVE_SMS;
            default:
                Log.e(UNITY_OBJECT_NAME, "Error. Unknown permissionEnum " + permissionEnum);
                throw new Exception(String.format("Error. Unknown permission %d", permissionEnum));
        }
    }

    /**
     * Nothing is returned; the result reaches Unity later as a message, possibly after user
     * interaction.
     */
    public static void CheckPermission(final Activity currentActivity, final String msgString , final int permissionEnum) {
        final View view = currentActivity.findViewById(android.R.id.content);
        // The Unity view is looked up first because the Snackbar is anchored to it.
        final UnityPlayer unityPlayer = FindUnityPlayerView(view);
        Log.i(UNITY_OBJECT_NAME, "CheckPermission " + permissionEnum);
        // Below API 23 manifest permissions are granted at install, so the permission is reported
        // available without a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i(UNITY_OBJECT_NAME, "Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");

            UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, UNITY_CALLBACK_AVAILABLE, Integer.toString(permissionEnum));
            return;
        }

        // The integer code doubles as the request code, so the fragment can echo it straight back.
        // For example, code 1 requests READ_PHONE_STATE with request code 1, and Unity receives
        // "1".
        final int PERMISSIONS_REQUEST_CODE = permissionEnum;
        try {
            final String permissionFromEnumInt = getPermissionStringFromEnumInt(permissionEnum);
            // The permission check, the Snackbar and the fragment transaction run on the UI
            // thread, whatever thread Unity called from.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (ContextCompat.checkSelfPermission(currentActivity, permissionFromEnumInt) == PackageManager.PERMISSION_GRANTED) {
                        Log.i(UNITY_OBJECT_NAME, "already granted");
                        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, UNITY_CALLBACK_AVAILABLE, Integer.toString(permissionEnum));
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity,
                            permissionFromEnumInt)) {
                        // After an earlier denial, the request waits until the user taps OK on an
                        // indefinite Snackbar that shows msgString.
                        Log.i(UNITY_OBJECT_NAME, "Show Additional Context.");
                        Snackbar.make(unityPlayer.getView(), msgString, Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RequestPermission(currentActivity, permissionFromEnumInt, PERMISSIONS_REQUEST_CODE);
                                }
                        }).show();

                    } else {
                        RequestPermission(currentActivity, permissionFromEnumInt, PERMISSIONS_REQUEST_CODE);
                    }
                }
            });
        } catch(Exception error) {
            // An unknown code ends here and is reported to Unity as denied without any prompt.
            Log.w("[" + UNITY_OBJECT_NAME + "]", String.format("Unable to request permission: %s", error.getMessage()));
            UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, UNITY_CALLBACK_DENINED, Integer.toString(permissionEnum));
        }
    }

    /**
     * Both request paths in CheckPermission call this. It only schedules the fragment; the system
     * prompt appears once the fragment starts.
     */
    static void RequestPermission(final Activity currentActivity,final String permissionFromEnumInt,final int PERMISSIONS_REQUEST_CODE)
    {
        final android.app.FragmentManager fragmentManager = currentActivity.getFragmentManager();

        // A headless fragment asks for the permission and removes itself once the result arrives.
        android.app.Fragment fragment = new PermissionRequestFragment();
        Bundle arguments = new Bundle();
        arguments.putString("permission", permissionFromEnumInt);
        arguments.putInt("requestCode", PERMISSIONS_REQUEST_CODE);
        fragment.setArguments(arguments);

        android.app.FragmentTransaction  fr = fragmentManager.beginTransaction();

        // Container id 0 adds the fragment with no view, so it exists only to receive the
        // permission result.
        fr.add(0, fragment);

        // The commit is asynchronous, so the fragment starts on a later pass of the main thread,
        // not inside this call.
        fr.commit();

        Log.i(UNITY_OBJECT_NAME, "fragment commited");
    }

    /**
     * Public and static with its request in its arguments, as the fragment manager requires of an
     * app that targets API 26 or higher, so that the fragment can be recreated from saved state.
     */
    public static class PermissionRequestFragment extends android.app.Fragment {
            /**
             * The request waits until the fragment is attached and started, and reads the
             * permission and code back from its arguments.
             */
            @Override
            public void onStart() {
                super.onStart();
                Log.i(UNITY_OBJECT_NAME, "fragment start");
                final String PERMISSION = getArguments().getString("permission");
                final int PERMISSIONS_REQUEST_CODE = getArguments().getInt("requestCode");
                final String[] PERMISSIONS_LIST = {PERMISSION};
                Log.i(UNITY_OBJECT_NAME, "fragment start " + PERMISSIONS_LIST[0]);
                requestPermissions(PERMISSIONS_LIST, PERMISSIONS_REQUEST_CODE);
            }

            /**
             * Results carrying another request code are ignored, and the fragment stays attached.
             */
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                Log.i(UNITY_OBJECT_NAME, "onRequestPermissionsResult");
                if (requestCode == getArguments().getInt("requestCode"))
                {
                    // An empty grantResults, as when the request is interrupted, counts as denied.
                    // Only the first entry is read because one permission was requested.
                    if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.i(UNITY_OBJECT_NAME, UNITY_CALLBACK_AVAILABLE);
                        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, UNITY_CALLBACK_AVAILABLE, Integer.toString(requestCode));
                    } else {
                        Log.i(UNITY_OBJECT_NAME, UNITY_CALLBACK_DENINED);
                        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, UNITY_CALLBACK_DENINED, Integer.toString(requestCode));
                    }

                    android.app.FragmentTransaction  fr = getFragmentManager().beginTransaction();

                    fr.remove(this);
                    fr.commit();
                }
            }
    }
    /**
     * Depth-first search that checks a view before its children and returns the first UnityPlayer
     * found, or null if the tree has none.
     */
    private static UnityPlayer FindUnityPlayerView(View view) {
        if (view instanceof UnityPlayer) {
            return (UnityPlayer)view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) view;
            for (int i = 0; i < parentView.getChildCount(); ++i) {
                UnityPlayer playerView = FindUnityPlayerView(parentView.getChildAt(i));
                if (playerView != null) {
                    return playerView;
                }
            }
        }

        return null;
    }
}
