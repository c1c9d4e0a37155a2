// Stand-in for the Facebook SDK's app invite dialog: its screen is started for a result (action
// ACTION, extras "applinkUrl" and "previewImageUrl"); a success carries the result's extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends ResultDialog<AppInviteContent, AppInviteDialog.Result> {
    public static final String ACTION = "com.facebook.share.INVITE";

    public AppInviteDialog(Activity activity) {
        super(activity, 0xfb02);
    }

    Intent intent(AppInviteContent content) {
        return new Intent(ACTION)
                .putExtra("applinkUrl", content.applinkUrl)
                .putExtra("previewImageUrl", content.previewImageUrl);
    }

    Result result(Intent data) {
        return new Result(data != null && data.getExtras() != null ? data.getExtras() : new Bundle());
    }

    public static class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
