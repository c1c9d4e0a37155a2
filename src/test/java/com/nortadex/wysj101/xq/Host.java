package com.nortadex.wysj101.xq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.example.gameserver.GameServer;

import java.net.BindException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the hosts' part under Robolectric: Android's (it creates each screen that the app starts,
 * and brings a running single-task screen back instead of making another), the game server's
 * (the stand-in on loopback, which the JVM's http.proxyHost/http.proxyPort point the app at), and
 * the passing of time.
 */
public class Host {
    private final List<Activity> screens = new ArrayList<Activity>();

    public static void startServer() throws Exception {
        try {
            GameServer.start();
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
    }

    /** Creates each activity that the app has started since the last call, in order; returns the last. */
    public Activity open() throws Exception {
        Activity last = null;
        for (List<Intent> started; !(started = started()).isEmpty(); ) {
            for (Intent intent : started) {
                last = open(intent);
            }
        }
        return last;
    }

    private static List<Intent> started() {
        List<Intent> started = new ArrayList<Intent>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, intent); // Robolectric hands the newest first
        }
        return started;
    }

    public Activity open(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            System.out.println("screen for a result: " + intent.getAction() + " " + intent.getExtras());
            return null;
        }
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
        for (Activity running : screens) {
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && !running.isFinishing()
                    && running.getClass().getName().equals(component.getClassName())) {
                return running;
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        screens.add(activity);
        return activity;
    }

    /** Lets this much time pass on the main thread, opening what the app starts meanwhile. */
    public Activity idle(long millis) throws Exception {
        Activity opened = open();
        long step = 0;
        do {
            // a millisecond at a time, so that what a task posts for later still runs in this time
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
            Activity last = open();
            opened = last != null ? last : opened;
        } while (++step < millis);
        return opened;
    }

    /** Waits, at most 10 s, for a server's answer to reach the main thread; returns what it opened. */
    public Activity awaitAnswer(Condition done) throws Exception {
        Activity opened = open();
        for (long end = System.currentTimeMillis() + 10000; !done.holds() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Activity last = open();
        return last != null ? last : opened;
    }

    /** The screens that are open now, newest last. */
    public List<String> openScreens() {
        List<String> names = new ArrayList<String>();
        for (Activity activity : screens) {
            if (!activity.isFinishing()) {
                names.add(activity.getClass().getSimpleName());
            }
        }
        return names;
    }

    /** Runs the step, which must end the process: its System.exit is refused and reported. */
    public static boolean exits(Runnable step) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            step.run();
            return false;
        } catch (SecurityException exit) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
