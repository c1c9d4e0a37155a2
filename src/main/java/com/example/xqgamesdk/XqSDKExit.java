/*
 * Confirmation screen for leaving the game, laid out in the orientation XqSDKManager reports: 0
 * for landscape, anything else portrait. Confirming closes the screen and then calls
 * XqSDKManager.sureExit. Cancelling only closes it and leaves the screen beneath open.
 */
package com.example.xqgamesdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.xqgamesdk.lib.XqRes;

//退出确认页：确认退出游戏，取消则关闭本页
public class XqSDKExit extends Activity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//横竖屏
		setRequestedOrientation(XqSDKManager.getInstance().getScreenOrentation() == 0
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(XqRes.getResofR(this).getLayout("xq_exit_layer"));

		//确认退出
		Button sureButton = (Button)findViewById(XqRes.getResofR(this).getId("exit_sureBt"));
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen is already marked finishing when sureExit runs.
				finish();
				XqSDKManager.getInstance().sureExit();
			}
		});

		//取消
		Button cancelButton = (Button)findViewById(XqRes.getResofR(this).getId("exit_cancelBt"));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
