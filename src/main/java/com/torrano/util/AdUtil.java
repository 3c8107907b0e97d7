/*
 * Loads and shows ads through TTAdSdk: an express banner, a half-screen interstitial and a
 * rewarded video, each requested with an AdSlot whose code id comes from AdConst. Every call
 * builds a fresh TTAdNative from the shared ad manager and works asynchronously. Results reach the
 * caller only through the ICallBackObj callbacks, after the SDK reports the ad cached, rendered or
 * finished. The banner and the last interstitial are kept in static fields, so their state is
 * shared across the whole process rather than held per screen. Banner and interstitial requests
 * are skipped for VIP users; the rewarded video is not.
 */
package com.torrano.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.torrano.PlayletApplication;
import com.torrano.ad.AdConst;
import com.torrano.ad.AppConst;

import framework.util.VipUtil;

import java.util.List;

/**
 * 穿山甲用到的工具类 原生 banner 激励
 */
public class AdUtil {
    /**
     * Most recently loaded or cached interstitial; it is overwritten by each request's load and
     * cache callbacks.
     */
    static TTFullScreenVideoAd mTTFullScreenVideoAd;
    static boolean mLoadSuccess;
    static boolean mIsLoadedAndShow;
    /**
     * Banner held for reuse: once set, later showBanner calls hand back its view instead of
     * loading again, and a later load destroys it before replacing it.
     */
    public static TTNativeExpressAd mBannerAd;

    //显示原生banner
    public static void showBanner(final Context mContext, final ICallBackObj callBack, final ICallBackObj callBackClose) {
        // Uses LOAD as the load type and the window-derived size chosen by the next overload.
        showBanner(mContext, TTAdLoadType.LOAD, callBack, callBackClose);
    }

    //显示原生banner
    public static void showBanner(final Context mContext, TTAdLoadType ttAdLoadType, final ICallBackObj callBack, final ICallBackObj callBackClose) {
        // The banner is full window width with a 3:1 aspect; for example, a width of 1080 pixels
        // gives 1080 x 360, and integer division drops any remainder.
        int dw = DdUtil.getWindowsWidth(mContext);
        showBanner(mContext, dw, dw / 3, ttAdLoadType, callBack, callBackClose);
    }

