/*
 * Connects the Unity game to an account SDK, Google Play in-app billing, Facebook sharing, invites
 * and app events, and the Kochava and Umeng analytics libraries. onCreate starts the account SDK,
 * Facebook, Kochava and the billing helper. After that, public methods such as doLogin, payBtn,
 * facebookfx and the event methods start each flow, and results go back to the game as
 * comma-separated strings through SendUnityMessage. A purchase runs from payBtn to doPay, then
 * through onActivityResult into mPurchaseFinishedListener, which consumes the item and posts its
 * token to a server; a reply code of "1" sets purchaseVerified and calls doBuyOver to log purchase
 * events. The uid from login, the product fields set by payBtn and callType are shared state that
 * these paths read later.
 */
package com.nortadex.wysj101.xq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.example.android.googlePay.pay.IabHelper;
import com.example.android.googlePay.pay.IabResult;
import com.example.android.googlePay.pay.Inventory;
import com.example.android.googlePay.pay.Purchase;
import com.example.xqgamesdk.HttpPost;
import com.example.xqgamesdk.XqSDKManager;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.kochava.base.Tracker;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends  com.unity3d.player.UnityPlayerActivity {

    /**
     * Used for the SDK and lifecycle logs; the billing code logs under its own "GooglePay" and
     * "googlePay" tags.
     */
    private String TAG = "xqSDK";
    private Context mContext;
    //变量初始化
    private String uid = null;
    /**
     * Both stay null until sdkLoginOver fills them. uid is then attached to most Kochava events
     * and sent as "account" in the purchase verification request.
     */
    private String access_token = null;
    //防止反复调用SDK的Start方法（反复调用Start后，SDK会弹过多内容界面）
    private boolean sdkNotStarted = true;
    //xqsdk start

    /**
     * 支付参数
     */
    private int zoneID;	// 区号
    /**
     * Parsed in payBtn and passed to launchPurchaseFlow as the request code, so the billing result
     * comes back through onActivityResult under this code.
     */
    private int productid;	// 购买流程请求码
    private String id;
    private float product_price;	// 商品售价
    /**
     * Read by doPay as the SKU to buy, by the failure branch to find an unconsumed purchase, and
     * by the verification request as "productId".
     */
    private String product_id;	// GooglePlay商品ID
    private String product_name;	// 商品名称
    private String product_desc;	// 商品描述
    private String notify_url;	// 回调URL
    private String appId;
    private String Receive;

    /**
     * facebook
     */
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    String appLinkUrl, previewImageUrl;//邀请链接和封面
    private AppInviteDialog appInviteDialog;
    private CallbackManager inviteCallbackManager;
    private AppEventsLogger fblogger;//facebook

    /**
     * Stays 0 until the first facebookfx or facebookyq call. The share callback reports only when
     * it is 1 and the invite callback only when it is 2, so a result from the other dialog sends
     * nothing.
     */
    private int callType = 0;//点击类型 1是分享 2是邀请

    /**
     * googlepay服务
     */
    // base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
    // (that you got from the Google Play developer console).
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    // SKU for our consumable product
    static final String SKU_GAS = "gas";
    // The helper object
    IabHelper mHelper;

    /**
     * Set to true only when billing setup succeeds.
     */
    private boolean iap_is_ok;//服务启动是否成功
    /**
     * Receives the outcome of launchPurchaseFlow once onActivityResult has handed the activity
     * result to mHelper.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            if (result.isFailure()) {
                // On failure, any purchase of the same product that is still owned is consumed on
                // the UI thread, because Google Play will not sell a managed item again while it
                // is still owned.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // 购买失败时消耗掉该商品未消耗的购买
                        Purchase purchase = unusedInv != null ? unusedInv.getPurchase(product_id) : null;
                        if (purchase != null) {
                            try {
                                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                Log.e("GooglePay", "=========================>" + purchase.getSku());
                try {
                    // The item is consumed right away so that it can be bought again. Consumption
                    // is asynchronous, ends in mConsumeFinishedListener, and does not wait for the
                    // server check below.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                Log.d("GooglePay", "Purchase is gas.Starting gas consumption.");
                //在谷歌平台购买成功后，提交到服务端进行二次校验
                Map<String, String> params = new HashMap<String, String>();
                // For example, a payBtn call with channelID "3" sends "server" as "3", and
                // "account" is whatever uid the last login stored.
                params.put("packageName", GameActivity.this.getPackageName());
                params.put("productId", product_id);
                params.put("token", purchase.getToken());
                params.put("account", uid);
                params.put("server", String.valueOf(zoneID));
                // Captured now because product_id and product_price are fields that a later payBtn
                // call overwrites. The server reply may arrive after that, and the events must
                // describe the purchase that was just verified.
                final String boughtProductId = product_id;
                final String boughtPrice = String.valueOf(product_price);
                // The reply is parsed as JSON, and only a "code" equal to the string "1" counts as
                // verified. Any other code, a JSON error or getError only logs, and the game
                // receives no rPay message.
                HttpPost.getInstance().PostData(2, "", params, "utf-8",
                        new HttpPost.OnActionListener() {

                            @Override
                            public void getParse(String parse) {
                                try {
                                    JSONObject jsonObject = new JSONObject(parse);
                                    String codestr = jsonObject.getString("code");
                                    if (codestr.equals("1")) {
                                        Log.e("googlePay","服务端验证通过");
                                        // The flag must be set before doBuyOver is called, because
                                        // doBuyOver sends events only while it is true and then
                                        // clears it. This gives one round of events per verified
                                        // purchase.
                                        purchaseVerified=true;
                                        doBuyOver(boughtProductId,boughtPrice);
                                        SendUnityMessage("rPay,1");
                                    } else {
                                        Log.e("googlePay","服务端验证错误");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void getError(String error) {
                                Log.e("googlePay",error);
                            }
                        });
            }
        }


    };
    /**
     * Only logs the outcome; nothing is granted or retried here.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("GooglePay", "Consumption finished." + "Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d("GooglePay", "Consumptionsuccessful. Provisioning.");
            } else {
                Log.e("GooglePay", "Error while" + "consuming: " + result);
            }
        }
    };
    /**
     * Runs once after a successful setup. On success it keeps the whole inventory for the
     * purchase-failure branch; on failure unusedInv keeps its old value, which is null at start.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // Is it a failure?
            if (result.isFailure()) {
                Log.d("GooglePay", "Failed to queryinventory: " + result);
                return;
            }
            unusedInv = inventory;
        }
    };

    Inventory unusedInv;


    GameRequestDialog requestDialog;

    /**
     * 创建
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        /***********************************************************************************
         ***********************************************************************************
         * xqSDK
         ***********************************************************************************
         */
        try
        {
            // onCreate runs on the UI thread, so runOnUiThread runs this block at once, before the
            // Facebook and billing setup below.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
                public void run()
                {
                    // The SDK callbacks below send their messages through this reference to the
                    // current Unity activity.
                    GameActivity unityAct = (GameActivity)UnityPlayer.currentActivity;
                    if(sdkNotStarted){
                        //SDK初始化
                        XqSDKManager.getInstance().xqSDKStart(GameActivity.this,0, 1, new XqSDKManager.CPIntegrAPI() {
                            @Override
                            public void sdkPayOver() {
                                Log.i(TAG, "===sdkPayOver is called===");
                                unityAct.SendUnityMessage("OnPaySuccess");
                            }

                            @Override
                            public void sdkPayClose() {
                                Log.i(TAG, "===sdkPayClose is called===");
                                unityAct.SendUnityMessage("OnPayFail");
                            }

                            @Override
                            public void sdkLoginOver(String uidStr,String access_STKStr,String strCha) {
                                /**
                                 * 登录结束后回调游戏。
                                 * @param uidStr
                                 * UID
                                 * @param access_STKStr
                                 * Access Token
                                 */
                                uid = uidStr;
                                access_token = access_STKStr;
                                // strCha must not be null, since equals is called on it. With
                                // "xq", uid "1001" and token "abc", the message is
                                // "OnLoginSuccess,1001:abc"; any other channel gives
                                // "OnLoginSuccess2,1001" with no token.
                                if(strCha.equals("xq")){
                                    unityAct.SendUnityMessage(String.format("OnLoginSuccess,%s:%s", uid, access_token));
                                }else{
                                    unityAct.SendUnityMessage(String.format("OnLoginSuccess2,%s", uid));
                                }
                            }

                            @Override
                            public void sdkLoadIngOver() {
                            }

                            @Override
                            public void sdkSureExit() {
                                /**
                                 * 退出
                                 * 这里直接退出游戏
                                 * */
                                unityAct.finish();
                                // finish only closes the activity, so System.exit(0) follows to
                                // end the whole process.
                                System.exit(0);
                            }
                        });
                        // Cleared only after xqSDKStart returns, so if the start throws, the flag
                        // stays true.
                        sdkNotStarted = false;
                    }
                }
            });

        }
        catch(Exception e)
        {
            Log.d("CommonLog", "Pay error: " + e.toString());
        }
        //facebook初始化
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The event methods below log through this logger, which is created only after the
        // Facebook SDK is initialized.
        fblogger = AppEventsLogger.newLogger(this);//facebook

        //设置kochava代码
        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")//需要设置
                .setLogLevel(3));

        //googlepay 服务初始化
        GooglePayOnCreate();

        // Create a callbackManager to handle the share responses.
        callbackManager = CallbackManager.Factory.create();

        // On success the share callback sends "shareBack,1" when callType is 1. Cancel and error
        // send nothing to the game.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Reports only when callType is 1, meaning the most recent Facebook call
                        // was facebookfx.
                        switch (callType){
                            case 1:
                                SendUnityMessage("shareBack,1");
                                break;

                        }

                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });
        //facebook邀请
        appInviteDialog = new AppInviteDialog(this);
        inviteCallbackManager = CallbackManager.Factory.create();
        // A successful invite sends "inviteBack," followed by the toString of the result's data
        // bundle, but only when callType is 2.
        appInviteDialog.registerCallback(
                inviteCallbackManager,
                new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        switch (callType){
                            case 2:
                                SendUnityMessage(String.format("inviteBack,%s", result.getData().toString()));
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });
    }

    /**
     * 开始
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "===onStart is called===");
    }

    /**
     * 恢复
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Umeng session tracking needs onResume and onPause called in pairs, so each is paired
        // with the other lifecycle method.
        MobclickAgent.onResume(this);//友盟
        Log.i(TAG, "===onResume is called===");
    }
    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);//友盟
        Log.i(TAG, "===onPause is called===");
    }
    /**
     * 停止
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "===onStop is called===");
    }
    /**
     * 重启
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "===onRestart is called===");
    }
    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "===onDestroy is called===");
    }

    /**
     * 登陆方法
     */
    public void doLogin() {
        // The SDK login is started on the UI thread with mode 0. Its result arrives later through
        // the sdkLoginOver callback registered in onCreate.
        try {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Log.i(TAG, "===doLogin is called");
                    //登录
                    XqSDKManager.getInstance().startLogin(0);
                }
            });

        } catch (Exception e) {
            Log.d("CommonLog", "Pay error: " + e.toString());
        }

    }

    //切换用户
    public void doSwitchUser() {
        try {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.i(TAG, "===doSwitchUser is called");
                    //切换账号
                    if (AccessToken.getCurrentAccessToken()!=null && AccessToken.getCurrentAccessToken().getUserId() != "") {
                        LoginManager.getInstance().logOut();
                    }
                    XqSDKManager.getInstance().startLogin(1);
                }
            });
        } catch (Exception e) {
            Log.d("CommonLog", "Pay error: " + e.toString());
        }
    }

    /**
     * Unlike doLogin and doSwitchUser, this calls the SDK directly on the calling thread.
     */
    public void doExitGame() {
        //显示SDK 退出
        XqSDKManager.getInstance().startExit();
    }

    /**
     * 支付按钮
     */
    public void payBtn(final String channelID, final String productid, final String id, final String product_price,
                       final String product_id, final String product_name, final String product_desc,
                       final String notify_url,final String appId,final String Receive){
        // channelID, productid and product_price must parse as numbers. Otherwise
        // NumberFormatException is thrown partway through the assignments below, earlier fields
        // keep their new values, and doPay is never reached.
        Log.i(TAG, " ===payBtn is called");

        /**
         * 支付参数
         */
        this.zoneID = Integer.parseInt(channelID);	// 区号
        // For example, "10001" becomes 10001, which becomes the billing request code used in
        // doPay.
        this.productid = Integer.parseInt(productid);	// 购买流程请求码
        this.id = id;
        // product_price holds the price, for example "4.99" parses to 4.99f. It later feeds the
        // Kochava purchase events and the price string sent to doBuyOver.
        this.product_price = Float.parseFloat(product_price);	// 商品售价
        this.product_id = product_id;	// GooglePlay商品ID
        this.product_name = product_name;	// 商品名称
        this.product_desc = product_desc;	// 商品描述
        this.notify_url = notify_url;	// 回调URL
        this.appId = appId;
        this.Receive = Receive;

        Log.i(TAG, "channelID="+channelID+",productid="+productid +",id="+id+",product_price="+product_price+",product_id="+product_id+",product_name="+product_name+",product_desc="+product_desc+",notify_url="+notify_url+",appId="+appId+",Receive="+Receive);
        // doPay reads the fields assigned above, so every assignment has to finish before this
        // call.
        doPay();
    }

    public void doPay(){
        try {
            // The SKU is product_id, the request code is productid, and product_id is also passed
            // as the developer payload. If another billing operation is already running, the
            // exception is caught, no purchase starts and the game gets no message.
            mHelper.launchPurchaseFlow(GameActivity.this, product_id,productid , mPurchaseFinishedListener, product_id);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }
    /** 手机返回键 */
    @Override
    public void onBackPressed() {

        // super is not called, so the back key never closes this activity. The posted runnable is
        // empty.
        Log.i(TAG, "===onBackPressed is called");

        try {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                }
            });

        } catch (Exception e) {
            Log.d("CommonLog", "Pay error: " + e.toString());
        }
    }


    /**
     * Activity和unity通信
     * @param info
     */
    public void SendUnityMessage(String info) {
        Log.i(TAG, "SendUnityMessage start:" + info);
        // Every result for the game goes to the "Message" method of the "SDKListener" object, with
        // info as its single string argument.
        UnityPlayer.UnitySendMessage("SDKListener", "Message", info);
        Log.i(TAG, "SendUnityMessage end");
    }

    /**
     * googlepay 初始化
     */
    public void GooglePayOnCreate(){
        try{
            // The helper checks purchase signatures against this public key. Setup runs
            // asynchronously, and the billing calls that depend on it work only after
            // onIabSetupFinished reports success.
            mHelper = new IabHelper(GameActivity.this, base64EncodedPublicKey);
            mHelper.enableDebugLogging(true);
            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d("GooglePay", "Setup finished.");

                    // On failure, iap_is_ok stays false and no inventory query runs, so unusedInv
                    // stays null.
                    if (!result.isSuccess())
                    {
                        // Oh noes, there was a problem.
                        Log.d("GooglePay", "设备不支持billing支付功能: " + result);
                    }
                    else{
                        // Hooray, IAB is fully set up. Now, let's get an inventory of
                        // stuff we own.
                        iap_is_ok = true;
                        Log.d("GooglePay", "Setup successful. Querying inventory.");
                        try {
                            mHelper.queryInventoryAsync(mGotInventoryListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }catch(Error e){
            e.printStackTrace();
        }

    }

    /**
     * 谷歌支付 & 分享 & 邀请 生命周期接口
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // handleActivityResult returns true when the request code belongs to its pending purchase
        // flow, and then mPurchaseFinishedListener runs. Any other result goes to the base Unity
        // activity.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }

        //facebook分享回调
        if (callbackManager != null){
            // Both Facebook managers receive every result, whether or not billing handled it; each
            // reacts only to the request codes of its own registered dialog.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        //facebook邀请回调
        if (inviteCallbackManager != null) {
            inviteCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }



    /**
     * 分享
     * @param contentUrl 分享的链接
     */
    public void facebookfx(String contentUrl){
        // When the share dialog cannot show, nothing appears, but callType is still set to 1.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("Lords Wrath")
                    .setContentDescription(
                            "Tôi đang chờ bạn ở Lords Wrath và chơi game với tôi.")
                    .setContentUrl(Uri.parse(contentUrl))
                    .build();
            shareDialog.show(linkContent);

        }
        // The share callback reads callType only when its result comes back through
        // onActivityResult, so it is set here after show.
        callType = 1;
    }

    /**
     * 邀请
     */
    public void facebookyq(String appUrl, String imgUrl) {
        //邀请链接
        appLinkUrl = appUrl;
        //邀请封面
        previewImageUrl = imgUrl;

        // Built from the two URLs just stored. Unlike facebookfx, there is no canShow check before
        // show.
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(appLinkUrl)
                .setPreviewImageUrl(previewImageUrl)
                .build();
        appInviteDialog.show(content);
        callType = 2;
    }


    private void facebookOpenUrl(String url){
        Uri uri = Uri.parse(url);
        // A VIEW intent for the parsed URL lets the system choose an app to open it; startActivity
        // throws if no app can handle it.
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }


    //新开
    public void doOneStarGame(){
        // Sends "launch" with only the user id. doStarGame sends the same event with a name and
        // also logs the Facebook activate event.
        Tracker.sendEvent(new Tracker.Event("launch")
                .setUserId(uid));
    }
    //老开
    public void doStarGame(String event_name) {
        Tracker.sendEvent(new Tracker.Event("launch")
                .setUserId(uid)
                .setName(event_name));
        fblogger.logEvent("fb_mobile_activate_app");

    }
    //注册
    public void doRegistration(){
        // The registration event carries no user id, unlike the other Kochava events here.
        Tracker.sendEvent(new Tracker.Event("regist"));
        fblogger.logEvent("fb_mobile_complete_registration");
    }
    //登录
    public void doLoginGame(){
        Tracker.sendEvent(new Tracker.Event("login")
                .setUserId(uid));
    }
    //开始引导
    public void doStartTutorial(){
        Tracker.sendEvent(new Tracker.Event("tutorialBegin")
                .setUserId(uid));
    }
    //完成引导
    public void doTutorial(){
        Tracker.sendEvent(new Tracker.Event("tutorialEnd")
                .setUserId(uid));
        fblogger.logEvent("fb_mobile_tutorial_completion");

    }

    //升级
    public void doLevel(){
        fblogger.logEvent("fb_mobile_level_achieved");
    }

    //点击到卡
    /**
     * 参数
     * paramid fb用
     * parammoney 支付钱数 fb用
     */
    public void doToCard(String paramid,String parammoney){
        // Double.valueOf parses parammoney, so "4.99" becomes 4.99. A non-numeric value throws
        // before any event is sent. The Facebook event receives the raw string under fb_currency.
        Tracker.sendEvent(new Tracker.Event("clickPayBtn")
                .setUserId(uid)
                .setPrice(Double.valueOf(parammoney))
        );


        Bundle params = new Bundle();
        params.putString("fb_currency", parammoney);
        params.putString("fb_content_type", "1");
        params.putString("fb_content_id", paramid);
        fblogger.logEvent("fb_mobile_add_to_cart", params);
    }
    //支付失败
    public void doToCardClose(){
        Tracker.sendEvent(new Tracker.Event("payFail").setUserId(uid));
    }
    //充值成功
    /**
     * 参数
     * paramid fb用
     * parammoney 支付钱数 fb用
     */
    private boolean purchaseVerified=false;
    /**
     * Only the verification handler sets purchaseVerified, so calling this method without a
     * verified purchase does nothing. For example, after verifying "gem_1" at "4.99", it sends
     * paySuccess and payMoney to Kochava and fb_mobile_purchase with value 4.99, then clears the
     * flag so a second call sends nothing.
     */
    public void doBuyOver(String paramid,String parammoney){
        if (purchaseVerified){
            purchaseVerified= false;
            //发送事件给kochava
            Tracker.sendEvent(new Tracker.Event("paySuccess").setUserId(uid));
            Tracker.sendEvent(new Tracker.Event("payMoney").setUserId(uid)
                    .setPrice(product_price)//添加成功付款金额
                    .addCustom("revenue",product_price)//同上

            );

            //发送事件给fb
            Bundle params = new Bundle();
            params.putString("fb_num_items", "1");
            params.putString("fb_currency", "");
            params.putString("fb_content_type", "1");
            params.putString("fb_content_id", paramid);
            // On the verification path parammoney is String.valueOf of a float, such as "4.99", so
            // parseDouble succeeds.
            fblogger.logEvent("fb_mobile_purchase", Double.parseDouble(parammoney), params);
        }


    }

    /**
     * Shows a titled alert with two buttons; both buttons only dismiss it.
     */
    protected void dialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        builder.setTitle("提示");

        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
