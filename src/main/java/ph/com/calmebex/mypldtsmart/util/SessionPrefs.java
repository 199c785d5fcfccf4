/*
 * Keeps the logged-in session in one private SharedPreferences file through static getters and
 * setters: the access token, the user and account records stored as Gson JSON, and flags for PIN,
 * fingerprint, lock timing and screen state. init must run before any other method, since every
 * call goes through the static prefs it assigns. Lock settings are also kept per user in a JSON
 * list: clear copies the current flags into the stored user's entry before wiping the session, and
 * applyLockscreenSettings copies an entry back into the flat keys. Every write uses apply, so
 * getters see the value at once while the disk write happens in the background.
 */
package ph.com.calmebex.mypldtsmart.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.User;
import ph.com.calmebex.mypldtsmart.model.UserLockscreen;
import ph.com.calmebex.mypldtsmart.model.UserLockscreenData;

public class SessionPrefs {
  /**
   * Each constant is the key for one stored value and equals its own name; changing a string
   * orphans values already saved on devices.
   */
  private static final String PREF_KEY_USER = "PREF_KEY_USER";

  private static final String PREF_KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN";

  private static final String PREF_KEY_REMIND_LATER = "PREF_KEY_REMIND_LATER";

  private static final String PREF_KEY_ENABLE_PIN = "PREF_KEY_ENABLE_PIN";

  private static final String PREF_KEY_ENABLE_BIO = "PREF_KEY_ENABLE_BIO";

  private static final String PREF_KEY_LOCAL_PIN = "PREF_KEY_LOCAL_PIN";

  private static final String PREF_KEY_USERNAME = "PREF_KEY_USERNAME";

  private static final String PREF_KEY_IS_FORCE_LOGOUT = "PREF_KEY_IS_FORCE_LOGOUT";

  private static final String PREF_KEY_IS_LOGIN = "PREF_KEY_IS_LOGIN";

  private static final String PREF_KEY_LOGIN_TYPE = "PREF_KEY_LOGIN_TYPE";

  /**
   * Holds the JSON of the per-user lockscreen list; clear does not reset it, so these settings
   * outlive logout.
   */
  private static final String PREF_KEY_USER_LIST_LOCK_CONFIG = "PREF_KEY_USER_LIST_LOCK_CONFIG";

  private static final String PREF_KEY_ACTIVITY_PAUSE = "PREF_KEY_ACTIVITY_PAUSE";

  private static final String PREF_KEY_LOCK_TIME = "PREF_KEY_LOCK_TIME";

  private static final String PREF_KEY_USER_LOCK_TIME = "PREF_KEY_USER_LOCK_TIME";

  private static final String PREF_KEY_IS_PAUSED = "PREF_KEY_IS_PAUSED";

  private static final String PREF_KEY_COUNT = "PREF_KEY_COUNT";

  private static final String PREF_KEY_IS_FROM_OUTSIDE = "PREF_KEY_IS_FROM_OUTSIDE";

  private static final String PREF_KEY_IS_FIRST = "PREF_KEY_IS_FIRST";

  private static final String PREF_KEY_GET_CASE = "PREF_KEY_GET_CASE";

  private static final String PREF_KEY_SHOW_LOCK_SCREEN = "PREF_KEY_SHOW_LOCK_SCREEN";

  private static final String PREF_KEY_CODE = "PREF_KEY_CODE";

  /**
   * Written by both setCode and setVCode and read by getVCode.
   */
  private static final String PREF_KEY_V_CODE = "PREF_KEY_V_CODE";

  private static final String PREF_KEY_ACCOUNTINFO = "PREF_KEY_ACCOUNTINFO";

  private static final String PREF_KEY_SWITCH_ACTIVITY = "PREF_KEY_SWITCH_ACTIVITY";

  /**
   * {@link android.content.SharedPreferences} used to read or save key-value in app preferences file.
   */
  private static SharedPreferences prefs;

  /**
   * Opens the app preferences file through {@link Context#getSharedPreferences(String, int)} and keeps
   * the returned {@link android.content.SharedPreferences} for reading and editing.
   *
   * @param context used to open the preferences file.
   */
  public static void init(Context context) {
    // Calling init again replaces the stored instance; MODE_PRIVATE keeps the file to this app.
    prefs = context.getSharedPreferences("PREF_ONE_APP", Context.MODE_PRIVATE);
  }

