/*
 * Wraps the wallet, gold, sign-in, withdrawal and payment requests and drives the gold icon
 * widget. Each request goes through DdUtil.getJson with a small JSON body and hands the parsed
 * reply to an ICallBackObj or OnCallBack; the progress and binary-error hooks of the callbacks
 * built here are all empty. getBalance stores the account figures in the static goldAmount and
 * walletAmount, and intiGoldIcon reads them, so labels show whatever the last finished balance
 * request wrote. The reward flow in doGetMonClick chains a reward ad, receiveCash and a balance
 * refresh, then re-runs intiGoldIcon on the same views.
 */
package com.torrano.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.androidquery.callback.AjaxStatus;
import com.torrano.ad.AppConst;

import framework.util.OnCallBack;
import framework.util.VipUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tcht.duoduo.app.R;

public class MonUtil {
    /**
     * Last gold balance from /personal/statistics, written by getBalance and read by intiGoldIcon;
     * it stays 0 until the first balance reply is read.
     */
    public static double goldAmount = 0;

    /**
     * Last wallet balance from the same reply; on the duoduo path intiGoldIcon shows it in
     * txt_mon.
     */
    public static double walletAmount = 0;
    /**
     * Values sent as the type field by addJf; GOLD_TYPE_USETIME is the only one that switches that
     * request to the system loading indicator.
     */
    public static final int GOLD_TYPE_SIGN = 1;
    public static final int GOLD_TYPE_RESIGN = 2;
    public static final int GOLD_TYPE_SIGNBIG = 3;
    public static final int GOLD_TYPE_USETIME = 4;
    public static final int GOLD_TYPE_WATCHTIME = 5;

