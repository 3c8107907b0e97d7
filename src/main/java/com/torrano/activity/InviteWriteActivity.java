/*
 * Checks the typed code locally, posts it to the bind endpoint through DdUtil.getJson behind a
 * progress dialog, and closes the screen when the server's own code field is 200.
 */
package com.torrano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.torrano.R;
import com.torrano.util.DdUtil;

import framework.util.OnCallBack;

import org.json.JSONObject;

/**
 * 填写邀请码: sends the inviter's code to the backend.
 */
public class InviteWriteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.invite_write_activity);
        super.onCreate(savedInstanceState);
        DdUtil.setTitle(this, "填写邀请码");
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim drops surrounding spaces, so input made only of spaces counts as empty and
                // is refused before any request.
                String code = ((EditText) findViewById(R.id.edt_invite_code)).getText().toString().trim();
                if (code.length() == 0) {
                    DdUtil.showTip(mthis, "请输入邀请码");
                    return;
                }
                // Passing a params object makes getJson send a POST with the JSON body
                // {"inviteCode": code}; SYSTEMLOADING shows a ProgressDialog that getJson
                // dismisses before either callback runs.
                DdUtil.getJson(mthis, "/personal/bindInviteCode", DdUtil.setJson(null, "inviteCode", code), DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {
                    @Override
                    public void onGet(int percent) {
                    }

                    @Override
                    public void onGetBinError(String msg) {
                        // Reached on transport failures, such as a non-200 HTTP status, a timeout
                        // or a body that is not a JSON object; msg is getJson's error text.
                        DdUtil.showTip(mthis, msg);
                    }

                    @Override
                    public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
                        // An HTTP 200 answer still carries its own code field; only 200 there
                        // counts as success, and data is shown as the message.
                        if (json.optInt("code") == 200) {
                            DdUtil.showTip(mthis, json.optString("data"));
                            finish();
                        } else {
                            // Any other code shows the server's msg through showErrMsg and keeps
                            // the screen open for another try.
                            DdUtil.showErrMsg(mthis, json);
                        }
                    }
                });
            }
        });
    }
}
