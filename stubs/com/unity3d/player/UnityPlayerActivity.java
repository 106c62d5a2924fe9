// Stand-in for Unity's UnityPlayerActivity (the engine's activity, not rebuilt here): a plain
// Activity with no player, so that the launcher activity that extends it can run.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, so no player is made, unlike Unity's activity, which creates and shows one.
 */
public class UnityPlayerActivity extends Activity {
}
