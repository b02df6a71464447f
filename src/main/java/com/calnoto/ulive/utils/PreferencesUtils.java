/*
 * Wraps SharedPreferences behind small get and put methods. getInstance returns one lazily built
 * wrapper over the app's default preferences, getExternalInstance one over a fixed named file, and
 * newExternalInstance a fresh wrapper over any named file on every call. Every put and clear
 * commits at once, so the write has finished when the call returns. A few keys have helpers with
 * their own defaults, and hasGuided with doGuided keep a one-time guide flag in the default
 * preferences.
 */
package com.calnoto.ulive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.calnoto.ulive.app.CalnotoApp;

/**
 * SharedPreferences操作的工具类
 */
public class PreferencesUtils {

	/**
	 * 节目提醒开关
	 */
	public static final String LIVE_REMIND = "isPushNotify";
	
	/**
	 * 账户是否绑定了新浪
	 */
	public static final String ACCOUNT_BIND_SINA = "bindSins";
	
	/**
	 * 账户是否绑定了QQ
	 */
	public static final String ACCOUNT_BIND_QQ = "bindQQ";

	/**
	 * 使用缺省preferences的实例
	 */
	private static PreferencesUtils instance = null;

	/**
	 * 可以默认提供外部使用，减少外部对内存的扩张
	 */
	private static PreferencesUtils externalInstance = null;

	/**
	 * Chosen once in the constructor; every read and write of this wrapper goes to this one
	 * preferences file.
	 */
	private SharedPreferences preferences;

	/**
	 * 获取应用的缺省实例
	 */
	public final static PreferencesUtils getInstance() {
		// The first call builds the wrapper from CalnotoApp.getInstance(), and every later call
		// reuses it.
		if (instance == null) {
			synchronized (PreferencesUtils.class) {
				if (instance == null) {
					instance = new PreferencesUtils();
				}
			}
		}

		return instance;
	}

	/**
	 * 获取应用的缺省外部实例
	 */
	public final static PreferencesUtils getExternalInstance() {
		// Uses the same check, lock, check-again pattern as getInstance, so concurrent first calls
		// still build one wrapper.
		if (externalInstance == null) {
			synchronized (PreferencesUtils.class) {
				if (externalInstance == null) {
					externalInstance = newExternalInstance("ULIVE_EXTERNAL_PREFERENT");
				}
			}
		}

		return externalInstance;
	}

	public final static PreferencesUtils newExternalInstance(String preferencesName) {
		// Not cached: two calls with the same name return two wrappers, although both read and
		// write the same preferences file.
		return new PreferencesUtils(preferencesName);
	}

	private PreferencesUtils() {
		// Reads CalnotoApp.getInstance() at construction, so the app instance must exist before
		// the first getInstance call.
		preferences = PreferenceManager.getDefaultSharedPreferences(CalnotoApp.getInstance());
	}

	private PreferencesUtils(String preferencesName) {
		preferences = CalnotoApp.getInstance().getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here and in the other put methods.
		editor.commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putLong(String key, long value) {
		Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void putInt(String key, int value) {
		Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
	
	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void clear() {
		Editor editor = preferences.edit();
		// Removes every key in this wrapper's file only; other preference files keep their values.
		editor.clear();
		editor.commit();
	}

	public boolean isLiveRemind(){
		// Reminders count as on until the key has been stored as false.
		return preferences.getBoolean(LIVE_REMIND, true);
	}
	
	public boolean isBindSina(){
		return preferences.getBoolean(ACCOUNT_BIND_SINA, false);
	}
	
	public boolean isBindQQ(){
		return preferences.getBoolean(ACCOUNT_BIND_QQ, false);
	}
	
    /**
     * Only the key is declared here; no helper reads or writes it.
     */
    public static final String GLOBAL_NET_MODE = "GLOBAL_NET_MODE";
	
	
	private static final String HAS_LOADED_GUIDE 	= "HAS_LOADED_GUIDE";
	
	public static final boolean hasGuided(){
		// Returns false until doGuided has stored true in the default preferences.
		return PreferencesUtils.getInstance().getBoolean(HAS_LOADED_GUIDE, false);
	}
	
	public static final void doGuided(){
		PreferencesUtils.getInstance().putBoolean(HAS_LOADED_GUIDE, true);
	}

}
