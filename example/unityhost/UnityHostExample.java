/*
 * Runs, under Robolectric, the calls a Unity script makes into the device-info, permission,
 * item-detail, purchase and profiling bridges, and prints each call's result. It first shapes the
 * simulated phone's packages, billing binding and granted permissions, then starts
 * UnityHostActivity, which each bridge call takes as its activity or context. Replies meant for
 * Unity land in the log under the tag UnitySendMessage. print reads that log through one cursor,
 * so each reply is shown under the call that caused it. Steps that finish through the main looper,
 * such as service binding and permission results, need idle before their replies are printed.
 */
package unityhost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;
import com.milevo.mobill.unity.IAPUnityPlugin;
import com.milevo.mobill.unity.InAppPurchasePlugin;
import com.milevo.perftest.perftestAPI;

import net.dorleno.deviceinfo.DeviceInfo;
import net.dorleno.iapinfo.IAPInfo;
import net.dorleno.permissionchecker.PermissionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * Plays Unity's part: sets up the phone as a device would have it, then makes the calls a C# script
 * makes and prints what each returns and every UnitySendMessage.
 * Run: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    /**
     * Cursor into the UnitySendMessage log that counts the entries print has already shown. It
     * only moves forward, so each message is printed once.
     */
    private int printedMessages;

    @Test
    public void run() throws Exception
    {
        // The phone: Play Games installed, the app signed, the Play Store's billing service present.
        Application app = RuntimeEnvironment.getApplication();
        // Play Games is installed with versionCode 51310, so CheckGooglePlayVersion(50000) below
        // compares 51310 with 50000. DeviceInfoTest shows that a version equal to the minimum also
        // passes.
        PackageInfo playGames = new PackageInfo();
        playGames.packageName = "com.google.android.play.games";
        playGames.versionCode = 51310;
        shadowOf(app.getPackageManager()).installPackage(playGames);
        // Gives the app's own package one signature, which perftestAPI.loadSignature reads further
        // down.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100")};
        // Routes a bind for the billing action in the Play Store's package to a local service, so
        // IabHelper's bindService succeeds and onServiceConnected runs once the looper idles.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "BillingService"), new PlayStoreBillingService());
        // Storage is granted in advance, so CheckPermission(0) answers Unity at once without a
        // dialog, as PermissionCheckerTest also expects.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Creates and resumes the host activity; each bridge below is given this instance.
        Activity activity = Robolectric.setupActivity(UnityHostActivity.class);

        print("DeviceInfo.GetLocaleCode", DeviceInfo.GetLocaleCode(activity));
        print("DeviceInfo.GetGooglePlayVersion", DeviceInfo.GetGooglePlayVersion(activity));
        print("DeviceInfo.CheckGooglePlayVersion(50000)", DeviceInfo.CheckGooglePlayVersion(activity, 50000));

        PermissionChecker.CheckPermission(activity, "Storage keeps your saves", 0);
        // No idle is needed here because the already-granted case replies straight away.
        // CheckPermission returns nothing, so null is passed and only the UnitySendMessage lines
        // show the answer.
        print("PermissionChecker.CheckPermission(0)", null);
        PermissionChecker.CheckPermission(activity, "Phone state finds your account", 1);
        // Lets the permission request run its posted steps, so the dialog has been started and can
        // be fetched below.
        idle();
        // The user taps "Allow" in the permission dialog.
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        // Answers the dialog the way the system does, with the names and results arrays paired by
        // index: here READ_PHONE_STATE with PERMISSION_GRANTED.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.READ_PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        // Delivers the result through the main looper, so the grant reaches Unity before print
        // reads the log.
        idle();
        print("PermissionChecker.CheckPermission(1), user allows", null);

        IAPInfo.Initialize(activity, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA");
        // Binding to the billing service completes only when the looper runs, and GetDetail needs
        // the connected service, so this idle must come first.
        idle();
        // IAPInfoTest expects the second detail's productId to keep its leading space, " gold_5",
        // because the ids are not trimmed after splitting.
        print("IAPInfo.GetDetail(\"gem_10, gold_5\")", Arrays.toString(IAPInfo.GetDetail("gem_10, gold_5")));
        // Unbinds the billing service; IAPInfoTest shows that a later Initialize then builds a new
        // helper.
        IAPInfo.Finalize();

        InAppPurchasePlugin.getInstance().setDebugMode(true);
        // The user id is registered before any purchase request; IAPUnityPluginTest expects this
        // call to return true.
        print("InAppPurchasePlugin.registerUserId", InAppPurchasePlugin.getInstance().registerUserId("player-42"));
        // The request is sent on the test's own thread, and IAPUnityPluginTest reads such replies
        // without idling, so the reply prints at once. With the default store, item 1001 comes
        // back unpaid.
        IAPUnityPlugin.sendUnityMessage("{\"eventId\":3,\"event\":\"REQUEST_PURCHASE\",\"itemId\":1001}");
        print("IAPUnityPlugin.sendUnityMessage(REQUEST_PURCHASE)", null);
        // eventId 4 tags the query's reply, which lets Unity match each answer to its request.
        IAPUnityPlugin.sendUnityMessage("{\"eventId\":4,\"event\":\"QUERY_PURCHASES\"}");
        print("IAPUnityPlugin.sendUnityMessage(QUERY_PURCHASES)", null);

        print("perftestAPI.loadSignature", perftestAPI.loadSignature(activity));
        // perftestAPITest expects two startTimeCheck calls in a row to start the native library
        // only once.
        perftestAPI.startTimeCheck("game-origin", "player-42", "1.0", "release", activity);
        perftestAPI.runTimeCheck("perf", "sub", false);
        perftestAPI.runTimeCheckSecondary("perf", "sub", false);
        perftestAPI.checkCpu();
        perftestAPI.checkMemory();
        perftestAPI.checkQuery();
        // perftestAPITest expects "player-42" (9 characters) to come back as "p*******2": the
        // first and last characters are kept, with 7 stars between them.
        print("perftestAPI.maskString(\"player-42\")", perftestAPI.maskString("player-42"));
        perftestAPI.setSettingTime(30);
        perftestAPI.setTestData(7);
        // These are public static fields, and perftestAPITest expects the two setters to leave 30
        // and 7 in them.
        print("perftestAPI.settingTime, dataValue", perftestAPI.settingTime + ", " + perftestAPI.dataValue);
    }

    /**
     * Runs every task waiting on the main looper, which is where bound-service callbacks and
     * permission results are handled.
     */
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints a call's returned value (when it has one) and the UnitySendMessages since the last call. */
    private void print(String call, Object returned)
    {
        // A null return marks a call with no value to show, so only the call's name is printed; a
        // false or 0 result is still printed.
        System.out.println(call + (returned == null ? "" : " -> " + returned));
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("UnitySendMessage");
        // Starts where the previous print stopped, so each message appears once, under the first
        // call printed after it arrived.
        for (; printedMessages < messages.size(); printedMessages++)
        {
            System.out.println("    UnitySendMessage " + messages.get(printedMessages).msg);
        }
    }
}