    /**
     * Posts a cash claim to /welfare/receiveCash without a loading indicator. Both arguments are
     * inserted as quoted strings, so 7 and 0.3 go out as "7" and "0.3"; a value whose text holds a
     * double quote makes the body invalid JSON, and that parse failure is rethrown unchecked
     * before any request is sent.
     */
    public static void receiveCash(Context context, Object deviceWalletTypeId, Object amount, final ICallBackObj Callback) {
        try {
            JSONObject param = new JSONObject("{\n" +
                    "                \"deviceWalletTypeId\": \"" + deviceWalletTypeId + "\",\n" +
                    " \"amount\": \"" + amount + "\"\n" +
                    "             }");

            DdUtil.getJson(context, "/welfare/receiveCash", param, DdUtil.LoadingType.NOLOADING, new OnCallBack() {
                @Override
                public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                    // Runs before the caller's callback on each finished reply; the callback then
                    // gets the whole reply, not just its data part.
                    DdUtil.showErrMsg(context,json);
                    if (Callback != null) {
                        Callback.OnCallBack(json);
                    }
                }

                @Override
                public void onGet(int percent) {

                }

                @Override
                public void onGetBinError(String msg) {

                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Refreshes the account figures from /personal/statistics. A null activity returns at once and
     * the callback is never called; otherwise the callback gets the inner data object, and only
     * when every read below succeeds.
     */
    public static void getBalance(Activity activity, final ICallBackObj callback) {
        if (activity == null) {
            return;
        }
        DdUtil.getJson(activity, "/personal/statistics", new OnCallBack() {
            @Override
            public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                try {
                    // getJSONObject throws rather than returning null when data is missing, so
                    // that case lands in the catch and skips the callback; the null test below
                    // never sees null.
                    JSONObject data = json.getJSONObject("data");

                    if (data != null) {
                        if (AppConst.isDuoduo(activity)) {
                            VipUtil.setMemberType(data.getInt("isMember"));
                        }

                        // The statics are written before the video lookup, so a reply with no
                        // video key still updates both balances, although data.get then throws and
                        // the callback is skipped.
                        goldAmount = DdUtil.getDoubleZero(data.get("goldAmount"));
                        walletAmount = DdUtil.getDoubleZero(data.get("walletAmount"));

                        Object video = data.get("video");
                        // A non-empty video value opens that drama's detail screen and reports the
                        // click; this happens on every balance refresh whose reply carries it.
                        if (!DdUtil.isnull(DdUtil.getStr(video))) {
                            VodUtils.toDetail(activity, DdUtil.getLong(video));
                            updateClickVideo(activity, video);
                        }

                        if (callback != null) {
                            callback.OnCallBack(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGet(int percent) {

            }

            @Override
            public void onGetBinError(String msg) {

            }
        });
    }

    /**
     * Reports a video to /monitor/updateClickVideo as a quoted string; the reply is only logged,
     * and a body that fails to parse is rethrown unchecked.
     */
    public static void updateClickVideo(Activity activity, Object video) {
        JSONObject param = null;
        try {
            param = new JSONObject("{\n" +
                    "                \"video\": \"" + video + "\"\n" +
                    "             }");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        DdUtil.getJson(activity, "/monitor/updateClickVideo", param, new OnCallBack() {
            @Override
            public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                DdUtil.log(json);
            }

            @Override
            public void onGet(int percent) {

            }

            @Override
            public void onGetBinError(String msg) {

            }
        });
    }

    /**
     * A null view means all labels are looked up in the activity's own layout.
     */
    public static void intiGoldIcon(Activity act) {
        intiGoldIcon(act, null);
    }

    /**
     * Set to false once a non-duoduo balance refresh in intiGoldIcon has finished.
     */
    static boolean isFirstLoadGold = true;

    /**
     * Fills and wires the gold widget found in mview, or in act when mview is null. Only the two
     * labels checked below are tested for presence; without either one the method does nothing,
     * and the remaining views are assumed present.
     */
    public static void intiGoldIcon(Activity act, View mview) {
        View rl_gold_icon;
        View img_gold_icon_static;
        TextView txt_under_img_gold_icon;
        TextView txt_under_img_gold_icon_tran;
        TextView txt_under_img_gold_icon_static;
        if (mview != null) {
            rl_gold_icon = mview.findViewById(R.id.rl_gold_icon);
            img_gold_icon_static = mview.findViewById(com.torrano.R.id.img_gold_icon_static);
            txt_under_img_gold_icon = mview.findViewById(com.torrano.R.id.txt_under_img_gold_icon);
            txt_under_img_gold_icon_tran = mview.findViewById(com.torrano.R.id.txt_under_img_gold_icon_tran);
            txt_under_img_gold_icon_static = mview.findViewById(com.torrano.R.id.txt_under_img_gold_icon_static);
        } else {
            rl_gold_icon = act.findViewById(R.id.rl_gold_icon);
            img_gold_icon_static = act.findViewById(com.torrano.R.id.img_gold_icon_static);
            txt_under_img_gold_icon = act.findViewById(com.torrano.R.id.txt_under_img_gold_icon);
            txt_under_img_gold_icon_tran = act.findViewById(com.torrano.R.id.txt_under_img_gold_icon_tran);
            txt_under_img_gold_icon_static = act.findViewById(com.torrano.R.id.txt_under_img_gold_icon_static);
        }
        if (txt_under_img_gold_icon == null) {
            return;
        }
        if (txt_under_img_gold_icon_static == null) {
            return;
        }
        // The duoduo build shows a next-reward counter and the wallet balance instead of gold. It
        // sends two independent requests, wallet types and balance, whose replies may arrive in
        // either order, and returns so the gold labels below stay untouched.
        if (AppConst.isDuoduo(act)) {
            getWalletType(act, new ICallBackObj() {
                @Override
                public void OnCallBack(Object obj) {
                    try {
                        JSONObject jobj = (JSONObject) obj;
                        JSONArray types = jobj.getJSONObject("data").getJSONArray("walletTypeList");
                        int todayAdvertisCount = jobj.getJSONObject("data").getInt("todayAdvertisCount");
                        // Defaults kept when every wallet type is received or the list is empty:
                        // number 99 keeps the icon waiting unless 99 or more ads were watched
                        // today, in which case a click claims with id "0", and the counter text is
                        // not rewritten.
                        String mon = "0";
                        String id = "0";
                        int number = 99;
                        // first wallet type not yet received is the next reward
                        for (int i = 0; i < types.length(); i++) {
                            JSONObject walletType = types.getJSONObject(i);
                            if (walletType.getBoolean("receive")) {
                                continue;
                            } else {
                                number = walletType.getInt("number");
                                mon = DdUtil.formatMoney(walletType.get("amount"));
                                id = DdUtil.getStr(walletType.get("id"));
                                // The counter reads today's ad count over the target, for example
                                // 3 / 5.
                                txt_under_img_gold_icon_static.setText( todayAdvertisCount + " / " + number);
                                break;
                            }
                        }
                        // Example: 3 ads watched and the first unreceived type needs 5, so 3 < 5
                        // and a click shows a dialog carrying 5 - 3 = 2; with 5 watched, a click
                        // starts the reward flow instead.
                        if (todayAdvertisCount < number) {
                            // Anonymous classes need effectively final locals, hence this copy of
                            // number, which the loop reassigns.
                            int finalNumber = number;
                            img_gold_icon_static.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DdUtil.showDialogMonErr(act, "再看 " + (finalNumber - todayAdvertisCount) + " 次广告后领取",null);
                                }
                            });
                            return;
                        }
                        // The same effectively final copies for mon and id.
                        String mon2 = mon;
                        String id2 = id;
                        img_gold_icon_static.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doGetMonClick(act, mview, id2, mon2);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            getBalance(act, new ICallBackObj() {
                @Override
                public void OnCallBack(Object obj) {
                    // Looked up in the same container as the other labels; walletAmount has just
                    // been written by getBalance.
                    TextView txt_mon = mview != null
                            ? mview.findViewById(com.torrano.R.id.txt_mon)
                            : act.findViewById(com.torrano.R.id.txt_mon);
                    txt_mon.setText(DdUtil.formatMoney(walletAmount) + "元");
                }
            });
            return;
        }
        // Other builds show the cached gold figure first, then refresh it and compare with the
        // value held before the request.
        txt_under_img_gold_icon.setText(DdUtil.formatMoney(goldAmount));
        txt_under_img_gold_icon_static.setText(DdUtil.formatMoney(goldAmount));
        txt_under_img_gold_icon_tran.setText(DdUtil.formatMoney(goldAmount));
        double goldAmountOld = goldAmount;
        getBalance(act, new ICallBackObj() {
            @Override
            public void OnCallBack(Object obj) {
                // A rise, for example 120 to 150 after a reward, plays the shake animation and
                // writes the new figure only when it ends; an equal or lower figure is written at
                // once.
                if (goldAmount > goldAmountOld) {
                    DdUtil.animShakeGold(act,mview,new ICallBack(){
                        @Override
                        public void OnCallBack() {
                            txt_under_img_gold_icon.setText(DdUtil.formatMoney(goldAmount));
                            txt_under_img_gold_icon_static.setText(DdUtil.formatMoney(goldAmount));
                            txt_under_img_gold_icon_tran.setText(DdUtil.formatMoney(goldAmount));
                        }
                    });
                }else{
                    txt_under_img_gold_icon.setText(DdUtil.formatMoney(goldAmount));
                    txt_under_img_gold_icon_static.setText(DdUtil.formatMoney(goldAmount));
                    txt_under_img_gold_icon_tran.setText(DdUtil.formatMoney(goldAmount));
                }
                isFirstLoadGold = false;
                // Both click targets are wired only after a balance reply is read, so until then
                // they keep any earlier listener; each calls DdUtil.toHomeIdx with index 2.
                rl_gold_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DdUtil.toHomeIdx(act, 2);
                    }
                });
                img_gold_icon_static.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DdUtil.toHomeIdx(act, 2);
                    }
                });
            }
        });
    }

    /**
     * The same flow with no caller callback.
     */
    public static void doGetMonClick(Activity act, View mview, String id, String amount) {
        doGetMonClick(act, mview, id, amount, null);
    }

    /**
     * Runs the reward flow: once AdUtil.showRewardAd calls back, the claim is sent with the given
     * wallet type id and amount, the outcome dialog is shown, and the balance is refreshed before
     * the widget is rebuilt.
     */
    public static void doGetMonClick(Activity act, View mview, String id, String amount, ICallBackObj callback) {
        AdUtil.showRewardAd(act, null, new ICallBackObj() {
            @Override
            public void OnCallBack(Object obj) {
                receiveCash(act, id, amount, new ICallBackObj() {
                    @Override
                    public void OnCallBack(Object obj) {
                        try {
                            JSONObject jobj = (JSONObject) obj;
                            // Only code 200 counts as success; any other code shows the server's
                            // msg. A missing code or msg skips the dialog; the refresh below still
                            // runs.
                            if (jobj.getInt("code") == 200) {
                                DdUtil.showDialogMonSucc(act, null);
                            } else {
                                DdUtil.showDialogMonErr(act, jobj.getString("msg"),null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whatever the claim outcome, even when the reply could not be read.
                        // intiGoldIcon then sends its own wallet type and balance requests, and
                        // the caller's callback gets the data object from this first refresh.
                        getBalance(act, new ICallBackObj() {
                            @Override
                            public void OnCallBack(Object obj) {
                                MonUtil.intiGoldIcon(act, mview);
                                if (callback != null) {
                                    callback.OnCallBack(obj);
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Fetches the wallet reward types with a fixed type of "2" and no loading indicator; the full
     * reply reaches the callback, and a parse failure of the fixed body only prints a trace.
     */
    public static void getWalletType(Context context, final ICallBackObj Callback) {
        try {
            JSONObject param = new JSONObject("{\n" +
                    "                \"type\": \"2\"\n" +
                    "             }");

            DdUtil.getJson(context, "/welfare/getWalletType", param, DdUtil.LoadingType.NOLOADING, new OnCallBack() {
                @Override
                public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                    if (Callback != null) {
                        Callback.OnCallBack(json);
                    }
                }

                @Override
                public void onGet(int percent) {

                }

                @Override
                public void onGetBinError(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a payment order for the member type at /pay/aliAppPay and hands the order string
     * found under data to PayTask.payV2.
     */
    public static void pay(final Activity activity, int memberTypeId, final ICallBackObj callBack) {
        try {
            JSONObject param = new JSONObject("{\n" +
                    "                \"memberTypeId\": \"" + memberTypeId + "\"\n" +
                    "             }");

            DdUtil.getJson(activity, "/pay/aliAppPay", param, new OnCallBack() {
                @Override
                public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                    try {
                        String orderInfo = json.getString("data");

                        // payV2 blocks until the payment screen finishes, so it runs on a new
                        // thread; the callback is called on that thread with the result map, so
                        // view updates in it must be moved to the main thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(activity);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                if (callBack != null) {
                                    callBack.OnCallBack(result);
                                }
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (Exception e) {
                        // No order to pay: the server's message is shown instead.
                        e.printStackTrace();
                        // A reply without a data string leads here, so the server's message is
                        // shown and the callback is never called.
                        DdUtil.showErrMsg(activity, json);
                    }
                }

                @Override
                public void onGet(int percent) {

                }

                @Override
                public void onGetBinError(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shortcut with an empty signDate and deviceGoldTypeId -1.
     */
    public static void addJf(Context context, int type, OnCallBack Callback) {
        addJf(context, "", type, -1, Callback);
    }

    /**
     * Sends a gold or sign-in entry to /welfare/sign. Every field is quoted, so type 4 through the
     * shortcut sends type "4" and deviceGoldTypeId "-1". If the body cannot be parsed, the empty
     * object created above is sent instead, and the caller's OnCallBack gets the reply directly.
     */
    public static void addJf(Context context, String signDate, int type, int deviceGoldTypeId, OnCallBack Callback) {
        JSONObject param = new JSONObject();
        DdUtil.LoadingType loadingtype = DdUtil.LoadingType.NOLOADING;
        if (type == MonUtil.GOLD_TYPE_USETIME) {
            loadingtype = DdUtil.LoadingType.SYSTEMLOADING;
        }
        try {
            param = new JSONObject("{\n" +
                    "                \"type\": \"" + type + "\",\n" +
                    "                \"deviceGoldTypeId\": \"" + deviceGoldTypeId + "\",\n" +
                    "                \"signDate\": \"" + signDate + "\"\n" +
                    "             }");
        } catch (Exception e) {
            e.printStackTrace();
        }

        DdUtil.getJson(context, "/welfare/sign", param, loadingtype, Callback);
    }

    /**
     * Fetches the available cash-out types and passes the full reply to the callback.
     */
    public static void getCashoutTypeList(Context context, final ICallBackObj Callback) {
        DdUtil.getJson(context, "/withdraw/getCashoutTypeList", new OnCallBack() {
            @Override
            public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                if (Callback != null) {
                    Callback.OnCallBack(json);
                }
            }

            @Override
            public void onGet(int percent) {

            }

            @Override
            public void onGetBinError(String msg) {

            }
        });
    }

    /**
     * Fetches the latest cash-out record and passes the full reply on.
     */
    public static void getLastCashoutLogInfo(Context context, final ICallBackObj Callback) {
        DdUtil.getJson(context, "/withdraw/getLastCashoutLogInfo", new OnCallBack() {
            @Override
            public void onGetFinish(String url, JSONObject json, AjaxStatus status) {

                if (Callback != null) {
                    Callback.OnCallBack(json);
                }
            }

            @Override
            public void onGet(int percent) {

            }

            @Override
            public void onGetBinError(String msg) {

            }
        });
    }

    /**
     * Submits a withdrawal. type picks the endpoint: "2" maps to createAlipayOrder, "3" to
     * createWxpayOrder, and any other value is used as the path segment as it stands, so type 2
     * posts to /withdraw/createAlipayOrder.
     */
    public static void withdraw(Context context, String cardNo, String idCard, String realName, Object amount, Object type, final ICallBackObj Callback) {
        try {
            // Holds the text of type, used only to choose the endpoint name.
            String url = DdUtil.getStr(type);
            if ("2".equals(url)) {
                type = "createAlipayOrder";
            } else if ("3".equals(url)) {
                type = "createWxpayOrder";
            }

            JSONObject param = new JSONObject();
            // String.valueOf turns a null argument into the text "null", which the server then
            // receives.
            param.put("cardNo", String.valueOf(cardNo));
            param.put("idCard", String.valueOf(idCard));
            // The amount is formatted by DdUtil.formatMoney and sent under the key pay.
            param.put("pay", String.valueOf(DdUtil.formatMoney(amount)));
            param.put("realName", String.valueOf(realName));

            DdUtil.getJson(context, "/withdraw/" + type, param, new OnCallBack() {
                @Override
                public void onGetFinish(String url, JSONObject json, AjaxStatus status) {

                    if (Callback != null) {
                        Callback.OnCallBack(json);
                    }
                }

                @Override
                public void onGet(int percent) {

                }

                @Override
                public void onGetBinError(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
