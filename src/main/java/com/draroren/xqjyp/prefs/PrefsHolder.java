/*
 * Holds two shared static SharedPreferences handles that stay null until init opens the private
 * "video_config" and "loginok" files; login and class keys are read from loginPrefs.
 */
package com.draroren.xqjyp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHolder {

	public static SharedPreferences videoConfig;
	public static SharedPreferences loginPrefs;
	
	public static void init(Context context) {
		videoConfig = context.getSharedPreferences("video_config", Context.MODE_PRIVATE);
		loginPrefs = context.getSharedPreferences("loginok", Context.MODE_PRIVATE);
	}
	
}
