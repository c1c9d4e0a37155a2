package com.nortadex.wysj101.xq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xqgamesdk.XqSDKLoadIng;
import com.example.xqgamesdk.XqSDKRegist;
import com.example.xqgamesdk.lib.XqRes;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What the game's tests share: the hosts, the running game, and the player's taps and typing. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    final Host host = new Host();
    GameActivity game;

    /** Starts the game as GameActivity2 does, once its loading screen has closed. */
    void startGame() throws Exception {
        Host.startServer();
        AccessToken.setCurrentAccessToken(null);
        game = (GameActivity) host.open(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        host.idle(XqSDKLoadIng.LOADING_TIME);
    }

    static View view(Activity screen, String id) {
        return screen.findViewById(XqRes.getResofR(screen).getId(id));
    }

    static void type(Activity screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(XqRes.getResofR(RuntimeEnvironment.getApplication()).getString(name));
    }

    static SharedPreferences loginData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginData", 0);
    }

    /** What the stand-ins logged under this tag, in order. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static List<String> unityMessages() {
        return logs("UnityPlayer");
    }

    /** Taps the button and waits for the server's answer; returns what opened. */
    Activity tapAndAwaitServer(Activity screen, String button) throws Exception {
        view(screen, button).performClick();
        return awaitServer();
    }

    /** Waits for the server's answer to close the progress dialog; returns what opened. */
    Activity awaitServer() throws Exception {
        return host.awaitAnswer(new Host.Condition() {
            public boolean holds() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** Registers an account on the server through the register screen; returns the screen it opens. */
    Activity register(String name, String password) throws Exception {
        game.doSwitchUser();
        view(host.open(), "registButton").performClick();
        XqSDKRegist regist = (XqSDKRegist) host.open();
        type(regist, "regist_username", name);
        type(regist, "regist_password", password);
        return tapAndAwaitServer(regist, "regist_sureBt");
    }

    static String newName() {
        return "p" + UUID.randomUUID().toString().substring(0, 8);
    }
}
