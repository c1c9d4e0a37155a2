/*
 * Robolectric tests that drive the account screens as a player would. Each test starts the game,
 * calls its login, switch and exit entry points, taps buttons and types into fields by resource
 * name. It then checks toasts, opened or finishing screens, saved "loginData" pairs and messages
 * logged under the UnityPlayer tag. A network failure is produced by setting the HTTP proxy port
 * to 1 and restoring GameServer.PORT afterwards.
 */
package com.nortadex.wysj101.xq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gameserver.GameServer;
import com.example.xqgamesdk.XqSDKExit;
import com.example.xqgamesdk.XqSDKLogin;
import com.example.xqgamesdk.XqSDKLoginIng;
import com.example.xqgamesdk.XqSDKRegist;
import com.example.xqgamesdk.lib.XqRes;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 8: log in, auto-login, saved accounts, register, switch account and exit, on the game server stand-in. */
public class AccountTest extends GameTest {
    /**
     * Runs before each test, so every test begins with the game started and its loading screen
     * closed.
     */
    @Before
    public void setUp() throws Exception {
        startGame();
    }

    @Test
    public void logInWithTheForm() throws Exception {
        String name = newName();
        register(name, "secret");
        // Lets registration's logging-in screen finish. Clearing the saved accounts then makes
        // doLogin show the form instead of logging in automatically, and clearing the log drops
        // registration's Unity message.
        host.idle(2000);
        loginData().edit().clear().commit();
        ShadowLog.clear();

        game.doLogin();
        XqSDKLogin form = (XqSDKLogin) host.open();
        view(form, "loginButton").performClick();
        // The form reuses the register screen's messages: regist_2 for an empty name and regist_3
        // for an empty password.
        assertEquals(string("regist_2"), ShadowToast.getTextOfLatestToast());
        type(form, "e_username", name);
        view(form, "loginButton").performClick();
        assertEquals(string("regist_3"), ShadowToast.getTextOfLatestToast());

        type(form, "e_password", "wrong");
        tapAndAwaitServer(form, "loginButton");
        // A known name with a wrong password gives login_err_2, and an unknown name gives
        // login_err_1; neither reaches Unity.
        assertEquals(string("login_err_2"), ShadowToast.getTextOfLatestToast());
        type(form, "e_username", newName());
        tapAndAwaitServer(form, "loginButton");
        assertEquals(string("login_err_1"), ShadowToast.getTextOfLatestToast());
        assertTrue(unityMessages().isEmpty());

        // no answer: the progress closes, the form stays and says so
        type(form, "e_username", name);
        type(form, "e_password", "secret");
        // Port 1 gets no answer, and the finally block restores GameServer.PORT so the next tap
        // reaches the server. A null result means no new screen opened.
        System.setProperty("http.proxyPort", "1");
        try {
            assertNull(tapAndAwaitServer(form, "loginButton"));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(GameServer.PORT));
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertEquals(string("common_3"), ShadowToast.getTextOfLatestToast());

        // The successful login closes the form and saves the account at index 0, because the saved
        // list was cleared. It then opens the logging-in screen showing the name.
        XqSDKLoginIng loginIng = (XqSDKLoginIng) tapAndAwaitServer(form, "loginButton");
        assertTrue(form.isFinishing());
        assertEquals(name, loginData().getString("username0", null));
        assertEquals("secret", loginData().getString("password0", null));
        assertEquals(name + string("login_ing_2"), text(loginIng, "logining_text"));

        host.idle(2000);
        assertTrue(loginIng.isFinishing());
        assertEquals(string("login_succ_1"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, unityMessages().size());
        // After 2000 ms Unity gets one message shaped like "OnLoginSuccess,12:ab-3f": digits, a
        // colon, then hex digits or dashes.
        assertTrue(unityMessages().get(0), unityMessages().get(0).matches("OnLoginSuccess,\\d+:[-0-9a-f]+"));
    }

    @Test
    public void autoLoginSendsTheNewestSavedAccountOrTheFacebookSession() throws Exception {
        String name = newName();
        register(name, "pw1");
        host.idle(2000);
        // Two saved pairs, with the registered account at index 1; the expected name shows that
        // the highest index is used.
        loginData().edit().putString("username0", "someone-else").putString("password0", "x")
                .putString("username1", name).putString("password1", "pw1").commit();
        ShadowLog.clear();

        game.doLogin();
        XqSDKLoginIng loginIng = (XqSDKLoginIng) awaitServer();
        assertEquals(name + string("login_ing_2"), text(loginIng, "logining_text"));
        host.idle(2000);
        assertTrue(unityMessages().get(0).startsWith("OnLoginSuccess,"));

        // a Facebook session is used before any saved account
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb42"));
        // With a current Facebook token, login shows "FaceBook" and Unity gets OnLoginSuccess2
        // with the token's user id.
        game.doLogin();
        loginIng = (XqSDKLoginIng) host.open();
        assertEquals("FaceBook" + string("login_ing_2"), text(loginIng, "logining_text"));
        host.idle(2000);
        assertEquals("OnLoginSuccess2,fb42", unityMessages().get(1));

        // a Facebook login result delivered to the login form takes the same path
        AccessToken.setCurrentAccessToken(null);
        // The token is cleared so doSwitchUser opens the form. A result for
        // LoginManager.REQUEST_CODE carrying user id fb7 then leads to the logging-in screen
        // opened next.
        game.doSwitchUser();
        XqSDKLogin form = (XqSDKLogin) host.open();
        shadowOf(form).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb7").putExtra(LoginManager.EXTRA_TOKEN, "t7"));
        host.open();
        host.idle(2000);
        // Index 2, because the two earlier logins already logged messages 0 and 1.
        assertEquals("OnLoginSuccess2,fb7", unityMessages().get(2));
    }

    @Test
    public void autoLoginThatFailsShowsTheFormWithTheSavedAccount() throws Exception {
        String name = newName();
        // The server does not know this one saved account, so auto-login fails with login_err_1
        // and the form opens with the name prefilled.
        loginData().edit().putString("username0", name).putString("password0", "pw").commit();
        game.doLogin();
        XqSDKLogin form = (XqSDKLogin) awaitServer();
        assertEquals(string("login_err_1"), ShadowToast.getTextOfLatestToast());
        assertEquals(name, text(form, "e_username"));

        // no answer
        System.setProperty("http.proxyPort", "1");
        try {
            game.doLogin();
            form = (XqSDKLogin) awaitServer();
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(GameServer.PORT));
        }
        assertEquals(string("common_3"), ShadowToast.getTextOfLatestToast());
        assertEquals("pw", text(form, "e_password"));
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() throws Exception {
        loginData().edit().putString("username0", "old").putString("password0", "pw-old")
                .putString("username1", "new").putString("password1", "pw-new").commit();
        // With two saved accounts, the form prefills the newest (index 1) and the account list
        // starts hidden.
        game.doSwitchUser();
        XqSDKLogin form = (XqSDKLogin) host.open();
        assertEquals("new", text(form, "e_username"));
        View more = view(form, "login_moreAccBt");
        ListView list = (ListView) view(form, "login_listView");
        assertEquals(View.GONE, list.getVisibility());

        // open, pick the older account
        more.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(list).populateItems();
        // Row 0 is the newest account, so position 1 picks the older one, fills both fields and
        // hides the list.
        assertEquals("new", ((TextView) list.getChildAt(0).findViewById(XqRes.getResofR(form).getId("login_item_title"))).getText());
        shadowOf(list).performItemClick(1);
        assertEquals("old", text(form, "e_username"));
        assertEquals("pw-old", text(form, "e_password"));
        assertEquals(View.GONE, list.getVisibility());

        // a touch outside closes the list
        more.performClick();
        // An ACTION_OUTSIDE touch on the form closes an open list.
        form.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertEquals(View.GONE, list.getVisibility());

        // delete "new", then the last: the list empties and the button hides
        more.performClick();
        shadowOf(list).populateItems();
        // Deleting "new" leaves one row and two preference entries, with "old" now at index 0.
        // Deleting that too empties the preferences and hides both the button and the list.
        list.getChildAt(0).findViewById(XqRes.getResofR(form).getId("login_item_delBt")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2, loginData().getAll().size());
        assertEquals("old", loginData().getString("username0", null));
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(XqRes.getResofR(form).getId("login_item_delBt")).performClick();
        assertTrue(loginData().getAll().isEmpty());
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void registerLogsTheNewAccountInAndRefusesItAgain() throws Exception {
        String name = newName();
        // Preferences start empty in each test, so the first registered account lands at index 0.
        XqSDKLoginIng loginIng = (XqSDKLoginIng) register(name, "pw");
        assertEquals(name, loginData().getString("username0", null));
        host.idle(2000);
        assertTrue(loginIng.isFinishing());
        assertTrue(unityMessages().get(0).startsWith("OnLoginSuccess,"));

        game.doSwitchUser();
        view(host.open(), "registButton").performClick();
        XqSDKRegist regist = (XqSDKRegist) host.open();
        view(regist, "regist_sureBt").performClick();
        assertEquals(string("regist_2"), ShadowToast.getTextOfLatestToast());
        type(regist, "regist_username", name);
        type(regist, "regist_password", "other");
        // Registering the same name again opens nothing and shows regist_err_1; Unity still holds
        // only the first login message.
        assertNull(tapAndAwaitServer(regist, "regist_sureBt"));
        assertEquals(string("regist_err_1"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, unityMessages().size());

        view(regist, "regist_backBt").performClick();
        assertTrue(regist.isFinishing());
        assertTrue(host.open() instanceof XqSDKLogin);
    }

    @Test
    public void switchingAccountShowsTheFormAndReportsNoLogin() throws Exception {
        // doSwitchUser is expected to clear the current Facebook token and show the form.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb42"));
        game.doSwitchUser();
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(host.open() instanceof XqSDKLogin);

        XqSDKLoginIng loginIng = (XqSDKLoginIng) register(newName(), "pw");
        // logining_changeBt cancels the pending login: the screen closes, the form opens, and
        // after 2000 ms Unity has received nothing.
        view(loginIng, "logining_changeBt").performClick();
        assertTrue(loginIng.isFinishing());
        assertTrue(host.open() instanceof XqSDKLogin);
        host.idle(2000);
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void exitAsksFirstThenEndsTheGame() throws Exception {
        game.doSwitchUser();
        final XqSDKLogin form = (XqSDKLogin) host.open();
        // Back on the login form opens the exit screen, and cancel closes only that screen.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        XqSDKExit exit = (XqSDKExit) host.open();
        view(exit, "exit_cancelBt").performClick();
        assertTrue(exit.isFinishing());
        assertFalse(form.isFinishing());

        game.doExitGame();
        final XqSDKExit confirm = (XqSDKExit) host.open();
        // Host.exits runs the confirm tap and must return true; afterwards both the form and the
        // game are finishing.
        assertTrue(Host.exits(new Runnable() {
            public void run() {
                view(confirm, "exit_sureBt").performClick();
            }
        }));
        assertTrue(form.isFinishing());
        assertTrue(game.isFinishing());
    }
}
