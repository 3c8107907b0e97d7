/*
 * Handles WeChat's auth answer: handleIntent routes it to onResp, which sends the auth code to
 * /personal/wxLogin through DdUtil.getJson. A code-200 reply that carries data stores the nickname
 * under USER_NICKNAME, which WxUtil treats as logged in. Every outcome handled in onResp,
 * onGetBinError or onGetFinish ends in done, which posts the WxEvent for WxUtil's listener and
 * closes this screen.
 */
package tcht.duoduo.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torrano.ad.AppConst;
import com.torrano.common.utility.bus.Bus;
import com.torrano.common.utility.bus.event.WxEvent;
import com.torrano.util.DdUtil;

import framework.util.OnCallBack;
import framework.util.WxUtil;

import org.json.JSONObject;

/**
 * Receives WeChat's auth answer and exchanges its code at the backend for the user.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls onReq or onResp on this activity with what the launching intent
        // carries.
        WXAPIFactory.createWXAPI(this, WxUtil.WX_APP_ID, false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Anything but a successful auth answer reports failure at once without contacting the
        // backend.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            done(false);
            return;
        }
        JSONObject params = DdUtil.setJson(null, "code", ((SendAuth.Resp) resp).code);
        DdUtil.getJson(this, "/personal/wxLogin", params, new OnCallBack() {
            @Override
            public void onGet(int percent) {
            }

            @Override
            public void onGetBinError(String msg) {
                done(false);
            }

            @Override
            public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                JSONObject data = json.optJSONObject("data");
                // Success needs both code 200 and a data object; for example, code 200 without
                // data still counts as failure and shows the server's error message.
                boolean ok = json.optInt("code") == 200 && data != null;
                if (ok) {
                    DdUtil.dput(WXEntryActivity.this, AppConst.USER_NICKNAME, data.optString("nickname"));
                } else {
                    DdUtil.showErrMsg(WXEntryActivity.this, json);
                }
                done(ok);
            }
        });
    }

    private void done(boolean isSuccess) {
        // Posts the result for the waiting listener, then closes this screen, which sets no layout
        // of its own.
        Bus.getInstance().sendEvent(new WxEvent(isSuccess));
        finish();
    }
}
