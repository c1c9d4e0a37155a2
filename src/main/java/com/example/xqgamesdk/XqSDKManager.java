/*
 * Single shared link between the host game and the SDK screens. xqSDKStart must run first: it
 * stores the host activity, orientation, request type and callback object, and every start method
 * launches its screen from that stored activity. The screens call back into this object through
 * loadIngOver, sdkLogin, payOver, payClose and sureExit. These forward to the CPIntegrAPI
 * callbacks when one was given.
 */
package com.example.xqgamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class XqSDKManager {
	//登陆接口
	public interface CPIntegrAPI {
		/**
		 * Implemented by the game; each method is called when the matching SDK step ends.
		 */
		public abstract void sdkLoginOver(String uid, String token,String loginType);
        public abstract void sdkLoadIngOver();
        public abstract void sdkPayOver();
        public abstract void sdkSureExit();
        public abstract void sdkPayClose();
    }   
	
	//当前Context
	private Activity context; 
	//当前横竖屏
	private int screenOrentation;
	
	//实例
	private static XqSDKManager sdkManager = null; 
	//sdkApi
    private XqSDKManager.CPIntegrAPI cpApi = null;
	
    //请求类型
    private int curUrlType = 1; 
    
    public static XqSDKManager getInstance() {
        // Created on first use and then reused by every screen.
        if(sdkManager == null) {
        	sdkManager = new XqSDKManager(); 
        }
        return sdkManager;
    }
	
    //主Activity初始化
    public void xqSDKStart(Activity context,int screenOrentation,int urlType,XqSDKManager.CPIntegrAPI cpApi) {
    	this.context = context;
    	this.screenOrentation = screenOrentation;
    	this.cpApi = cpApi;
    	
    	//URL请求
    	this.curUrlType = urlType;
    	
    	// 0 is landscape and any other value portrait; the login screens read the same value
    	// through getScreenOrentation.
    	if(screenOrentation == 0){
    		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}else{
    		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);				
    	}
    	
        //加载页
    	this.startLoadIng();
    }
    
    /**
     * The returned base address ends in "?" so a query string can follow it.
     */
    public  String getCurUrl(){
    	//sdk网络请求
    	String CurUrl = "http://www.game.example:10000/index.php?";
    	if(curUrlType == 1){
        	CurUrl = "http://www.game.example:10000/index.php?";
    	}
    	
    	return CurUrl;
    }
    public String getPayUrl(){
    	String payUrl = "http://vn.gm.game.example/vietnam/pay.php?";
    	if(curUrlType == 1){
    		payUrl = "http://vn.gm.game.example/vietnam/pay.php?";
    	}
    	return payUrl;
    }
    
    public int getScreenOrentation(){
    	return this.screenOrentation;
    }
    
    public Activity getActivity( ){
    	return this.context;
    }
    
	public void startLoadIng() {
		Intent intent = new Intent(context,XqSDKLoadIng.class);
        context.startActivity( intent );
    }
	
    public void loadIngOver(){
    	if(cpApi != null){
    		cpApi.sdkLoadIngOver();
    	}
    }
    
    /**
     * autoLogin 0 lets the login screen try Facebook or the newest saved account first; 1 shows
     * the form directly.
     */
    public void startLogin(int autoLogin){

		Bundle bundle = new Bundle();
		bundle.putInt("autoLogin",autoLogin);

    	Intent intent = new Intent(context,XqSDKLogin.class);
    	intent.putExtras(bundle);
    	context.startActivity( intent );

    }
    
    
    public void startRegist(){
    	Intent intent = new Intent(context,XqSDKRegist.class);
    	context.startActivity( intent );
    }
    
    /**
     * Carries uid, username, token and loginType as extras, which XqSDKLoginIng reads in onCreate.
     */
    public void startLoginIng(String uid,String username,String token,String loginType){

		Bundle bundle = new Bundle();
		bundle.putString("uid",uid);
		bundle.putString("username",username);
		bundle.putString("token",token);
		bundle.putString("loginType",loginType);
		
    	Intent intent = new Intent(context,XqSDKLoginIng.class);
    	intent.putExtras(bundle);
    	context.startActivity( intent );
    }
    
    /**
     * Records appId for getAppId and gathers the order fields into a Bundle.
     */
    public void startPay(int s_id,int p_id,String acc,float price,String mSubject,String mBody,String mNotify_url,String appId,String remard){
    	//支付SDK
    	mAppId = appId;
    	
    	Bundle bundle = new Bundle();
    	
    	bundle.putInt("s_id", s_id);
		bundle.putInt("p_id", p_id);
		bundle.putString("acc",acc);
		bundle.putFloat("price",price);
		bundle.putString("mSubject",mSubject);
		bundle.putString("mBody",mBody);
		bundle.putString("mNotify_url",mNotify_url);
		bundle.putString("appId",appId);
		
    	bundle.putString("remard", remard);
    }
    
    public void startExit(){
    	
    	Intent intent = new Intent(context,XqSDKExit.class);
    	context.startActivity( intent );
    }
    
    //获取getAppid
    private String mAppId;
    public String getAppId(){
    	return mAppId;
    }
    
    public void payCloseProgress(){
    }
    
    public void payOver(){
    	if(cpApi != null){
    		cpApi.sdkPayOver();
    	}
    }
    
    //显示充值信息按钮
    public void showPayOver(){
    	
    }
    //支付 回调sdk关闭订单监听
    public void payClose(){
    	if(cpApi != null){
    		cpApi.sdkPayClose();
    	}
    }
    
    //登陆成功
    public void sdkLogin(String uid,String mToken,String mLoginType){
    	if(cpApi != null){
        	cpApi.sdkLoginOver(uid,mToken,mLoginType);
    	}
    }
    
    //确认退出
    public void sureExit(){
    	
    	// Requires that an XqSDKLogin has been created, because it finishes the instance kept in
    	// XqSDKLogin.myContext before telling the game.
    	XqSDKLogin.myContext.finish();
    	if(cpApi != null){
        	cpApi.sdkSureExit();
    	}
    }
    
}
