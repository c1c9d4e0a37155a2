// Stand-in for the Unity engine's player: no game scripts run here. Each message sent to the game
// is printed and logged under the tag "UnityPlayer", so a run can read what the game received.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", message);
        System.out.println("Unity " + gameObject + "." + method + " receives: " + message);
    }
}
