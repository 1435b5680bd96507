package com.evnero.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.evnero.LoginscrActivity;
import com.evnero.MainActivity;

import java.util.HashMap;

/**
 * Keeps login state and menu strings in the private "ithots" file. All writes go through the one
 * editor created in the constructor.
 */
public class SessionManager {

    SharedPreferences pref;
    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "ithots";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_UPDATE = "IsUpdate";
    /**
     * This static value is shared by all instances and is overwritten by banneradd.
     */
    public static int IncNo=0;
    public static final String INC = "Incv";
    public static final String Menuname = "menuname";
    public static final String Updateversion = "update_V";
    // User name (make variable public to access from outside)
    public static final String KEY_NAME = "name";
    // Phone number (make variable public to access from outside)
    public static final String KEY_PHONE = "phone";

    public static final String SUB_MENU = "submenu";
    public static final String FN = "flashnews";
    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

    }

    /**
     * The second argument is stored under KEY_PHONE and is what getPhoneNumber returns.
     */
    public void createLoginSession(String name, String phone) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        // Storing name in pref
        editor.putString(KEY_NAME, name);

        // Storing phone in pref
        editor.putString(KEY_PHONE, phone);
        // commit changes
        editor.commit();
    }

    /**
     * Opens MainActivity when logged in and LoginscrActivity otherwise. setFlags replaces the
     * CLEAR_TOP added just before, so only NEW_TASK remains. NEW_TASK is needed when _context is
     * not an activity.
     */
    public void checkLogin() {
        // Check login status
        if (this.isLoggedIn()) {
            // user is logged in, go to Main Activity
            Intent i = new Intent(_context, MainActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Advances the stored counter once for each start while logged in.
            banneradd();
            // Starting Main Activity
            _context.startActivity(i);

        } else {
            Intent i = new Intent(_context, LoginscrActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Stores the static IncNo, which is 0 unless banneradd already ran in this process.
            editor.putInt(INC,IncNo);
            editor.commit();
            // Starting Login Activity
            _context.startActivity(i);
        }
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails() {
        // A value is null when its key was never stored.
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        // user phone
        user.put(KEY_PHONE, pref.getString(KEY_PHONE, null));

        // return user
        return user;
    }

    // Get stored phone number
    public String getPhoneNumber(){
        return pref.getString(KEY_PHONE,null);
    }

    // Quick check for login
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }
    /**
     * Defaults to false when the key is absent.
     */
    public boolean isUpdated() {
        Log.d("update","updateddown");
        return pref.getBoolean(IS_UPDATE, false);
    }

    /**
     * Cycles the stored counter 0, 1, 2, 3, 0. Stored 2 becomes 3, and stored 3 becomes 0. In the
     * reset case the static IncNo keeps 3.
     */
    public void banneradd(){
        IncNo=pref.getInt(INC,0);
        if(IncNo<3){
            IncNo++;
            editor.putInt(INC,IncNo);
            editor.commit();
        }
        else{
            editor.putInt(INC,0);
            editor.commit();
        }
    }
    /**
     * Reads the stored value, which can differ from the static IncNo after a reset.
     */
    public int returnban_no(){
        return pref.getInt(INC,0);
    }

    public void submenuAcivity(String submenu){
        editor.putString(SUB_MENU,submenu);
        editor.commit();
    }
    public String returnsubmenu(){
        return pref.getString(SUB_MENU,null);
    }

    public void flashnewsMe(String fnn){
        editor.putString(FN,fnn);
        editor.commit();
    }
    public String returnflashnews(){
        return pref.getString(FN,null);
    }

    public void menunames(String menuetxt){
        editor.putString(Menuname,menuetxt);
        editor.commit();
    }
    public String returnmenunames(){
        return pref.getString(Menuname,null);
    }
    public String get_updatedata(){
        return pref.getString(Updateversion,null);
    }
    public void set_updatedata(String updatedata){
        editor.putString(Updateversion,updatedata);
        editor.commit();
        // commit has already written synchronously, so apply follows with no new changes.
        editor.apply();
    }

    }
