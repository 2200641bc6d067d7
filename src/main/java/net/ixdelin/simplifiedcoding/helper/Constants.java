/*
 * Collects shared string constants: keys for bundle arguments and shared preferences, the website
 * address and the ad app identifier.
 */
package net.ixdelin.simplifiedcoding.helper;

public class Constants {

    public static final String POST = "post";
    public static final String WEBSITE_URL = "https://www.blog.example/";
    public static final String KEY_CATEGORY_JSON = "categoryjson";
    public static final String SEARCH_KEYWORD = "searchkeyword";
    public static final String AD_MOB_APP_ID = "YOUR_ADMOB_APP_ID";

    public static final String SHARED_PREF_NAME = "simplifiedcodingsharedpref";
}
