// Part of the Facebook SDK stand-in: a dialog is a screen started for a result with its own request
// code; RESULT_OK reports success, anything else a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

abstract class ResultDialog<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;

    ResultDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        callbackManager.register(requestCode, new CallbackManager.ResultHandler() {
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(result(data));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(CONTENT content) {
        activity.startActivityForResult(intent(content), requestCode);
    }

    abstract Intent intent(CONTENT content);

    abstract RESULT result(Intent data);
}
