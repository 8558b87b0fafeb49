/*
 * Switches the app's string resources to a language picked from a stored setting.
 * SetCurrentLanguage reads an integer index from shared preferences, maps it to one of the
 * language codes below, and hands that code to SetLanguage. SetLanguage keeps only the language
 * part of the code and writes it into the Resources configuration. The new language applies to
 * resources loaded through that Context afterwards.
 */
package com.elnoro.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.elnoro.screenshot.R;

import java.util.Locale;

public class util_Language {

	public static final String LAN_English = "en";
	public static final String LAN_German = "de";
	public static final String LAN_French = "fr";
	public static final String LAN_Chinese = "zh-CN";
	public static final String LAN_Arabic = "ar";
	public static final String LAN_Portuguese = "pt";
	public static final String LAN_Italian = "it";
	public static final String LAN_Spanish = "es";
	/**
	 * Hebrew uses the older code "iw" here, not "he".
	 */
	public static final String LAN_Hebrew = "iw";	
	public static final String LAN_Russian = "ru";
	public static final String LAN_Indonesian = "id";
	public static final String LAN_Japanese = "ja";
	public static final String LAN_Catalan = "ca";
	public static final String LAN_Croatian = "hr";
	public static final String LAN_Czech = "cs";
	public static final String LAN_Danish = "da";
	public static final String LAN_Dutch = "nl";
	public static final String LAN_Filipino = "tl";
	public static final String LAN_Galician = "gl";
	public static final String LAN_Greek = "el";	
	public static final String LAN_Norwegian = "no";	
	public static final String LAN_Polish = "pl";	
	public static final String LAN_Thai = "th";	
	public static final String LAN_Turkish = "tr";	
	public static final String LAN_Ukrainian = "uk";


	
	/**
	 * The index-to-language mapping must stay in step with whatever stores PRF_ST_LAN; changing an
	 * index changes the language of users who already saved it.
	 */
	public static void SetCurrentLanguage(Context c){
		// The default of 0 also comes back when the key is missing or the read fails, because
		// util_sharedprf returns the default on any exception.
		int iVal = util_sharedprf.GetIntSharedPreferences(R.string.PRF_ST_LAN, 0);
		if (iVal==0){							
			// The system default locale, such as "en_US", is reduced by SetLanguage to "en".
			SetLanguage(c,Locale.getDefault().toString());
		}else if(iVal==1){
			SetLanguage(c,LAN_English);						
		}else if(iVal==2){
			SetLanguage(c,LAN_Hebrew);						
		}else if(iVal==3){
			SetLanguage(c,LAN_Russian);						
		}else if(iVal==4){
			SetLanguage(c,LAN_Arabic);						
		}else if(iVal==5){
			SetLanguage(c,LAN_French);						
		}else if(iVal==6){
			SetLanguage(c,LAN_Italian);						
		}else if(iVal==7){
			SetLanguage(c,LAN_Spanish);						
		}else if(iVal==8){
			SetLanguage(c,LAN_Portuguese);						
		}else if(iVal==9){
			// SetLanguage cuts "zh-CN" down to "zh".
			SetLanguage(c,LAN_Chinese);						
		}else if(iVal==10){
			SetLanguage(c,LAN_German);	
		}else if(iVal==11){
			SetLanguage(c,LAN_Indonesian);	
		}else if(iVal==12){
			SetLanguage(c,LAN_Japanese);	
		}else if(iVal==13){
			SetLanguage(c,LAN_Catalan);
		}else if(iVal==14){
			SetLanguage(c,LAN_Croatian);
		}else if(iVal==15){
			SetLanguage(c,LAN_Czech);
		}else if(iVal==16){
			SetLanguage(c,LAN_Danish);
		}else if(iVal==17){
			SetLanguage(c,LAN_Dutch);
		}else if(iVal==18){
			SetLanguage(c,LAN_Filipino);
		}else if(iVal==19){
			SetLanguage(c,LAN_Galician);
		}else if(iVal==20){
			SetLanguage(c,LAN_Greek);
		}else if(iVal==21){
			SetLanguage(c,LAN_Norwegian);
		}else if(iVal==22){
			SetLanguage(c,LAN_Polish);
		}else if(iVal==23){
			SetLanguage(c,LAN_Thai);
		}else if(iVal==24){
			SetLanguage(c,LAN_Turkish);
		}else if(iVal==25){
			SetLanguage(c,LAN_Ukrainian);
		}else{
			// Any stored index outside 1 to 25 falls back to the system default, the same as 0.
			SetLanguage(c,Locale.getDefault().toString());
		}

	}
	
	public static void SetLanguage(Context c, String language_code){ 
	    // now set appropriate strings.xml resource to use, defaults to standard one
	    Resources res = c.getResources();
	    DisplayMetrics dm = res.getDisplayMetrics();
	    // The existing configuration is modified and passed back, so its other settings such as
	    // orientation are kept and only the locale changes.
	    Configuration conf = res.getConfiguration();	    
	    // Only the language part before the first underscore or hyphen is kept; the region is
	    // dropped, so "pt_BR" becomes "pt" and "zh-CN" becomes "zh".
	    String [] code = language_code.split("[_-]");
	    conf.locale = new Locale(code[0]);	    
	    // Text already loaded into views is not refreshed by this call; it shows up when resources
	    // are read again.
	    res.updateConfiguration(conf, dm);
	}


	
}
