/*
 * Loading screen that closes itself LOADING_TIME milliseconds after creation and then calls
 * XqSDKManager.loadIngOver.
 */
package com.example.xqgamesdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.example.xqgamesdk.lib.XqRes;

//加载页：显示片刻后关闭，并通知XqSDKManager
public class XqSDKLoadIng extends Activity {
	//加载页显示时长(毫秒)
	public static final int LOADING_TIME = 1500;

	/**
	 * Created while the activity is built on the UI thread, so the delayed task runs on that
	 * thread's looper.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//横竖屏
		setRequestedOrientation(XqSDKManager.getInstance().getScreenOrentation() == 0
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(XqRes.getResofR(this).getLayout("xq_loading"));

		// After 1500 ms the screen finishes and then loadIngOver is called, in that order.
		handler.postDelayed(new Runnable() {
			public void run() {
				//加载结束
				finish();
				XqSDKManager.getInstance().loadIngOver();
			}
		}, LOADING_TIME);
	}
}
