/*
 * Shows the account login screen, remembers each account that logs in successfully, and hands the
 * result to XqSDKManager. onCreate reads saved name and password pairs from the "loginData"
 * preferences. When autoLogin is 0 it passes an existing Facebook session on, or silently tries
 * the newest saved account; otherwise, or with nothing saved, it builds the form with loadLogin.
 * startLogin posts the credentials. On success it rewrites the saved list with the current account
 * at the highest index and opens the logging-in screen; on failure it shows an error and builds
 * the form if it was not yet shown. The dropdown, its adapter and delLoginData keep usernamelist,
 * passwordlist and the stored keys aligned by index.
 */
package com.example.xqgamesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xqgamesdk.lib.XqRes;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XqSDKLogin extends Activity{
	private Activity context = null;
    private ProgressDialog mProgress = null;    //loading圈圈
	
    /**
     * Saved account names, newest first as loaded in onCreate; index i here matches index i of
     * passwordlist, which the dropdown and the delete button rely on.
     */
    private List<String> usernamelist;
	private List<String> passwordlist;
	/**
	 * Account now in the form or being logged in; it starts as the newest saved account and stays
	 * null when nothing is saved, which decides between auto-login and the form.
	 */
	private String mUsename;
	private String mPassword;
	
	/**
	 * Also marks whether the form has been built: it stays null until loadLogin runs, and
	 * startLogin's failure paths check that.
	 */
	private ImageButton moreAccountButton = null;
    private ListView listView = null;
    /**
     * True while the saved-account dropdown is expanded; toggled by the arrow button and reset by
     * an outside touch, a pick, or deleting the last entry.
     */
    private boolean isOpen = false;
    
    /**
     * Receives Facebook login results; it is null until the end of onCreate, hence the null check
     * before forwarding.
     */
    private CallbackManager callbackManager;
    
    
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwarding the result lets the Facebook login flow reach the callback registered in
	    // onCreate.
	    if( callbackManager != null )
	        callbackManager.onActivityResult(requestCode, resultCode, data);
	}	
