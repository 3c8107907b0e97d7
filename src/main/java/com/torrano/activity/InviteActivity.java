/*
 * Reads the invite code from the local store through DdUtil and shows it. The copy button puts the
 * code on the system clipboard and confirms with a centred toast.
 */
package com.torrano.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrano.R;
import com.torrano.util.DdUtil;

/**
 * 邀请好友: shows and copies the device's invite code.
 */
public class InviteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.invite_activity);
        super.onCreate(savedInstanceState);
        DdUtil.setTitle(this, "邀请好友");
        ((TextView) findViewById(R.id.inviteCode)).setText(DdUtil.getInviteCode(this));
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The code is read again from the store at click time rather than from the
                // TextView; a blank store copies blank text. The clip label is fixed and only the
                // text is pasted.
                cmb.setPrimaryClip(ClipData.newPlainText("label", DdUtil.getInviteCode(mthis)));
                DdUtil.showTipWin(mthis, "已复制到剪贴板");
            }
        });
    }
}
