package com.nortadex.wysj101.xq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.example.xqgamesdk.XqSDKLoadIng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1 and 2: the permission gate at launch, and the SDK's start in GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String[] ALL = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private final Host host = new Host();

    private GameActivity2 launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (GameActivity2) host.open(launcher);
    }

    @Test
    public void allGrantedStartsTheGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        GameActivity2 gate = launch();

        assertTrue(gate.isFinishing());
        host.open();
        assertEquals("GameActivity", host.openScreens().get(0));
    }

    @Test
    public void deniedPermissionsAreAskedUntilGrantedOrCancelled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE);
        GameActivity2 gate = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
        assertFalse(gate.isFinishing());

        // still denied: a dialog whose confirm asks again for what is still denied
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gate.onRequestPermissionsResult(321, request.requestedPermissions, new int[]{0, -1});
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(0);
        request = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // cancel ends the process
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.exits(new Runnable() {
            public void run() {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }));
        assertEquals(null, host.open());

        // all granted after the answer: the game starts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gate.onRequestPermissionsResult(321, request.requestedPermissions, new int[]{0});
        assertTrue(gate.isFinishing());
        host.open();
        assertEquals("GameActivity", host.openScreens().get(0));
    }

    @Test
    public void gameStartsTheSdkFacebookKochavaAndBilling() throws Exception {
        GameActivity game = (GameActivity) host.open(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        XqSDKLoadIng loading = (XqSDKLoadIng) host.open();
        assertNotNull(loading);
        assertFalse(loading.isFinishing());
        host.idle(XqSDKLoadIng.LOADING_TIME);
        assertTrue(loading.isFinishing());

        assertEquals(1, ShadowLog.getLogsForTag("FacebookSdk").size());
        assertEquals("configure YOUR_KOCHAVA_APP_GUID", ShadowLog.getLogsForTag("Tracker").get(0).msg);
        assertNotNull(game.unusedInv);
    }
}
