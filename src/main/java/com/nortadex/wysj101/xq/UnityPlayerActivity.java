/*
 * Empty subclass that adds nothing to UnityPlayerNativeActivity.
 */
package com.nortadex.wysj101.xq;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
