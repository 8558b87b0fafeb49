/*
 * Reads and writes app-wide default shared preferences through keys given as string resource ids.
 * Each key is resolved through MyApplication.getAppContext, so that context must be available
 * before any call. Writes use commit, so they finish before the method returns. The typed getters
 * and setters swallow every exception and fall back to the caller's default or write nothing. The
 * Uri helpers do not catch exceptions.
 */
package com.elnoro.utils;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.elnoro.screenshot.MyApplication;

public class util_sharedprf {
	
	public static SharedPreferences getSharedPreferences(){
		// The other methods repeat this lookup inline instead of calling it.
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());		
	}		
	
	public static String GetSharedPreferences(int iKey, String sDefault){
		String sResult = sDefault;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		try {
			String sKey = MyApplication.getAppContext().getResources().getString(iKey);
			sResult = prefs.getString(sKey, sDefault);	            
        } catch (Exception e) { }
		return sResult; 
	}
	
	public static void SetSharedPreferences(int iKey, String sDefault){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		try {
			String sKey = MyApplication.getAppContext().getResources().getString(iKey);
			// commit writes synchronously; its success flag is ignored.
			prefs.edit().putString(sKey, sDefault).commit();	            
        } catch (Exception e) { }
	}
	
	public static int GetIntSharedPreferences(int iKey, int sDefault){
		int iResult = sDefault;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		try {
			String sKey = MyApplication.getAppContext().getResources().getString(iKey);
			iResult = prefs.getInt(sKey, sDefault);	                       
        } catch (Exception e) {		}		
		return iResult; 
	}
	
	public static void SetIntSharedPreferences(int iKey, int sDefault){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		try {
			String sKey = MyApplication.getAppContext().getResources().getString(iKey);
			prefs.edit().putInt(sKey, sDefault).commit();						
        } catch (Exception e) { }
	}
	
	public static void SetBooleanSharedPreferences(int iKey, Boolean bDefault){
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		try {
			String sKey = MyApplication.getAppContext().getResources().getString(iKey);
			// A null bDefault throws on unboxing inside the try, so nothing is stored.
			prefs.edit().putBoolean(sKey, bDefault).commit();						
        } catch (Exception e) { }
	}
	
    public static Boolean GetBooleanSharedPreferences(int iKey, Boolean sDefault){
		
        Boolean bResult = sDefault;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		try {
			String sKey = MyApplication.getAppContext().getResources().getString(iKey);
			// A null default throws on unboxing, so a null default is simply returned.
			bResult = prefs.getBoolean(sKey, sDefault);	                       
        } catch (Exception e) {		}		
		return bResult; 
	}
	
    public static Uri getSharedPreferenceUri(int preferenceId) {
        // Unlike the typed getters, there is no try here. A missing resource id or a non-string
        // value under the key throws to the caller.
        String uriString = getSharedPreferences().getString(
                MyApplication.getAppContext().getString(preferenceId), null);
        return (uriString != null) ? Uri.parse(uriString) : null;
    }

    public static void setSharedPreferenceUri(int preferenceId, Uri uri) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (uri == null) {
            // Putting null removes the key, so getSharedPreferenceUri then returns null.
            editor.putString(MyApplication.getAppContext()
                    .getString(preferenceId), null);
        } else {
            editor.putString(MyApplication.getAppContext()
                    .getString(preferenceId), uri.toString());
        }
        editor.commit();
    }

}
