/*
 * Maps the default Locale to a short language key, with "en" as the fallback, and keeps the last
 * known Location in a static field shared through get and set.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.location.Location;

import java.util.Locale;

public class LocaleInfo {

	public static final String ZH_TW = "zh-tw";
	public static final String ZH = "zh";
	
	/**
	 * Matching uses Locale.equals, so only the exact language and country pairs listed will match.
	 * For example, de_AT equals neither GERMAN nor GERMANY and falls through to "en".
	 */
	public static String getCurrKey()
	{
        Locale curLocale = Locale.getDefault();
        
        if (curLocale.equals(Locale.CHINA) || curLocale.equals(Locale.CHINESE) || curLocale.equals(Locale.PRC) ||
        		curLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
                return "zh";
        } 
        if (curLocale.equals(Locale.TAIWAN) || curLocale.equals(Locale.TRADITIONAL_CHINESE)) {
                return "zh-tw";
        }
        
        if (curLocale.equals(Locale.KOREA) || curLocale.equals(Locale.KOREAN)) {
                return "ko";
        } 
        if (curLocale.equals(Locale.GERMAN) || curLocale.equals(Locale.GERMANY)) {
                return "de";
        } 
        if (curLocale.equals(Locale.FRANCE) || curLocale.equals(Locale.FRENCH)) {
                return "fr";
        } 
        if (curLocale.equals(Locale.JAPAN) || curLocale.equals(Locale.JAPANESE)) {
                return "ja";
        } 
        if (curLocale.equals(Locale.ITALIAN) || curLocale.equals(Locale.ITALY)) {
        	return "it";
        }

        return "en";
	}
	
	/**
	 * True when the key is zh or zh-tw; it calls getCurrKey twice.
	 */
	public static boolean isChina()
	{
		return ZH.equals(getCurrKey()) || ZH_TW.equals(getCurrKey());
	}
	
	/**
	 * Accepts the same locales as isChina, but checks them directly instead of going through the
	 * key.
	 */
	public static boolean isChinese(){
		Locale l = Locale.getDefault();
		return Locale.CHINA.equals(l) || Locale.CHINESE.equals(l) || Locale.TRADITIONAL_CHINESE.equals(l) || Locale.TAIWAN.equals(l) || Locale.SIMPLIFIED_CHINESE.equals(l);
	}
	
	/**
	 * Null until setLocation is first called; static, so every caller in the process sees the same
	 * value.
	 */
	private static Location mLastLocation = null;
	public static Location getLocation()
	{
		return mLastLocation;
	}
	
	public static void setLocation(Location l)
	{
		mLastLocation = l;
	}
	
}
