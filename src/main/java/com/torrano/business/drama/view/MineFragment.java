/*
 * Builds the "mine" tab: a guest or WeChat nickname, wallet and gold balances, VIP status, and
 * links to the withdraw, settings, agreement, privacy, about and VIP pages. onCreateView inflates
 * the layout, adds a flavour-specific balance header and wires the click handlers. intiData fills
 * the nickname, login buttons and balances, and it runs on view creation, on resume and whenever
 * the tab becomes visible. It depends on mview and mthis, which only onCreateView sets. On listed
 * test devices, tapping the nickname picks the server base URL and saves it.
 */
package com.torrano.business.drama.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrano.R;
import com.torrano.activity.AboutUsActivity;
import com.torrano.activity.SettingActivity;
import com.torrano.activity.VipPayActivity;
import com.torrano.activity.WithdrawActivity;
import com.torrano.activity.WithdrawListActivity;
import com.torrano.ad.AppConst;
import com.torrano.util.DdUtil;
import com.torrano.util.ICallBackObj;
import com.torrano.util.MonUtil;

import framework.util.AndroidUtil;
import framework.util.BaseFragment;
import framework.util.IChoiceCallBack;
import framework.util.VipUtil;
import framework.util.WxUtil;

import org.json.JSONException;

public class MineFragment extends BaseFragment {

    private String TAG = "MineFragment";

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;

    public MineFragment() {
    }

