package com.nortadex.wysj101.xq;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.example.xqgamesdk.XqSDKLoadIng;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): launches the app under Robolectric from its launcher intent, as Android
 * does, with the player granting the four permissions, and creates each screen that the app opens.
 * Then it does Unity's part: it calls the GameActivity methods named in the system property "unity"
 * (calls apart with ";", a call's string arguments apart with spaces), and prints what Unity
 * receives and which screens are open after each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Host host = new Host();

    @Test
    public void start() throws Exception {
        Host.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        host.open();
        System.out.println("launched " + GameActivity2.class.getSimpleName() + "; screens: " + host.openScreens());
        host.idle(XqSDKLoadIng.LOADING_TIME);
        System.out.println("loaded; screens: " + host.openScreens());

        for (String call : System.getProperty("unity", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("Unity calls " + call.trim());
            Object[] arguments = Arrays.copyOfRange(words, 1, words.length);
            for (Method method : GameActivity.class.getDeclaredMethods()) {
                if (method.getName().equals(words[0]) && method.getParameterTypes().length == arguments.length) {
                    method.setAccessible(true);
                    method.invoke(UnityPlayer.currentActivity, arguments);
                }
            }
            // the server's answer, if one was asked for, then time for the screens' animations
            final long until = System.currentTimeMillis() + 1000;
            host.awaitAnswer(new Host.Condition() {
                public boolean holds() {
                    return System.currentTimeMillis() > until;
                }
            });
            host.idle(2000);
            System.out.println("screens: " + host.openScreens());
        }
    }
}