  /**
   * Sets access token.
   *
   * @param accessToken Value of access token.
   */
  public static void setAccessToken(String accessToken) {
    prefs.edit().putString(PREF_KEY_ACCESS_TOKEN, accessToken).apply();
  }

  /**
   * Gets access token value.
   *
   * @return Value of access token.
   */
  public static String getAccessToken() {
    // Null when never set or after clear, because storing null removes the key.
    return prefs.getString(PREF_KEY_ACCESS_TOKEN, null);
  }

  public static AccountInfo getAccountInfo() {
    // Gson returns null for a null JSON string, so this is null when nothing is stored or after
    // clear.
    return new Gson().fromJson(prefs.getString(PREF_KEY_ACCOUNTINFO, null), AccountInfo.class);
  }

  public static void saveAccountInfo(AccountInfo accountInfo) {
    String infoJson = new Gson().toJson(accountInfo);
    prefs.edit().putString(PREF_KEY_ACCOUNTINFO, infoJson).apply();
  }

  public static void setActivityPaused(boolean activityPaused) {
    prefs.edit().putBoolean(PREF_KEY_ACTIVITY_PAUSE, activityPaused).apply();
  }

  public static void setFromOutside(boolean fromOutside) {
    prefs.edit().putBoolean(PREF_KEY_IS_FROM_OUTSIDE, fromOutside).apply();
  }

  public static boolean isActivityPaused() {
    return prefs.getBoolean(PREF_KEY_ACTIVITY_PAUSE, false);
  }

  public static boolean isFromOutside() {
    // Defaults to true when the key is absent, but clear writes false, so the value after logout
    // differs from a fresh install.
    return prefs.getBoolean(PREF_KEY_IS_FROM_OUTSIDE, true);
  }

  public static String getLocalPin() {
    return prefs.getString(PREF_KEY_LOCAL_PIN, null);
  }

  public static void setLocalPin(String pin) {
    prefs.edit().putString(PREF_KEY_LOCAL_PIN, pin).apply();
  }

  public static String getLoginType() {
    // Defaults to password; clear stores null, which removes the key, so after logout this returns
    // password again.
    return prefs.getString(PREF_KEY_LOGIN_TYPE, "password");
  }

  public static void setLoginType(String loginType) {
    prefs.edit().putString(PREF_KEY_LOGIN_TYPE, loginType).apply();
  }

  public static boolean isForceLogout() {
    return prefs.getBoolean(PREF_KEY_IS_FORCE_LOGOUT, false);
  }

  public static void setForceLogout(boolean isForceLogout) {
    prefs.edit().putBoolean(PREF_KEY_IS_FORCE_LOGOUT, isForceLogout).apply();
  }


  public static boolean isLoggedIn() {
    return prefs.getBoolean(PREF_KEY_IS_LOGIN, false);
  }

  public static void setCode(int code){
    // Writes the same key as setVCode, not PREF_KEY_CODE.
    prefs.edit().putInt(PREF_KEY_V_CODE,code).apply();
  }

  public static boolean isFingerprintEnabled() {
    return prefs.getBoolean(PREF_KEY_ENABLE_BIO, false);
  }

  public static void setFingerprintEnabled(boolean fingerprintEnabled) {
    prefs.edit().putBoolean(PREF_KEY_ENABLE_BIO, fingerprintEnabled).apply();
  }

  public static boolean isPinEnabled() {
    return prefs.getBoolean(PREF_KEY_ENABLE_PIN, false);
  }

  public static void setPinEnabled(boolean pinEnabled) {
    prefs.edit().putBoolean(PREF_KEY_ENABLE_PIN, pinEnabled).apply();
  }

  public static boolean isFirst() {
    // Defaults to true and is not reset by clear, so once set to false it stays false across
    // logouts.
    return prefs.getBoolean(PREF_KEY_IS_FIRST, true);
  }

  public static void setFirst(boolean first) {
    prefs.edit().putBoolean(PREF_KEY_IS_FIRST, first).apply();
  }

  public static void setLoggedIn(boolean loggedIn) {
    prefs.edit().putBoolean(PREF_KEY_IS_LOGIN, loggedIn).apply();
  }


  public static boolean isPaused() {
    // Defaults to true; clear leaves it untouched.
    return prefs.getBoolean(PREF_KEY_IS_PAUSED, true);
  }

  public static void setPaused(boolean isPaused) {
    prefs.edit().putBoolean(PREF_KEY_IS_PAUSED, isPaused).apply();
  }

