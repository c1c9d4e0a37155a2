/*
 * Registration screen that checks both fields are filled and posts the account to the SDK server
 * through HttpPost. On success it appends the account to the "loginData" preferences and passes
 * uid, name and token to XqSDKManager.startLoginIng. A progress dialog covers the request, and
 * both callbacks dismiss it first. Server refusals and network failures show a toast and keep the
 * screen open.
 */
package com.example.xqgamesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.xqgamesdk.lib.XqRes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//注册页：在服务端注册账号，成功后保存账号并登录
public class XqSDKRegist extends Activity {
	/**
	 * Kept so the anonymous listeners can use this activity as the Context for toasts and
	 * resources.
	 */
	private Activity context = null;
	private ProgressDialog mProgress = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		//横竖屏
		setRequestedOrientation(XqSDKManager.getInstance().getScreenOrentation() == 0
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(XqRes.getResofR(this).getLayout("xq_regist_layer"));

		final EditText usernameEdit = (EditText)findViewById(XqRes.getResofR(this).getId("regist_username"));
		final EditText passwordEdit = (EditText)findViewById(XqRes.getResofR(this).getId("regist_password"));

		//注册
		Button sureButton = (Button)findViewById(XqRes.getResofR(this).getId("regist_sureBt"));
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameEdit.getText().toString();
				// The username is checked first, so with both fields empty only the regist_2
				// message shows.
				if(username.length() == 0){
					Toast.makeText(context, XqRes.getResofR(context).getString("regist_2"), Toast.LENGTH_SHORT).show();
					return;
				}
				String password = passwordEdit.getText().toString();
				if(password.length() == 0){
					Toast.makeText(context, XqRes.getResofR(context).getString("regist_3"), Toast.LENGTH_SHORT).show();
					return;
				}
				startRegist(username, password);
			}
		});

		//返回登录页
		Button backButton = (Button)findViewById(XqRes.getResofR(this).getId("regist_backBt"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Closes this screen and hands over to XqSDKManager.startLogin with argument 1.
				XqSDKManager.getInstance().startLogin(1);
			}
		});
	}

	private void startRegist(final String username, final String password){
		// The dialog is cancelable, so the player may dismiss it while the request is still
		// running.
		mProgress = BaseHelper.showProgress(context, null, getString(XqRes
				.getResofR(this).getString("common_2")), false, true);

		Map<String, String> params = new HashMap<String, String>();
		params.put("act", username);
		params.put("pwd", password);

		HttpPost.getInstance().PostData(1, "c=mobile_app&a=doRegServer&v=json", params, "utf-8", new HttpPost.OnActionListener() {
			@Override
			public void getParse(String str_json) {
				mProgress.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(str_json);
					// ret arrives as a string and is parsed to an int; any positive value means
					// success.
					int iRet = Integer.parseInt(jsonObject.getString("ret"));
					if(iRet > 0){
						//新账号保存为最新账号
						SharedPreferences userSettings = getSharedPreferences("loginData", MODE_PRIVATE);
						// Accounts are stored as username/password key pairs, so half the entry
						// count is the next free index. With two saved accounts (4 entries), the
						// new one goes under username2 and password2.
						int len = userSettings.getAll().size()/2;
						userSettings.edit().putString("username"+len, username)
								.putString("password"+len, password).commit();

						finish();
						XqSDKManager.getInstance().startLoginIng(jsonObject.getString("uid"), username,
								jsonObject.getString("token"), "xq");
					} else {
						// The message name comes from the magnitude of ret, e.g. ret -1 gives
						// regist_err_1.
						Toast.makeText(context,
								XqRes.getResofR(context).getString("regist_err_" + Math.abs(iRet)),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; the dialog is already gone and the screen
					// stays.
					e.printStackTrace();
				}
			}

			@Override
			public void getError(String state) {
				mProgress.dismiss();
				Toast.makeText(context, XqRes.getResofR(context).getString("common_3"), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
