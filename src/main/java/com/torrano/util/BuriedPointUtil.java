/*
 * Reports ad events and usage time to the monitor endpoints through DdUtil.getJson, with no
 * loading indicator. AdLog builds a JSON body from the ad id, status, type and device id, and may
 * store a new app id and invite code from the reply. TimeLog sends the usage seconds, records the
 * call time in timeLogLast and counts consecutive calls made while the app is in the background.
 */
package com.torrano.util;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;

import framework.util.AndroidUtil;
import framework.util.OnCallBack;

import java.util.Date;

import org.json.JSONObject;

/**
 * 穿山甲埋点工具类
 */
public class BuriedPointUtil {
    /**
     * Wall-clock millis of the last TimeLog call; it starts at class load time.
     */
    public static long timeLogLast = new Date().getTime();
    /**
     * Consecutive TimeLog calls made while the app is not in the foreground; any foreground call
     * resets it to 0.
     */
    static int isAppNotOnForegroundCnt = 0;

    // 穿山甲监控功能 adStatus 1 初始化激励广告 2 播放视频 3点击视频
    public static void AdLog(final Context context, String adId, String adStatus, String adType) {
        // Sends no additionalParam, so that key is left out of the body.
        AdLog(context, adId, adStatus, adType, null);
    }

    public static void AdLog(final Context mContext, String adId, String adStatus, String adType, String additionalParam) {
        try {
            JSONObject params = DdUtil.setJson(null, "adId", adId);
            DdUtil.setJson(params, "adStatus", adStatus);
            DdUtil.setJson(params, "adType", adType);
            DdUtil.setJson(params, "deviceId", AndroidUtil.getAppId(mContext));
            if (additionalParam != null) {
                DdUtil.setJson(params, "additionalParam", additionalParam);
            }
            DdUtil.getJson(mContext, "/monitor/addAdvertis", params, DdUtil.LoadingType.NOLOADING, new OnCallBack() {
                @Override
                public void onGet(int per) {
                }

                @Override
                public void onGetBinError(String e) {
                    DdUtil.log("网络访问>>> 出错: " + e);
                }

                @Override
                public void onGetFinish(String url, JSONObject response, AjaxStatus ajaxStatus) {
                    try {
                        // The reply may carry appid and inviteCode under data; each one found is
                        // stored, and an error while reading a malformed reply is only printed.
                        if (response.has("data")) {
                            JSONObject data = response.getJSONObject("data");
                            if (data.has("appid")) {
                                AndroidUtil.setAppId(data.getString("appid"));
                            }
                            if (data.has("inviteCode")) {
                                DdUtil.setInviteCode(mContext, data.getString("inviteCode"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are rethrown unchecked, so they reach
            // the caller rather than being swallowed.
            throw new RuntimeException(e);
        }
    }

    public static void TimeLog(final Context context, Long sec) {
        try {
            timeLogLast = new Date().getTime();
            JSONObject params = DdUtil.setJson(null, "deviceId", AndroidUtil.getAppId(context));
            DdUtil.setJson(params, "usage", sec);
            DdUtil.getJson(context, "/monitor/addUsage", params, DdUtil.LoadingType.NOLOADING, new OnCallBack() {
                @Override
                public void onGet(int per) {
                }

                @Override
                public void onGetBinError(String e) {
                }

                @Override
                public void onGetFinish(String url, JSONObject response, AjaxStatus ajaxStatus) {
                }
            });
            //如果2次上不在前端,则直接退出app
            if (!DdUtil.isAppOnForeground(context)) {
                // Example: two background calls in a row raise the count to 2 and exit the app,
                // while a foreground call between them resets it to 0.
                isAppNotOnForegroundCnt++;
                if (isAppNotOnForegroundCnt >= 2) {
                    DdUtil.exit(context);
                }
            } else {
                isAppNotOnForegroundCnt = 0;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