    //显示原生banner
    public static void showBanner(final Context mContext, int dw, int dh, TTAdLoadType ttAdLoadType, final ICallBackObj callBack, final ICallBackObj callBackClose) {
        // When VipUtil.isVip returns true, no request is made and this method calls neither
        // callback itself.
        if (VipUtil.isVip(callBackClose)) {
            return;
        }
        if (mBannerAd != null) {//如果已经显示则退出
            if (callBack != null) {
                // The held view is returned synchronously, before this method returns, unlike a
                // fresh load, where the callback runs only after rendering.
                callBack.OnCallBack(mBannerAd.getExpressAdView());
            }
            return;
        }
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
        // Both the image and express accepted sizes are set to dw x dh, and only one ad is
        // requested.
        AdSlot mAdslot = new AdSlot.Builder()
                .setCodeId(AdConst.getGROMORE_AD_BANNER(mContext))
                .setAdCount(1)
                .setImageAcceptedSize(dw, dh)
                .setExpressViewAcceptedSize(dw, dh)
                .setAdLoadType(ttAdLoadType)
                .build();
        mTTAdNative.loadBannerExpressAd(mAdslot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error is only logged; callBack is not invoked, so the caller gets no
                // view.
                DdUtil.log(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list.size() > 0) {
                    // Another load may have filled the field in the meantime, so the older banner
                    // is destroyed before being replaced and only one is held.
                    if (mBannerAd != null) {
                        mBannerAd.destroy();
                    }
                    mBannerAd = list.get(0);
                    bindBannerAdListener(mContext, mBannerAd, callBack, callBackClose);
                    // render is called after the listeners are bound, so onRenderSuccess can pass
                    // the view to callBack.
                    mBannerAd.render();
                }
            }
        });
    }

    private static void bindBannerAdListener(final Context mContext, final TTNativeExpressAd ad, final ICallBackObj callBack, final ICallBackObj callBackClose) {
        // Captured before render, so the logged success or failure time is the template's render
        // duration in ms.
        final long startTime = System.currentTimeMillis();//看下模板渲染时间

        //设置广告互动监听回调
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // On failure callBack does not fire; only the elapsed time is logged.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                if (callBack != null) {
                    callBack.OnCallBack(ad.getExpressAdView());
                }
            }
        });
        //dislike设置
        if (mContext instanceof Activity) {
            ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    callBackClose.OnCallBack(value);
                }

                @Override
                public void onCancel() {
                    TToast.show(mContext, "点击取消 ");
                }

                @Override
                public void onShow() {

                }
            });
        }
        //只有下载类广告才设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        //设置下载监听
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(PlayletApplication.instance, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(PlayletApplication.instance, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(PlayletApplication.instance, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(PlayletApplication.instance, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(PlayletApplication.instance, "点击安装", Toast.LENGTH_LONG);
            }
        });
    }

    //加载插屏
    public static void showInterstitialFullHalf(final Activity context) {
        // With no callback the ad still loads and shows, but the caller is not told when it
        // appears.
        showInterstitialFullHalf(context, null);
    }

    //加载插屏
    public static void showInterstitialFullHalf(final Activity context, final ICallBackObj callBack) {
        if (VipUtil.isVip(callBack)) {
            return;
        }
        mIsLoadedAndShow = true;
        //step2:创建TTAdNative对象，用于调用广告请求接口
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(context);
        //step3:创建广告请求参数AdSlot，竖屏
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConst.getGROMORE_AD_INTERSTITIAL_HALF(context))
                .setOrientation(1)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 700)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();
        //step4:请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // On error nothing is shown and callBack is not called.
                Log.d("loadInterstitialFullHalf", "InterstitialFull onError code = " + code + " msg = " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d("loadInterstitialFullHalf", "InterstitialFull onFullScreenVideoLoaded");
                // The ad is only stored here; showing waits for the cached callback below.
                mTTFullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d("loadInterstitialFullHalf", "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d("loadInterstitialFullHalf", "InterstitialFull onFullScreenVideoCached");
                // The cached ad overwrites the stored one and, once its interaction listener is
                // attached, is shown at once.
                mTTFullScreenVideoAd = ad;
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("loadInterstitialFullHalf", "InterstitialFull onAdShow");
                        // callBack receives the ad itself when it appears; anything it throws is
                        // caught and printed, so the SDK callback completes.
                        try {
                            if (callBack != null) {
                                callBack.OnCallBack(mTTFullScreenVideoAd);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("loadInterstitialFullHalf", "InterstitialFull onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("loadInterstitialFullHalf", "InterstitialFull onAdClose");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("loadInterstitialFullHalf", "InterstitialFull onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("loadInterstitialFullHalf", "InterstitialFull onSkippedVideo");
                    }

                });
                mTTFullScreenVideoAd.showFullScreenVideoAd(context);
            }
        });
    }

    //加载激励视频
    public static void showRewardAd(final Activity context, final ICallBackObj playFinishCallBack, final ICallBackObj rewardArrivedCallBack) {
        // With this overload no additional parameter is logged.
        showRewardAd(context, playFinishCallBack, rewardArrivedCallBack, null);
    }

    //加载激励视频
    public static void showRewardAd(final Activity context, final ICallBackObj playFinishCallBack, final ICallBackObj rewardArrivedCallBack, final String additionalParam) {
        // Unlike the banner and interstitial paths, no VIP check is made here, so a rewarded video
        // is requested on every call.
        mIsLoadedAndShow = true;
        //step2:创建TTAdNative对象，用于调用广告请求接口
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(context);
        AdSlot rewardSlot = new AdSlot.Builder()
                .setCodeId(AdConst.getGROMORE_AD_REWARDED(context))
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTTAdNative.loadRewardVideoAd(rewardSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // No ad to play: the play ends at once, without a reward.
                if (playFinishCallBack != null) {
                    playFinishCallBack.OnCallBack(null);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // Logs status 1 with ad type 2 once the video is cached, passing additionalParam
                // along.
                BuriedPointUtil.AdLog(context, AdConst.getGROMORE_AD_REWARDED(context), "1", "2", additionalParam);
                //广告加载完毕，设置RewardAdInteractionListener后直接调用showRewardVideoAd显示广告
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // A tap on the video bar is logged as status 3, without additionalParam.
                        BuriedPointUtil.AdLog(context, AdConst.getGROMORE_AD_REWARDED(context), "3", "2");
                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {
                        // playFinishCallBack fires on completion, on skip and on load error, so it
                        // marks the end of play whatever the outcome.
                        if (playFinishCallBack != null) {
                            playFinishCallBack.OnCallBack(null);
                        }
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        if (playFinishCallBack != null) {
                            playFinishCallBack.OnCallBack(null);
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean rewardVerify, int rewardAmount, Bundle extraInfo) {
                        // Only a reward the ad network has verified is logged and forwarded.
                        if (!rewardVerify) {
                            return;
                        }
                        // A verified reward is logged as status 2; when AppConst.isDuoduo is true,
                        // CHECK_NEW_UESR_RED_DUODUO is also stored as "1" before
                        // rewardArrivedCallBack is told.
                        BuriedPointUtil.AdLog(context, AdConst.getGROMORE_AD_REWARDED(context), "2", "2");
                        if (AppConst.isDuoduo(context)) {
                            DdUtil.dput(context, AppConst.CHECK_NEW_UESR_RED_DUODUO, "1");
                        }
                        if (rewardArrivedCallBack != null) {
                            rewardArrivedCallBack.OnCallBack(null);
                        }
                    }
                });
                //step6:在获取到广告后展示
                ad.showRewardVideoAd(context);
            }
        });
    }
}
