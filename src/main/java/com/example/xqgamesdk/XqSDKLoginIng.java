/*
 * Shows the logging-in screen with the account name and animates a scroll view: it slides down,
 * holds, then slides back up. It then returns to the game activity and, unless the user chose to
 * switch accounts, reports uid, token and login type through XqSDKManager.sdkLogin. Its input
 * comes only from the extras set by XqSDKManager.startLoginIng. The switch button clears mUid and
 * closes at once, so the animation ending later reports nothing, and bCreate lets the close run
 * only once.
 */
package com.example.xqgamesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xqgamesdk.lib.XqRes;

public class XqSDKLoginIng extends Activity  {
	private Activity context = null;
    
	private String mUsename;
    private String mToken;
    private String mLoginType;
    
    private ScrollView scrollView = null;
    private ProgressDialog mProgress = null;
    
    private final Handler handler = new Handler();
    private int scrollVal;
    
    /**
     * An empty uid means nothing is reported when the animation ends.
     */
    private String mUid = "";
    /**
     * Set after the animation's close branch has run, so that branch runs once.
     */
    private boolean isClose;
    
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bCreate = true;
		context = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		mUid = bundle.getString("uid");
		mUsename = bundle.getString("username");
		mToken = bundle.getString("token");
		mLoginType = bundle.getString("loginType");
		
		//横竖屏
		int screenO = XqSDKManager.getInstance().getScreenOrentation();
		if(screenO == 0){
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);				
		}
		
		loadLoginIng();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean cback = false;
		// Back is not passed to the superclass while logging in.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			
		}else{
			cback = super.onKeyDown(keyCode, event);
		}
		return cback;
	}
	
	//菜单加载
	private void loadLoginIng(){

		View relativeLayout = LayoutInflater.from(context).inflate(XqRes.getResofR(context).getLayout("xq_login_ing"), null);
		setContentView(relativeLayout);
		//页面全屏
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		//文案设置
		TextView nameText = (TextView) relativeLayout.findViewById(XqRes.getResofR(context).getId("logining_text"));
		nameText.setText(mUsename + getString(XqRes.getResofR(context).getString("login_ing_2")));

		//加载进度条
		View progressBar = relativeLayout.findViewById(XqRes.getResofR(context).getId("logining_progressBar"));
		mProgress = new ProgressDialog(context);
		mProgress.setCancelable(false);	
		mProgress.setView(progressBar);
					
		//加载推动视图
		scrollVal = 0;
		scrollView = (ScrollView)relativeLayout.findViewById(XqRes.getResofR(context).getId("logining_scroll"));
		// Starts the view 180 pixels above its current Y; the runnable slides it back from there.
		scrollView.setY( scrollView.getY() - 180 );
		handler.post(ScrollRunnable);
		
		
		//切换账号
		Button changeButton = (Button)relativeLayout.findViewById(XqRes.getResofR(context).getId("logining_changeBt"));
        changeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//当前页
        		mUid = "";
        		// Clearing mUid first means the still-running animation reports no login.
        		closeLoginIng();
				
				//登录页面
				XqSDKManager.getInstance().startLogin(1);
			}
			
        });
	}
	
	
	
    
	/**
	 * Each pass, reposted with a 1 ms delay, moves the view 5 pixels down until its Y reaches 0.
	 * It then counts scrollVal up past 1000 while holding, then moves the view 5 pixels up until Y
	 * drops below -180; only then does it close the screen and stop reposting.
	 */
	private Runnable ScrollRunnable = new Runnable() {
        public void run() {
        	if(scrollVal > 1000){
        		if(scrollView.getY() < -180 ){
        			if(!isClose){
        				closeLoginIng();
        				//显示登陆成功
        				if(mUid != "" && mUid.length() > 0){
	        				Toast.makeText(context,
	        						XqRes.getResofR(context).getString("login_succ_1"),
	        						Toast.LENGTH_SHORT).show();
	        				
	        				XqSDKManager.getInstance().sdkLogin(mUid,mToken,mLoginType);
        				}
        				isClose = true;
        			}
        			return;
        		}else{
        			scrollView.setY( scrollView.getY() - 5 );
        		}
        	}else{
	        	if(scrollView.getY() >= 0)
	        		scrollVal++;
	        	else
	        		scrollView.setY( scrollView.getY() + 5 );
        	}
        	//循环执行动画
            handler.postDelayed(this, 1);
        }
    };
    
    //页面是否已创建
    private boolean bCreate = false;
    public void closeLoginIng(){
	  	removeLoginIng();
    }
    private void removeLoginIng(){
      	if (mProgress != null) {
      		mProgress.dismiss();
      		mProgress = null;
      	}
      	// bCreate is set in onCreate and cleared here, so returning to the game and finishing
      	// happen once even when both the button and the animation close the screen.
      	if(bCreate){
      		bCreate = false;
      		//页面消失
      		Intent gameIntent = new Intent(this, XqSDKManager.getInstance().getActivity().getClass());
	        // Opens the host activity's class, taken from the manager, before this screen
	        // finishes.
	        this.startActivity(gameIntent);
									          
	        finish(); 
      	}
    }
}
