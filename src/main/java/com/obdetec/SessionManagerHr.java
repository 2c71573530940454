package com.obdetec;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps who is signed in, in the "session" preferences.
 */
public class SessionManagerHr {

    private static final String IS_LOGIN = "IsLoggedIn";
    SharedPreferences pref;

    public SessionManagerHr(Context context) {
        pref = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public void createLoginSession(String user, String pass) {
        pref.edit().putBoolean(IS_LOGIN, true).putString("user", user).putString("pass", pass).commit();
    }

    /**
     * True when nobody is signed in, so the caller has to open Login.
     */
    public boolean checkLogin() {
        return !pref.getBoolean(IS_LOGIN, false);
    }

    public void logoutUser() {
        pref.edit().clear().commit();
    }
}
