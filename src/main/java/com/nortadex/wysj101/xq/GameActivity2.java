/*
 * Acts as a start-up gate: on Android 6.0 and later it asks for storage, accounts, fine location
 * and phone-state permissions at run time, and starts GameActivity only when all four are granted.
 * onCreate calls requestAllPermissions, which either starts the game at once or opens the system
 * prompt with request code 321. The answer comes back to onRequestPermissionsResult, which checks
 * the permissions again and either starts the game or shows a dialog that must be answered,
 * offering to ask again or to quit. PlayGame finishes this activity after starting the game.
 */
package com.nortadex.wysj101.xq;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class GameActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission check runs before anything else, so the game never starts until it is
        // settled.
        requestAllPermissions();
    }

    //处理Android 6.0需要动态申请权限
    private void requestAllPermissions() {

        //判断当前系统是否是Android 6.0以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //需要申请权限的列表
            String[] perArr = getNotPermissions();
            //有权限需要申请，不直接进入游戏
            if (perArr.length > 0) {
                //直接执行权限申请，使用requestPermissions()实现申请
                //API23后会自动弹出一个权限申请对话框
                ActivityCompat.requestPermissions(this, perArr, 321);
            } else {
                //所有权限都已经允许过，直接进入游戏
                PlayGame();
            }
        } else {
            //API23（android6.0）以下版本无须动态申请权限
            //直接进入游戏
            PlayGame();
        }

    }

    //用户权限申请的返回结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 321 is handled. The first request and every repeat use that same code, so each
        // answer comes back here.
        switch (requestCode)
        {
            case 321: {
                //重新检查未允许的权限。如果列表为空，说明所有权限已经赋予过了，否则还有权限没有赋予
                String[] perArr = getNotPermissions();

                // The decision rests on a fresh check through getNotPermissions, not on
                // grantResults, so only the current permission state counts.
                if (perArr.length > 0) {
                    //有的权限还没有允许，显示提示框
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Bạn đồng ý với tất cả các quyền để tham gia trò chơi");
                    builder.setTitle("Nhắc");
                    // The dialog cannot be dismissed by tapping outside it, so the user must
                    // choose between asking again and quitting.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Xác nhận", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //继续请求未被允许的权限
                            ActivityCompat.requestPermissions(GameActivity2.this,
                                    getNotPermissions(),
                                    321);
                        }
                    });
                    builder.setNegativeButton("Hủy bỏ", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //用户拒绝继续申请权限，退出游戏
                            System.exit(0);
                        }
                    });

                    builder.create().show();
                } else {
                    //如果所有权限已经通过，直接进入游戏
                    PlayGame();
                }
                break;
            }
        }
    }

    //获取未允许的权限列表
    private String[] getNotPermissions() {
        // An empty result means all four permissions are granted.
        String[] needAll = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        String addPer = "";
        // Missing permissions are joined with "|" and then split. For example, if storage and
        // location are missing, the string becomes "WRITE_EXTERNAL_STORAGE|ACCESS_FINE_LOCATION"
        // (with full names), which splits into two entries.
        for (int i = 0; i < needAll.length; i++) {
            if (ContextCompat.checkSelfPermission(this, needAll[i]) != PackageManager.PERMISSION_GRANTED) {
                if (addPer == "") {
                    addPer += needAll[i];
                } else {
                    addPer += "|" + needAll[i];
                }
            }
        }
        String[] strarr;
        if (addPer != "") {
            strarr = addPer.split("\\|");
        } else {
            strarr = new String[0];
        }
        return strarr;
    }

    //进入游戏
    private void PlayGame() {
        //调出unity开始游戏
        Intent intent = new Intent(this,GameActivity.class);
        // This activity is finished after the game starts, so going back from the game does not
        // return to it.
        startActivity(intent);
        this.finish();
    }
}