  public static long getLockTime() {
    // Zero when never set; clear leaves it untouched.
    return prefs.getLong(PREF_KEY_LOCK_TIME, 0);
  }

  public static void setLockTime(long lockTime) {
    prefs.edit().putLong(PREF_KEY_LOCK_TIME, lockTime).apply();
  }

  public static User getUser() {
    return new Gson().fromJson(prefs.getString(PREF_KEY_USER, null), User.class);
  }

  public static void saveUser(User user) {
    String userJson = new Gson().toJson(user);
    prefs.edit().putString(PREF_KEY_USER, userJson).apply();
  }

  public static UserLockscreenData getUserLockscreenData() {
    return new Gson().fromJson(prefs.getString(PREF_KEY_USER_LIST_LOCK_CONFIG, null), UserLockscreenData.class);
  }

  public static void saveUserLockscreenData(UserLockscreenData userLockscreenData) {
    String userJson = new Gson().toJson(userLockscreenData);
    prefs.edit().putString(PREF_KEY_USER_LIST_LOCK_CONFIG, userJson).apply();
  }

  public static long getUserLockTime() {
    // Defaults to 2 when absent; clear does not reset it, and applyLockscreenSettings overwrites
    // it with the stored per-user value.
    return prefs.getLong(PREF_KEY_USER_LOCK_TIME, 2);
  }

  public static void setUserLockTime(long lockTime) {
    prefs.edit().putLong(PREF_KEY_USER_LOCK_TIME, lockTime).apply();
  }

  public static int getVCode() {
    return prefs.getInt(PREF_KEY_V_CODE, 0);
  }

  public static void setVCode(int vCode) {
    prefs.edit().putInt(PREF_KEY_V_CODE, vCode).apply();
  }

  public static boolean isRemindLater() {
    return prefs.getBoolean(PREF_KEY_REMIND_LATER, false);
  }

  public static void setRemindLater(boolean remindLater) {
    prefs.edit().putBoolean(PREF_KEY_REMIND_LATER, remindLater).apply();
  }

  public static String getUsername() {
    return prefs.getString(PREF_KEY_USERNAME, null);
  }

  public static void setUsername(String username) {
    prefs.edit().putString(PREF_KEY_USERNAME, username).apply();
  }

  public static boolean isShowLockScreen() {
    return prefs.getBoolean(PREF_KEY_SHOW_LOCK_SCREEN, false);
  }

  public static void setShowLockScreen(boolean showLockScreen) {
    prefs.edit().putBoolean(PREF_KEY_SHOW_LOCK_SCREEN, showLockScreen).apply();
  }

  public static boolean isSwitchActivity() {
    return prefs.getBoolean(PREF_KEY_SWITCH_ACTIVITY, false);
  }

  public static void setSwitchActivity(boolean switchActivity) {
    prefs.edit().putBoolean(PREF_KEY_SWITCH_ACTIVITY, switchActivity).apply();
  }

  /**
   * Copies the settings of the first entry whose user id equals msaid into the flat keys; with no
   * data, an empty list or no match, the current values stay as they are.
   */
  public static void applyLockscreenSettings(int msaid) {
    List<UserLockscreen> userLockscreenList = new ArrayList<>();
    if (getUserLockscreenData() != null) {
      // The stored JSON is parsed twice, once for the null check and once here for the list.
      userLockscreenList = getUserLockscreenData().getLockscreenList();
    }
    if (userLockscreenList != null && userLockscreenList.size() > 0) {
      for (int i = 0; i < userLockscreenList.size(); i++) {
        UserLockscreen userLockscreen = userLockscreenList.get(i);
        if (userLockscreen.getUserId() == msaid) {
          // Each setter applies its own edit, so the six values are written as six separate edits.
          setFingerprintEnabled(userLockscreen.isFingerPrint());
          setPinEnabled(userLockscreen.isPIN());
          setLocalPin(userLockscreen.getPin());
          setRemindLater(userLockscreen.isReminder());
          setLoginType(userLockscreen.getLoginType());
          setUserLockTime(userLockscreen.getLockTime());
          break;
        }
      }
    }
  }

