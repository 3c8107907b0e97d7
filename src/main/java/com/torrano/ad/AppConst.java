/*
 * Holds app-wide constants: channel names, preference keys, a log tag, the database name and
 * document URLs. It also holds a few mutable static fields shared across the app. isDuoduo
 * compares the current channel with the duoduo name.
 */
package com.torrano.ad;

import android.content.Context;

import framework.util.AndroidUtil;

import org.json.JSONArray;

public class AppConst {
    public static final String LOADINGMSG = "载入中....";
    public static final String CHANNEL_DUODUO = "duoduo";
    public static final String CHANNEL_YUEWAN = "yuewan";
    public static final String CHANNEL_HUANYUE = "huanyue";
    public static final String URLPRE = "URLPRE";
    public static final String GET_PERMISSIONS = "GET_PERMISSIONS";
    public static final String TAG = "playletSDK";
    public static final String USER_NICKNAME = "USER_NICKNAME";
    public static final String CHECK_WX_LOGIN = "CHECK_WX_LOGIN";
    public static final String SIGN_AGREEMENT = "SIGN_AGREEMENT";
    public static final String SET_AGREEMENT = "SET_AGREEMENT";
    public static final String SET_NOTIFICATION = "SET_NOTIFICATION";
    public static final String SET_PERSONALIZED = "SET_PERSONALIZED";
    public static final String CHECK_NEW_UESR_RED_DUODUO = "CHECK_NEW_UESR_RED_DUODUO";
    public static final long GOLD_GET_SECOND = 15000L;
    public static final String TAG_PRE = "playletSDK";

    /**
     * Matches only the exact, case-sensitive name duoduo; any other channel gives false.
     */
    public static boolean isDuoduo(Context context){
        return AndroidUtil.getChannelString(context).equals(CHANNEL_DUODUO);
    }


    public static final String DATABASNAME = "torrano.db";


    public static String URL_AGREEMENT = "https://www.app-docs.example/files/agreement.html";
    public static String URL_PRIVACY = "https://www.app-docs.example/files/privacy.html";


    public static final String PRIMARYKEYNAME = "primarykey";


    /**
     * Starts null, and nothing in this class assigns it.
     */
    public static String PRIMARYKEY;


    /**
     * One shared array that starts empty; anything added is seen by every reader for the life of
     * the process.
     */
    public static JSONArray payChannels = new JSONArray();


}
