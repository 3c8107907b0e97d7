/*
 * Starts WeChat login and gates actions behind it. A non-empty stored USER_NICKNAME counts as
 * logged in; otherwise the login screen opens and a one-shot bus listener waits for the WxEvent
 * that WXEntryActivity posts. logoutWx clears the nickname, so the next toLoginWx goes through
 * login again.
 */
package framework.util;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torrano.PlayletApplication;
import com.torrano.activity.WxLoginActivity;
import com.torrano.ad.AppConst;
import com.torrano.common.utility.bus.Bus;
import com.torrano.common.utility.bus.BusEvent;
import com.torrano.common.utility.bus.IBusListener;
import com.torrano.common.utility.bus.event.WxEvent;
import com.torrano.util.DdUtil;
import com.torrano.util.ICallBack;

/**
 * WeChat login: the auth answer arrives in tcht.duoduo.app.wxapi.WXEntryActivity, which stores
 * USER_NICKNAME and posts WxEvent.
 */
public class WxUtil {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static void loginWx(Activity activity) {
        // The auth answer does not come back from this call; WeChat delivers it to
        // WXEntryActivity.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    /**
     * Runs the callback at once when logged in; else opens the login screen and runs it after a
     * successful WxEvent.
     */
    public static void toLoginWx(Activity activity, final ICallBack callBack) {
        // A logged-in user gets the callback at once, on the caller's thread, and no screen opens.
        if (DdUtil.dget(activity, AppConst.USER_NICKNAME).length() > 0) {
            if (callBack != null) {
                callBack.OnCallBack();
            }
            return;
        }
        // The listener is added before the login screen opens, so a quick WxEvent cannot arrive
        // before anyone is listening.
        Bus.getInstance().addListener(new IBusListener() {
            @Override
            public void onBusEvent(BusEvent event) {
                if (event instanceof WxEvent) {
                    // The listener removes itself on the first WxEvent whatever its outcome, so a
                    // failed login leaves no listener behind and a later login cannot fire this
                    // callback a second time.
                    Bus.getInstance().removeListener(this);
                    if (((WxEvent) event).isSuccess && callBack != null) {
                        callBack.OnCallBack();
                    }
                }
            }
        });
        DdUtil.go(activity, WxLoginActivity.class);
    }

    public static void logoutWx() {
        DdUtil.dput(PlayletApplication.instance, AppConst.USER_NICKNAME, "");
    }
}
