// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): the Activity the Unity host sets as current.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