  /**
   * Updates or adds the current user's lock settings in the stored list, keyed by the user's
   * msaid; with no stored user it saves nothing.
   */
  private static void saveLockscreenConfig() {
    UserLockscreenData userLockscreenData = getUserLockscreenData();
    User user = getUser();
    if (user != null) {
      List<UserLockscreen> userLockscreenList = new ArrayList<>();
      // An existing list is edited in place; otherwise a new data object is created and the empty
      // list above is used.
      if (userLockscreenData != null && userLockscreenData.getLockscreenList() != null) {
        userLockscreenList = userLockscreenData.getLockscreenList();
      } else {
        userLockscreenData = new UserLockscreenData();
      }

      UserLockscreen userLockscreen = null;
      for (int i = 0; i < userLockscreenList.size(); i++) {
        userLockscreen = userLockscreenList.get(i);
        if (userLockscreen.getUserId() == user.getMsaid()) {
          userLockscreen.setFingerPrint(isFingerprintEnabled());
          userLockscreen.setPIN(isPinEnabled());
          userLockscreen.setPin(getLocalPin());
          userLockscreen.setReminder(isRemindLater());
          userLockscreen.setLoginType(getLoginType());
          userLockscreen.setLockTime(getUserLockTime());
          userLockscreenList.set(i, userLockscreen);
          break;
        }
        // Resetting after each miss makes null after the loop mean no match: with entries for
        // users 5 and 9 and current user 7, the loop ends at null and an entry for 7 is appended,
        // giving 5, 9, 7; without the reset, user 9's entry would remain and nothing would be
        // added.
        userLockscreen = null;
      }

      // The new entry copies the same six values as the update branch above, so both must change
      // together.
      if (userLockscreen == null) {
        userLockscreen = new UserLockscreen();
        userLockscreen.setUserId(user.getMsaid());
        userLockscreen.setFingerPrint(isFingerprintEnabled());
        userLockscreen.setPIN(isPinEnabled());
        userLockscreen.setPin(getLocalPin());
        userLockscreen.setReminder(isRemindLater());
        userLockscreen.setLoginType(getLoginType());
        userLockscreen.setLockTime(getUserLockTime());
        userLockscreenList.add(userLockscreen);
      }

      // The whole list is serialized back under one key, replacing the previous JSON.
      userLockscreenData.setLockscreenList(userLockscreenList);
      saveUserLockscreenData(userLockscreenData);
    }
  }

  /**
   * Saves the current user's lockscreen settings, then resets the session values.
   */
  public static void clear() {
    // Must run first: it reads the user, PIN and flags that the following lines erase, and after
    // them it would find no user and save nothing.
    saveLockscreenConfig();
    // Storing null through putString removes the key, so getters fall back to their defaults; for
    // example, getLoginType then returns password.
    prefs.edit().putString(PREF_KEY_ACCESS_TOKEN, null).apply();
    prefs.edit().putString(PREF_KEY_LOCAL_PIN, null).apply();
    prefs.edit().putBoolean(PREF_KEY_REMIND_LATER, false).apply();
    prefs.edit().putBoolean(PREF_KEY_ENABLE_PIN, false).apply();
    prefs.edit().putBoolean(PREF_KEY_ENABLE_BIO, false).apply();
    prefs.edit().putString(PREF_KEY_USERNAME, null).apply();
    prefs.edit().putString(PREF_KEY_LOGIN_TYPE, null).apply();
    prefs.edit().putString(PREF_KEY_ACCOUNTINFO, null).apply();
    // With the user removed, a later saveLockscreenConfig call saves nothing until a user is
    // stored again.
    prefs.edit().putString(PREF_KEY_USER, null).apply();
    prefs.edit().putBoolean(PREF_KEY_SHOW_LOCK_SCREEN, false).apply();
    prefs.edit().putBoolean(PREF_KEY_SWITCH_ACTIVITY, false).apply();
    prefs.edit().putBoolean(PREF_KEY_ACTIVITY_PAUSE, false).apply();
    prefs.edit().putInt(PREF_KEY_COUNT, 0).apply();
    prefs.edit().putBoolean(PREF_KEY_IS_LOGIN, false).apply();
    prefs.edit().putString(PREF_KEY_GET_CASE, null).apply();
    prefs.edit().putString(PREF_KEY_LOCAL_PIN, null).apply();
    // The first-run, paused, lock time, user lock time, verification code, force-logout and
    // per-user lockscreen keys are not reset here and survive logout.
    prefs.edit().putBoolean(PREF_KEY_IS_FROM_OUTSIDE, false).apply();
  }
}
