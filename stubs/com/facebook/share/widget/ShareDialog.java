// Stand-in for the Facebook SDK's share dialog: its screen is started for a result (action ACTION,
// the link in the extra "contentUrl").
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends ResultDialog<ShareLinkContent, Sharer.Result> {
    public static final String ACTION = "com.facebook.share.SHARE";

    public ShareDialog(Activity activity) {
        super(activity, 0xfb01);
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    Intent intent(ShareLinkContent content) {
        return new Intent(ACTION)
                .putExtra("contentUrl", String.valueOf(content.contentUrl));
    }

    Sharer.Result result(Intent data) {
        return new Sharer.Result();
    }
}