//全局变量
	public static XqSDKLogin myContext = null; // 本类实例
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//允许点击窗口外区域并监听外部触摸
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		
		// Together with FLAG_NOT_TOUCH_MODAL, this makes touches outside the window arrive as
		// ACTION_OUTSIDE in onTouchEvent, which collapses the dropdown.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, 
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		
		
		// Kept in the static field so XqSDKManager.sureExit can finish this screen.
		myContext = this;
		
		
		//activity包含
		context = this;
		//横竖屏
		int screenO = XqSDKManager.getInstance().getScreenOrentation();
		// Orientation 0 from the manager means landscape; any other value gives portrait.
		if(screenO == 0){
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);				
		}
		
		//login_preference
		SharedPreferences userSettings = getSharedPreferences("loginData", MODE_PRIVATE);  
		Map<String,String> all = (Map<String,String>)userSettings.getAll();
		
		usernamelist = new ArrayList<String>();
		passwordlist = new ArrayList<String>();
		
		// Each account takes two entries, usernameN and passwordN, so half the entry count is the
		// number of accounts; for example 6 entries give len 3 and keys 0 to 2.
		int len = all.size()/2;
		// Walks from the highest index down so the lists are newest first: with len 3 the order is
		// username2, username1, username0, because startLogin writes the latest account at the
		// highest index.
		for(int i = len-1;i >= 0 ;i--){
			String uname = userSettings.getString("username"+i, "");
			usernamelist.add(uname);
			String upass = userSettings.getString("password"+i, "");
			passwordlist.add(upass);
			
			// The first pass, index len-1, is the most recent account and becomes the default for
			// auto-login and for the form.
			if(i == len-1){
				mUsename = uname;
				mPassword = upass;
			}
		}
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must be present; XqSDKManager.startLogin always puts autoLogin, where 0 tries
		// an automatic login and the switch-account button passes 1 to go straight to the form.
		int autoLogin = bundle.getInt("autoLogin");
		
		if(autoLogin == 0){
			//判断fbtoken
			boolean isFbLogin = false;
			//先判断是否fb登陆
			if(AccessToken.getCurrentAccessToken() != null){
				
				// An existing Facebook session with a user id skips the password login and goes to
				// the logging-in screen with the Facebook token and type "fb".
				if(AccessToken.getCurrentAccessToken().getUserId() != ""){
					isFbLogin = true;
					
					//fb登陆
					XqSDKManager.getInstance().startLoginIng(AccessToken.getCurrentAccessToken().getUserId(), "FaceBook", AccessToken.getCurrentAccessToken().getToken(),"fb");
				}
				
			}
			
			// Without Facebook, a saved account is tried silently; with none saved the form is
			// built instead.
			if(!isFbLogin){
				//判断登陆
				if(mUsename == null || mPassword == null){
					loadLogin();
				}else{
					startLogin();
				}
			}
		}else{
			loadLogin();
		}
		
		//加载fb登陆
		callbackManager = CallbackManager.Factory.create();
		// On success the Facebook user id and the current token go to the logging-in screen with
		// type "fb"; cancel and error are only logged.
		LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
			
			@Override
			public void onSuccess(LoginResult loginResult) {
		        Log.d("FaceBookLog", "FaceBookLog onSuccess: ");
		        XqSDKManager.getInstance().startLoginIng(loginResult.getAccessToken().getUserId(), "FaceBook", AccessToken.getCurrentAccessToken().getToken(),"fb");
		    }

		    @Override
		    public void onCancel() {
		        Log.d("FaceBookLog", "FaceBookLog onCancel: ");
		    }

		    @Override
		    public void onError(FacebookException exception) {
		        Log.d("FaceBookLog", "FaceBookLog onError: ");
		    }
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean cback = true;
		// An outside touch collapses an open dropdown and is consumed; every other event gets the
		// default handling.
		if(MotionEvent.ACTION_OUTSIDE == event.getAction()){
			
            if (isOpen) {
                isOpen = false;
                listView.setAdapter(null);
                listView.setVisibility(View.GONE);
                moreAccountButton.setRotation(-90);
            }
        }else{
       	 cback = super.onTouchEvent(event);
        }

        return cback;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean cback = false;
		// Back opens the SDK exit screen instead of reaching the superclass, and false is still
		// returned for it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			//退出
			XqSDKManager.getInstance().startExit();    		
		}else{
			cback = super.onKeyDown(keyCode, event);
		}
		return cback;
	}
	
	//菜单加载
	private void loadLogin(){

		// Builds the login form, prefilled with mUsename and mPassword when they are set, and
		// wires the saved-account dropdown and the register and login buttons; after a failed
		// automatic attempt it replaces the current content view.
		View relativeLayout = LayoutInflater.from(context).inflate(XqRes.getResofR(context).getLayout("xq_login_layer"), null);
		setContentView(relativeLayout);
		
		final EditText usernameEdit = (EditText)relativeLayout.findViewById(XqRes.getResofR(context).getId("e_username"));
		final EditText passwordEdit = (EditText)relativeLayout.findViewById(XqRes.getResofR(context).getId("e_password"));
		if(mUsename != null)
			usernameEdit.setText(mUsename);
		
		if(mPassword != null)
			passwordEdit.setText(mPassword);
		
		
		//加载选择层
		moreAccountButton = (ImageButton)relativeLayout.findViewById(XqRes.getResofR(context).getId("login_moreAccBt"));
		// -90 degrees is the collapsed arrow and 90 the expanded one throughout this class.
		moreAccountButton.setRotation(-90);
		
		
		// Looked up on the activity, which finds it because the form was just set as the content
		// view.
		listView = (ListView) context.findViewById(XqRes.getResofR(context).getId("login_listView"));
		listView.setVisibility(View.GONE);
		
		// With no saved accounts the arrow is hidden, so the list cannot be opened while empty.
		if(usernamelist.size() <= 0){
			moreAccountButton.setVisibility(View.GONE);
		}
		moreAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = !isOpen;
                if (isOpen) {
                    // A new adapter is built on each open around the shared usernamelist, so
                    // deletions made through it change that list directly.
                    ListViewAdapter listViewAdapter = new ListViewAdapter(usernamelist);
                    listView.setAdapter(listViewAdapter);
                    listView.setVisibility(View.VISIBLE);
                    moreAccountButton.setRotation(90);
                    
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                            // The position picks from both lists because they are filled and
                            // trimmed together.
                            mUsename = usernamelist.get(position);
                            mPassword = passwordlist.get(position);
                            usernameEdit.setText(mUsename);
                            passwordEdit.setText(mPassword);
                            
                            isOpen = false;
                            listView.setAdapter(null);
                            listView.setVisibility(View.GONE);
                            moreAccountButton.setRotation(-90);
                        }
                    });
                } else {
                    listView.setAdapter(null);
                    listView.setVisibility(View.GONE);
                    moreAccountButton.setRotation(-90);
                }
            }
        });
		
		//按钮加载
		Button registButton = (Button)relativeLayout.findViewById(XqRes.getResofR(context).getId("registButton"));
        // Closes this screen before starting registration.
        registButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//关闭当前页
        		context.finish();
				//注册页面
				XqSDKManager.getInstance().startRegist();
			}
		});
		
		//登陆
        Button loginButton = (Button)relativeLayout.findViewById(XqRes.getResofR(context).getId("loginButton"));
        loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = usernameEdit.getText().toString();
				// An empty name or password shows a hint and returns without sending a request.
				if(username.length() == 0){
					Toast.makeText(context,
							XqRes.getResofR(context).getString("regist_2"),
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				String password = passwordEdit.getText().toString();
				if(password.length() == 0){
					Toast.makeText(context,
							XqRes.getResofR(context).getString("regist_3"),
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The form values become the current account, so startLogin and the saved list use
				// them.
				mUsename = username;
				mPassword = password;
				startLogin();
			}
			
        });
		
	}
	
	/**
	 * Posts mUsename and mPassword as act and pwd behind a progress dialog. A positive ret saves
	 * the account and moves on to the logging-in screen; zero or negative shows the matching error
	 * text; a transport failure shows the common_3 text. Both failure paths build the form when
	 * the attempt was automatic, detected by moreAccountButton still being null.
	 */
	private void startLogin(){

		//网络
		openProgress();
														
		//post数据
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", mUsename);
		params.put("pwd", mPassword);
		
		HttpPost.getInstance().PostData(1, "c=mobile_app&a=doLoginServer&v=json", params, "utf-8", new HttpPost.OnActionListener() {
			@Override
			public void getParse(String str_json) {
				// The dialog is closed before parsing, so it also goes away when the JSON cannot
				// be read.
				closeProgress();
				try {
					JSONObject jsonObject = new JSONObject(str_json);
					// ret and state must both be present; a missing key throws JSONException,
					// which is only printed.
					String ret = jsonObject.getString("ret");
					jsonObject.getString("state");
					
					int iRet = Integer.parseInt(ret);
					if(iRet > 0){
						//登陆成功
                        String uid = jsonObject.getString("uid");
                        String mToken = jsonObject.getString("token");
                        
                        //将用户密码保存本地
                        SharedPreferences userSettings = getSharedPreferences("loginData", MODE_PRIVATE);
                        SharedPreferences.Editor editor = userSettings.edit();
                        
                        Map<String,String> all = (Map<String,String>)userSettings.getAll();
                        // Same two-entries-per-account count as in onCreate.
                        int len = all.size()/2;
                        
                        List<String> namelist = new ArrayList<String>();
                		List<String> passlist = new ArrayList<String>();

                        // Read in index order, oldest first, unlike this screen's newest-first
                        // lists.
                        for(int i= 0;i < len;i++){
                        	String username = userSettings.getString("username"+i, "");
                        	namelist.add(username);
                        	String password = userSettings.getString("password"+i, "");
                			passlist.add(password);
                        }
                        //排除重复
                        for(int i = 0;i < namelist.size();i++){
				    		// Drops the first stored copy of the current name so it is not saved
				    		// twice.
				    		String strName = namelist.get(i);
				    		if(strName.equals(mUsename)){
				    			namelist.remove(i);
				        		passlist.remove(i);
				        		break;
				    		}
				    	}
                        
                        //清空再添加
                        editor.clear();
                        // After the clear, the remaining accounts are rewritten with gap-free
                        // indexes 0 to n-1.
                        for(int i = 0;i < namelist.size();i++){
				    		String strName = namelist.get(i);
				    		String strPass = passlist.get(i);
				    		editor.putString("username"+i, strName);
                            editor.putString("password"+i, strPass);
                            editor.commit();
				    	}
                                      
                        //添加当前用户
                        editor.putString("username"+namelist.size(), mUsename);
                        // The current account goes at index n, the highest, so onCreate lists it
                        // first next time; for example stored a, b, c and a login with b give a at
                        // 0, c at 1, b at 2.
                        editor.putString("password"+namelist.size(), mPassword);
                        editor.commit();

						//当前页
                        context.finish();
						//登陆变化
						XqSDKManager.getInstance().startLoginIng(uid, mUsename,mToken,"xq");
					} else {
						//返回负数
						ret = Integer.toString(Math.abs(iRet));
						// The code is made positive and mapped to a string key: ret -3 becomes "3"
						// and the key login_err_3. Codes 1 to 12 have keys; 0 or any other value
						// leaves errInfo empty and shows no text.
						String errInfo = "";
						if(ret.equals("1")){
							errInfo = "login_err_1";
						}
						else if(ret.equals("2")){
							errInfo = "login_err_2";
						}
						else if(ret.equals("3")){
							errInfo = "login_err_3";
						}
						else if(ret.equals("4")){
							errInfo = "login_err_4";
						}
						else if(ret.equals("5")){
							errInfo = "login_err_5";
						}
						else if(ret.equals("6")){
							errInfo = "login_err_6";
						}
						else if(ret.equals("7")){
							errInfo = "login_err_7";
						}
						else if(ret.equals("8")){
							errInfo = "login_err_8";
						}
						else if(ret.equals("9")){
							errInfo = "login_err_9";
						}
						else if(ret.equals("10")){
							errInfo = "login_err_10";
						}
						else if(ret.equals("11")){
							errInfo = "login_err_11";
						}
						else if(ret.equals("12")){
							errInfo = "login_err_12";
						}
						 //登陆错误信息
		                if(errInfo.length() > 0){
		                    Toast.makeText(context,
		                    		XqRes.getResofR(context).getString(errInfo),
		                            Toast.LENGTH_SHORT).show();
		                }
		                //自动登陆失败，显示登陆页
		                if(moreAccountButton == null)
		                	loadLogin();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void getError(String state) {
				closeProgress();
				Toast.makeText(context,
						XqRes.getResofR(context).getString("common_3"),
						Toast.LENGTH_SHORT).show();
				if(moreAccountButton == null)
					loadLogin();
			}
		});

	}
	
	
	//删除登录信息
	private void delLoginData(String uname){
		//将剩余用户密码保存本地
        SharedPreferences userSettings = getSharedPreferences("loginData", MODE_PRIVATE);
        // Removes the first stored account named uname and rewrites the rest under indexes 0 to
        // n-1, keeping their order; a name that is not stored leaves the entries rewritten
        // unchanged. The single commit at the end writes the clear and all puts together.
        SharedPreferences.Editor editor = userSettings.edit();
        
        Map<String,String> all = (Map<String,String>)userSettings.getAll();
        int len = all.size()/2;
        
        List<String> namelist = new ArrayList<String>();
		List<String> passlist = new ArrayList<String>();

        for(int i= 0;i < len;i++){
        	String username = userSettings.getString("username"+i, "");
        	namelist.add(username);
        	String password = userSettings.getString("password"+i, "");
			passlist.add(password);
        }
        //移除指定账号
        for(int i = 0;i < namelist.size();i++){
    		String strName = namelist.get(i);
    		if(strName.equals(uname)){
    			namelist.remove(i);
        		passlist.remove(i);
        		break;
    		}
    	}
        
        //清空再添加
        editor.clear();
        for(int i = 0;i < namelist.size();i++){
    		String strName = namelist.get(i);
    		String strPass = passlist.get(i);
    		editor.putString("username"+i, strName);
            editor.putString("password"+i, strPass);
    	}
         
        editor.commit();
	}
	//关闭loading
    private void closeProgress() {
        // Does nothing when no dialog is open; clearing the field lets openProgress and repeated
        // closes skip it.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }
    //打开loading
    private void openProgress() {
        // Any open dialog is closed first so only one is shown at a time.
        closeProgress();
        mProgress = BaseHelper.showProgress(context, null, getString(XqRes
                .getResofR(this).getString("common_2")), false, true);
    }
	/**
	 * Adapter for the saved-account dropdown; each row shows a name and a delete button. itemViews
	 * is the same list object as usernamelist, so removing a row also removes it from that list.
	 */
	public class ListViewAdapter extends BaseAdapter {

        private List<String> itemViews;

        public ListViewAdapter(List<String> usernamelist){
        	itemViews = usernamelist;
        }

        @Override
        public int getCount() {

            return itemViews.size();
        }

        @Override
        public View getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are inflated only when no recycled view is passed in.
            if (convertView == null){
            	convertView = LayoutInflater.from(context).inflate(XqRes.getResofR(context).getLayout("xq_login_item"), null);
            }

            TextView nameText = (TextView) convertView.findViewById(XqRes.getResofR(context).getId("login_item_title"));
            String name = itemViews.get(position);
            
            nameText.setText(name);
            
            ImageButton button = (ImageButton) convertView.findViewById(XqRes.getResofR(context).getId("login_item_delBt"));
            // The listener is set on every bind, so a recycled row's button acts on that row's
            // current position.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	//删除信息
                	delLoginData(itemViews.get(position));
                	//从列表移除
                	itemViews.remove(position);
                	// Preferences, names and passwords are trimmed at the same position so the
                	// three stay aligned.
                	passwordlist.remove(position);
                	// While rows remain, the open list is refreshed in place; removing the last
                	// row hides the arrow and collapses the list.
                	if(itemViews.size() > 0){
                		ListViewAdapter sAdapter = (ListViewAdapter) listView.getAdapter();
                		sAdapter.notifyDataSetChanged();
                		return;
                	}else{
                		if(moreAccountButton != null){
	                		moreAccountButton.setRotation(-90);
	                		moreAccountButton.setVisibility(View.GONE);
                		}
                	}
                	
                	isOpen = false;
                	listView.setAdapter(null);
                    listView.setVisibility(View.GONE);
                }
            });

            return convertView;
        }
    }
}