    @SuppressWarnings("unused")
    public static MineFragment newInstance(int columnCount) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Root view and host activity, both set in onCreateView; intiData does nothing until mthis is
     * non-null.
     */
    private View mview;
    private Activity mthis;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.mine_tab, container, false);
        mthis = getActivity();
        ttdp_user_nickname = mview.findViewById(R.id.ttdp_user_nickname);
        goldAmount = mview.findViewById(R.id.goldAmount);
        walletAmount = mview.findViewById(R.id.walletAmount);
        // Guest label plus the device OAID on a second line; any text of 30 or more characters is
        // cut to 30 and "..." is added, so a 40-character string shows as 33.
        String nickTxt = "游客" + "\n" + AndroidUtil.getOAID(getContext());
        if (nickTxt.length() >= 30) {
            nickTxt = nickTxt.substring(0, 30) + "...";
        }

        ttdp_user_nickname.setText(nickTxt);
        LinearLayout rl_top = mview.findViewById(R.id.rl_top_outer);

        // Each flavour adds its own balance header into rl_top, then rebinds the balance fields to
        // views inside that header; only the non-duoduo branch rebinds goldAmount.
        if (AppConst.isDuoduo(mthis)) {
            View v = DdUtil.addView(mthis, rl_top, R.layout.layout_assets_head_duoduo);
            walletAmount = v.findViewById(R.id.walletAmount);
            mview.findViewById(R.id.walletAmount).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent it = new Intent(mthis, WithdrawListActivity.class);
                    // tabSel 0 opens the withdraw list on its first tab here, while the other
                    // flavour passes 1.
                    it.putExtra("tabSel", 0);
                    mthis.startActivity(it);
                }
            });
        } else {
            View v = DdUtil.addView(mthis, rl_top, R.layout.layout_assets_head);
            goldAmount = v.findViewById(R.id.goldAmount);
            walletAmount = v.findViewById(R.id.walletAmount);
            mview.findViewById(R.id.walletAmount).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent it = new Intent(mthis, WithdrawListActivity.class);
                    it.putExtra("tabSel", 1);
                    mthis.startActivity(it);
                }
            });
        }

        // test devices may switch the server base url
        if (DdUtil.getTestOaids().contains(AndroidUtil.getOAID(mthis))) {
            ttdp_user_nickname.setText(DdUtil.urlPre);
            ttdp_user_nickname.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final String[] strs = new String[]{"https://rest.app.example/prod-api", "http://dev.app.example", "http://rest.app.example:7080", "http://rest.app.example:8088", "http://192.168.2.57:8080"};
                    DdUtil.showChoiceDialog(mthis, strs, new IChoiceCallBack() {
                        @Override
                        public void OnCallBack(int v) {
                            // Ignores any index outside the URL array so an unexpected choice
                            // leaves the current base URL unchanged.
                            if (v < strs.length) {
                                DdUtil.urlPre = strs[v];
                                // Stored under URLPRE along with the in-memory value.
                                DdUtil.dput(mthis, AppConst.URLPRE, DdUtil.urlPre);
                                ttdp_user_nickname.setText(DdUtil.urlPre);
                            }
                        }
                    });
                }
            });
        }

        mview.findViewById(R.id.wx_log_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WxUtil.toLoginWx(mthis, null);
            }
        });
        // Copied to a final local so the logout handler can restore the guest label after nickname
        // updates.
        final String finalNickTxt = nickTxt;
        mview.findViewById(R.id.wx_logout_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // After logout, the guest text comes back and the login button shows in place of
                // the logout button, reversing what intiData does for a stored nickname.
                WxUtil.logoutWx();
                ttdp_user_nickname.setText(finalNickTxt);
                mview.findViewById(R.id.wx_log_btn).setVisibility(View.VISIBLE);
                mview.findViewById(R.id.wx_logout_btn).setVisibility(View.GONE);
            }
        });

        // Runs before the remaining listeners are attached, so the balance request starts as soon
        // as the view exists.
        intiData();
        rl_top.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DdUtil.go(getActivity(), WithdrawActivity.class);
            }
        });
        // Gold amount is present in some layouts only, so its click handler is attached only when
        // the view is found.
        if (mview.findViewById(R.id.goldAmount) != null) {
            mview.findViewById(R.id.goldAmount).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent it = new Intent(mthis, WithdrawListActivity.class);
                    it.putExtra("tabSel", 0);
                    mthis.startActivity(it);
                }
            });
        }
        mview.findViewById(R.id.rl_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DdUtil.go(getActivity(), SettingActivity.class);
            }
        });
        mview.findViewById(R.id.img_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DdUtil.go(getActivity(), SettingActivity.class);
            }
        });
        mview.findViewById(R.id.rl_agreement).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DdUtil.toWeb(getActivity(), "用户协议", AppConst.URL_AGREEMENT);
            }
        });
        mview.findViewById(R.id.rl_privacy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DdUtil.toWeb(getActivity(), "隐私政策", AppConst.URL_PRIVACY);
            }
        });
        mview.findViewById(R.id.rl_aboutus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DdUtil.go(getActivity(), AboutUsActivity.class);
            }
        });
        mview.findViewById(R.id.vip_open).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DdUtil.go(mthis, VipPayActivity.class);
            }
        });
        // Passes the finished view to the base class after every listener is set.
        super.onCreateViewBase(mview);

        return mview;
    }

    TextView walletAmount;
    TextView goldAmount;
    TextView ttdp_user_nickname;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            intiData();
            if (isFirstShow) {
                isFirstShow = false;
            }
        }
    }

    boolean isFirstShow = true;

    /**
     * Shows a stored WeChat nickname and then fetches balances. It stops at once when mthis is
     * null, which holds while the view has not been created yet.
     */
    private void intiData() {
        if (mthis != null) {
            String nickname = DdUtil.dget(mthis, AppConst.USER_NICKNAME);

            // An empty stored nickname means no WeChat login, so the guest text and the login
            // button stay as they are.
            if (nickname.length() > 0) {
                ttdp_user_nickname.setText("微信用户：" + nickname);
                mview.findViewById(R.id.wx_log_btn).setVisibility(View.GONE);
                mview.findViewById(R.id.wx_logout_btn).setVisibility(View.VISIBLE);

            }
            // The callback reads the balances from MonUtil's static fields instead of from its
            // argument, which goes only to the VIP UI setup; a JSONException there is printed and
            // the balances stay shown.
            MonUtil.getBalance(mthis, new ICallBackObj() {
                public void OnCallBack(Object o) {
                    walletAmount.setText(DdUtil.formatMoney(MonUtil.walletAmount));
                    if (goldAmount != null) {
                        goldAmount.setText(DdUtil.formatMoney(MonUtil.goldAmount));
                    }
                    try {
                        VipUtil.initVipUi(mthis, o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so balances and login state reflect changes made in other
        // activities.
        intiData();
    }
}
