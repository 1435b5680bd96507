/*
 * Wraps two private SharedPreferences files behind typed getters and setters for user fields.
 * Every getter and setter here works on the user file. Each key constant is Base64-encoded before
 * use, so entries are stored under encoded names while the values are stored as given. Setters use
 * apply(), which writes to disk asynchronously, and every getter returns null for a key that was
 * never set.
 */
package com.evnero.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class MyPreference {

    /**
     * Names of the two preference files opened by the constructor.
     */
    private static final String PREF_USER = "user";
    private static final String PREF_EXTRAS = "extras";

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String LOGINTIME = "logintime";
    private static final String NAME = "name";
    private static final String FILENAME = "filename";
    private static final String TOKEN = "token";


    private SharedPreferences mPreferencesUser;
    private SharedPreferences mPreferencesExtras;

    /**
     * Both files are opened with MODE_PRIVATE, so only this app can read them.
     */
    public MyPreference(Context context) {
        mPreferencesUser = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        mPreferencesExtras = context.getSharedPreferences(PREF_EXTRAS, Context.MODE_PRIVATE);
    }

    public String getPassword() {
        return mPreferencesUser.getString(encode(PASSWORD), null);
    }

    public void setPassword(String password) {
        mPreferencesUser.edit().putString(encode(PASSWORD), password).apply();
    }

    public String getUsername() {
        return mPreferencesUser.getString(encode(USERNAME), null);
    }

    public void setUsername(String username) {
        mPreferencesUser.edit().putString(encode(USERNAME), username).apply();
    }

    public String getLogintime() {
        return mPreferencesUser.getString(encode(LOGINTIME), null);
    }

    public void setLogintime(String logintime) {
        mPreferencesUser.edit().putString(encode(LOGINTIME), logintime).apply();
    }

    public String getName() {
        return mPreferencesUser.getString(encode(NAME), null);
    }

    public void setName(String name) {
        mPreferencesUser.edit().putString(encode(NAME), name).apply();
    }

    public String getFilename() {
        return mPreferencesUser.getString(encode(FILENAME), null);
    }

    public void setFilename(String filename) {
        mPreferencesUser.edit().putString(encode(FILENAME), filename).apply();
    }

    public String getToken() {
        return mPreferencesUser.getString(encode(TOKEN), null);
    }

    public void setToken(String token) {
        mPreferencesUser.edit().putString(encode(TOKEN), token).apply();
    }

    /**
     * Removes every entry in the user file, including all encoded keys, so each getter then
     * returns null; the extras file is untouched.
     */
    public void clearUser() {
        mPreferencesUser.edit().clear().apply();
    }

    /**
     * Encodes the key's bytes in the platform default charset, with NO_WRAP so no trailing newline
     * is added. The same constant always maps to the same encoded key, which is what lets a getter
     * find what its setter wrote.
     */
    private String encode(String stringToEncode) {
        return Base64.encodeToString(stringToEncode.getBytes(), Base64.NO_WRAP);
    }
}
