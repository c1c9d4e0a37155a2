package com.nortadex.wysj101.xq;

/**
 * Unity's host activity under the name that UnityPlayerActivity extends.
 */
public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerActivity {
}
