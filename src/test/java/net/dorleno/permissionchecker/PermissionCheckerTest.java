/*
 * Checks how PermissionChecker answers Unity for a permission chosen by number. It answers at once
 * when the permission is already granted, after the system dialog when it has to ask, after a
 * snackbar when a rationale is due, and with a denial for an unknown number. Answers are read back
 * from the UnitySendMessage log as "PermissionChecker OnPermissionAvaliableResult n" or
 * "PermissionChecker OnPermissionDeninedResult n". The answers the tests give tie 1 to
 * READ_PHONE_STATE and 2 to RECEIVE_SMS. Number 0 is answered at once once WRITE_EXTERNAL_STORAGE
 * is granted.
 */
package net.dorleno.permissionchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.design.R;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import unityhost.UnityHostActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest
{
    private Activity activity;

    @Before
    public void setUp()
    {
        activity = Robolectric.setupActivity(UnityHostActivity.class);
    }

    private static List<String> sentToUnity()
    {
        // Every message sent to Unity so far, in order, as one string each.
        return ShadowLog.getLogsForTag("UnitySendMessage").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Plays the user answering the permission dialog that the headless fragment opened. */
    private void answerDialog(String permission, int result)
    {
        // The request is made from posted steps, so the looper must run before the dialog's intent
        // can be fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers the dialog's result the way the system does for a permission request, with the
        // names and results arrays paired by index.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
        // Runs the posted result handling, so the answer reaches Unity before the caller reads the
        // log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void askedPermissionRelaysTheUsersGrant()
    {
        PermissionChecker.CheckPermission(activity, "Phone state finds your account", 1);
        answerDialog(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

        // There is exactly one message, the grant for number 1, and the helper fragment is gone
        // once it has answered.
        assertEquals(List.of("PermissionChecker OnPermissionAvaliableResult 1"), sentToUnity());
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void askedPermissionWorksForAnAppTargetingApi26OrHigher()
    {
        // With targetSdkVersion set to O (26), a request for number 2 must still wait for the
        // dialog and then pass on the grant.
        activity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.O;
        PermissionChecker.CheckPermission(activity, "SMS confirms your purchase", 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is sent before the user answers.
        assertEquals(List.of(), sentToUnity());
        answerDialog(Manifest.permission.RECEIVE_SMS, PackageManager.PERMISSION_GRANTED);

        assertEquals(List.of("PermissionChecker OnPermissionAvaliableResult 2"), sentToUnity());
    }

    @Test
    public void grantedAnswersAtOnceAndDeniedRelaysTheDenial()
    {
        // Storage is already granted, so number 0 answers at once and no dialog is started.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionChecker.CheckPermission(activity, "Storage keeps your saves", 0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        PermissionChecker.CheckPermission(activity, "SMS confirms your purchase", 2);
        // The denial is passed on as OnPermissionDeninedResult with the same number 2, after the
        // earlier grant message for 0.
        answerDialog(Manifest.permission.RECEIVE_SMS, PackageManager.PERMISSION_DENIED);

        assertEquals(List.of("PermissionChecker OnPermissionAvaliableResult 0",
                "PermissionChecker OnPermissionDeninedResult 2"), sentToUnity());
    }

    @Test
    public void rationaleShowsTheMessageAndAsksOnOk()
    {
        // When a rationale is due, a snackbar shows the caller's message first, and no dialog
        // starts until its OK action is tapped.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        PermissionChecker.CheckPermission(activity, "Phone state finds your account", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The snackbar's text and action views are found by the support design library's ids.
        assertEquals("Phone state finds your account", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        TextView ok = activity.findViewById(R.id.snackbar_action);
        assertEquals("OK", ok.getText().toString());
        // Tapping OK starts the permission dialog, which answerDialog then answers.
        ok.performClick();
        answerDialog(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

        assertEquals(List.of("PermissionChecker OnPermissionAvaliableResult 1"), sentToUnity());
    }

    @Test
    public void unknownEnumIsDeniedWithoutAsking()
    {
        // Number 7 maps to no permission, so it is denied at once under its own number and no
        // dialog is shown.
        PermissionChecker.CheckPermission(activity, "?", 7);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("PermissionChecker OnPermissionDeninedResult 7"), sentToUnity());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
