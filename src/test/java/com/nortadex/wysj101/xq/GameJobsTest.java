/*
 * Robolectric tests of the game's store, pay, sharing, analytics and dialog calls. Each test
 * starts the game and invokes a GameActivity method as Unity would. It answers any screen the game
 * started for a result through answer, then checks what was logged under tags such as UnityPlayer,
 * GooglePay, Tracker and AppEventsLogger. IabHelper's paid flag is set through a static method, so
 * unpaid resets it after every test.
 */
package com.nortadex.wysj101.xq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.android.googlePay.pay.IabHelper;
import com.example.android.googlePay.pay.IabResult;
import com.example.android.googlePay.pay.Purchase;
import com.example.xqgamesdk.XqSDKManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 9 to 14: Google Play purchase, SDK pay callbacks, Facebook share and invite, analytics, Back and dialog. */
public class GameJobsTest extends GameTest {
    @Before
    public void setUp() throws Exception {
        startGame();
    }

    @After
    public void unpaid() {
        // Resetting the flag keeps a paid store from carrying into the next test.
        IabHelper.setPaid(false);
    }

    /** The screen that the game started for a result, answered as the player left it. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the next activity the game started for a result and delivers resultCode and data
        // back to the game. It returns the started intent so tests can check its action and
        // extras.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    private void buyGem() {
        // The first argument must be numeric; the rest describe one gem_1 purchase at 4.99.
        game.payBtn("1", "1001", "7", "4.99", "gem_1", "Gem", "A gem", "http://notify", "app1", "r");
    }

    @Test
    public void unpaidPurchaseFailsAndConsumesTheOwnedOne() throws Exception {
        // a purchase of gem_1 that was paid for and never consumed, as the store keeps it
        IabHelper.setPaid(true);
        // A separate IabHelper with request code 5 makes a paid gem_1 purchase that is never
        // consumed, and the game is then restarted unpaid.
        IabHelper store = new IabHelper(game, "");
        store.launchPurchaseFlow(game, "gem_1", 5, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
            }
        }, "");
        store.handleActivityResult(5, Activity.RESULT_OK, null);
        IabHelper.setPaid(false);
        game.finish();
        startGame();

        buyGem();
        // The unpaid purchase still opens the store screen and consumes the owned gem_1, but sends
        // Unity nothing.
        assertEquals(IabHelper.ACTION, answer(Activity.RESULT_OK, null).getAction());
        assertTrue(logs("GooglePay").contains("Consumptionsuccessful. Provisioning."));
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void paidPurchaseIsConsumedVerifiedAndReported() throws Exception {
        try {
            // A non-numeric first argument throws NumberFormatException before IabHelper logs
            // anything.
            game.payBtn("zone", "1001", "7", "4.99", "gem_1", "Gem", "A gem", "http://notify", "app1", "r");
            fail();
        } catch (NumberFormatException expected) {
            assertTrue(logs("IabHelper").isEmpty());
        }
        IabHelper.setPaid(true);

        // the pay server refuses an account it does not know: only logged
        XqSDKManager.getInstance().sdkLogin("999999", "token", "xq");
        buyGem();
        answer(Activity.RESULT_OK, null);
        host.awaitAnswer(new Host.Condition() {
            public boolean holds() {
                return !logs("googlePay").isEmpty();
            }
        });
        assertEquals(1, unityMessages().size());
        assertTrue(logs("Tracker").toString(), !logs("Tracker").toString().contains("paySuccess"));

        // With a freshly registered account, the purchase is consumed and Unity gets rPay,1. The
        // tracker and AppEventsLogger both record the 4.99 revenue.
        register(newName(), "pw");
        host.idle(2000);
        buyGem();
        answer(Activity.RESULT_OK, null);
        host.awaitAnswer(new Host.Condition() {
            public boolean holds() {
                return unityMessages().contains("rPay,1");
            }
        });
        assertTrue(logs("GooglePay").contains("Consumptionsuccessful. Provisioning."));
        String tracker = logs("Tracker").toString();
        assertTrue(tracker, tracker.contains("paySuccess") && tracker.contains("payMoney {user_id=1") && tracker.contains("revenue=4.99}"));
        assertTrue(logs("AppEventsLogger").toString().contains("fb_mobile_purchase 4.99 "));
    }

    @Test
    public void sdkPayCallbacksReachUnity() {
        // payOver and payClose send OnPaySuccess then OnPayFail. startPay sends nothing to Unity
        // but stores the app id.
        XqSDKManager.getInstance().payOver();
        XqSDKManager.getInstance().payClose();
        XqSDKManager.getInstance().startPay(1, 2, "acc", 1f, "s", "b", "n", "app9", "r");
        assertEquals(2, unityMessages().size());
        assertEquals("OnPaySuccess", unityMessages().get(0));
        assertEquals("OnPayFail", unityMessages().get(1));
        assertEquals("app9", XqSDKManager.getInstance().getAppId());
    }

    @Test
    public void facebookShareReportsSuccessOnly() {
        // A successful share passes contentUrl to the share dialog and reports shareBack,1; a
        // cancelled one reports nothing.
        game.facebookfx("http://game.example/share");
        Intent dialog = answer(Activity.RESULT_OK, null);
        assertEquals(ShareDialog.ACTION, dialog.getAction());
        assertEquals("http://game.example/share", dialog.getStringExtra("contentUrl"));
        assertEquals("shareBack,1", unityMessages().get(0));

        game.facebookfx("http://game.example/share");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(1, unityMessages().size());
    }

    @Test
    public void facebookInviteSendsTheAppLinkAndPreview() {
        game.facebookyq("http://game.example/app", "http://game.example/cover.png");
        // The result's extras reach Unity as their Bundle text after "inviteBack,".
        Intent dialog = answer(Activity.RESULT_OK, new Intent().putExtra("request", "42"));
        assertEquals(AppInviteDialog.ACTION, dialog.getAction());
        assertEquals("http://game.example/app", dialog.getStringExtra("applinkUrl"));
        assertEquals("http://game.example/cover.png", dialog.getStringExtra("previewImageUrl"));
        assertEquals("inviteBack,Bundle[{request=42}]", unityMessages().get(0));
    }

    @Test
    public void analyticsEventsAreSent() {
        // Each call appends to the Tracker and AppEventsLogger logs, and the lists below follow
        // this call order after the configure entry.
        game.doOneStarGame();
        game.doStarGame("level1");
        game.doRegistration();
        game.doLoginGame();
        game.doStartTutorial();
        game.doTutorial();
        game.doLevel();
        game.doToCard("card7", "2.5");
        game.doToCardClose();
        try {
            // A non-numeric price throws and adds no event, so the tracker log ends with payFail
            // from doToCardClose.
            game.doToCard("card7", "free");
            fail();
        } catch (NumberFormatException expected) {
        }
        assertEquals("[configure YOUR_KOCHAVA_APP_GUID, launch {user_id=null}, launch {user_id=null, name=level1}, "
                + "regist {}, login {user_id=null}, tutorialBegin {user_id=null}, tutorialEnd {user_id=null}, "
                + "clickPayBtn {user_id=null, price=2.5}, payFail {user_id=null}]", logs("Tracker").toString());
        assertEquals("[fb_mobile_activate_app, fb_mobile_complete_registration, fb_mobile_tutorial_completion, "
                + "fb_mobile_level_achieved, fb_mobile_add_to_cart Bundle[{fb_content_type=1, fb_currency=2.5, fb_content_id=card7}]]",
                logs("AppEventsLogger").toString());

        // onPause logs to MobclickAgent after the onResume logged at start-up.
        game.onPause();
        assertEquals("[onResume GameActivity, onPause GameActivity]", logs("MobclickAgent").toString());
    }

    @Test
    public void backDoesNothingAndDialogAsks() throws Exception {
        // Back neither finishes the game nor opens a screen.
        game.onBackPressed();
        assertFalse(game.isFinishing());
        assertNull(host.idle(1));

        // dialog shows the given text with buttons labelled 确认 and 取消.
        game.dialog("Hello");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(dialog).getMessage());
        assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }
}
