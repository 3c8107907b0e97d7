/*
 * Maps the app's install channel, read through AndroidUtil.getChannelString, to the ad identifiers
 * used for each ad slot. Every getter reads the channel from the given Context on each call and
 * picks one of three values: one for the yuewan channel, one for huanyue, and a default for any
 * other channel, duoduo included. The channel names come from AppConst, so a new channel needs a
 * branch in each getter. getSiteId and getAppid also store their result in a static field, while
 * the slot getters only return their string.
 */
package com.torrano.ad;

import android.content.Context;

import framework.util.AndroidUtil;

public class  AdConst {
    /**
     * Overwritten by getAppid on each call, so it holds the value for whichever channel was asked
     * for last; before any call it holds the yuewan value.
     */
    private static String APPID = "YOUR_APP_ID_YUEWAN";
    private static String SITE_ID = "YOUR_SITE_ID_YUEWAN";
    /**
     * Fixed at compile time; nothing in this class reads it.
     */
    public static final boolean USE_MEDIATION = true;

    /**
     * The constant sits on the left of equals, so a null channel falls through to the default
     * branch rather than throwing, and so does any name that matches neither channel.
     */
    public static String getSiteId(Context context){
        String channel = AndroidUtil.getChannelString(context);
        if (AppConst.CHANNEL_YUEWAN.equals(channel)) {
            SITE_ID = "YOUR_SITE_ID_YUEWAN";
        }else if(AppConst.CHANNEL_HUANYUE.equals(channel)){
            SITE_ID = "YOUR_SITE_ID_HUANYUE";
        }else{
            SITE_ID = "YOUR_SITE_ID_DEFAULT";
        }
        return SITE_ID;
    }

    public static String getAppid(Context context){
        String channel = AndroidUtil.getChannelString(context);
        if (AppConst.CHANNEL_YUEWAN.equals(channel)) {
            APPID = "YOUR_APP_ID_YUEWAN";
        }else if(AppConst.CHANNEL_HUANYUE.equals(channel)){
            APPID = "YOUR_APP_ID_HUANYUE";
        }else{
            APPID = "YOUR_APP_ID_DEFAULT";
        }
        return APPID;
    }

    /**
     * The slot getters make the same three-way choice but keep no state, so calling them in any
     * order gives the same answers.
     */
    public static String getGROMORE_AD_SPLASH(Context context){
        String channel = AndroidUtil.getChannelString(context);
        if (AppConst.CHANNEL_YUEWAN.equals(channel)) {
            return "YOUR_SPLASH_CODE_ID_YUEWAN";
        }else if(AppConst.CHANNEL_HUANYUE.equals(channel)){
            return "YOUR_SPLASH_CODE_ID_HUANYUE";
        }else{
            return "YOUR_SPLASH_CODE_ID_DEFAULT";
        }
    }

    public static String getGROMORE_CODE_SPLASH_BOTTOM(Context context){
        String channel = AndroidUtil.getChannelString(context);
        if (AppConst.CHANNEL_YUEWAN.equals(channel)) {
            return "YOUR_SPLASH_BOTTOM_CODE_ID_YUEWAN";
        }else if(AppConst.CHANNEL_HUANYUE.equals(channel)){
            return "YOUR_SPLASH_BOTTOM_CODE_ID_HUANYUE";
        }else{
            return "YOUR_SPLASH_BOTTOM_CODE_ID_DEFAULT";
        }
    }

    public static String getGROMORE_AD_INTERSTITIAL_HALF(Context context){
        String channel = AndroidUtil.getChannelString(context);
        if (AppConst.CHANNEL_YUEWAN.equals(channel)) {
            return "YOUR_INTERSTITIAL_CODE_ID_YUEWAN";
        }else if(AppConst.CHANNEL_HUANYUE.equals(channel)){
            return "YOUR_INTERSTITIAL_CODE_ID_HUANYUE";
        }else{
            return "YOUR_INTERSTITIAL_CODE_ID_DEFAULT";
        }
    }

    public static String getGROMORE_AD_BANNER(Context context){
        String channel = AndroidUtil.getChannelString(context);
        if (AppConst.CHANNEL_YUEWAN.equals(channel)) {
            return "YOUR_BANNER_CODE_ID_YUEWAN";
        }else if(AppConst.CHANNEL_HUANYUE.equals(channel)){
            return "YOUR_BANNER_CODE_ID_HUANYUE";
        }else{
            return "YOUR_BANNER_CODE_ID_DEFAULT";
        }
    }

    public static String getGROMORE_AD_REWARDED(Context context){
        String channel = AndroidUtil.getChannelString(context);
        if (AppConst.CHANNEL_YUEWAN.equals(channel)) {
            return "YOUR_REWARDED_CODE_ID_YUEWAN";
        }else if(AppConst.CHANNEL_HUANYUE.equals(channel)){
            return "YOUR_REWARDED_CODE_ID_HUANYUE";
        }else{
            return "YOUR_REWARDED_CODE_ID_DEFAULT";
        }
    }

    /**
     * Unlike the other getters, yuewan and huanyue get the same draw identifier here; only other
     * channels get a different one.
     */
    public static String getGROMORE_AD_DRAW(Context context){
        String channel = AndroidUtil.getChannelString(context);
        if (AppConst.CHANNEL_YUEWAN.equals(channel)) {
            return "YOUR_DRAW_CODE_ID_SHARED";
        }else if(AppConst.CHANNEL_HUANYUE.equals(channel)){
            return "YOUR_DRAW_CODE_ID_SHARED";
        }else{
            return "YOUR_DRAW_CODE_ID_DEFAULT";
        }
    }

    public static String getDRAMA_REWARDED_AD_CODE_ID(Context context){
        String channel = AndroidUtil.getChannelString(context);
        if (AppConst.CHANNEL_YUEWAN.equals(channel)) {
            return "YOUR_DRAMA_REWARDED_CODE_ID_YUEWAN";
        }else if(AppConst.CHANNEL_HUANYUE.equals(channel)){
            return "YOUR_DRAMA_REWARDED_CODE_ID_HUANYUE";
        }else{
            return "YOUR_DRAMA_REWARDED_CODE_ID_DEFAULT";
        }
    }
}
