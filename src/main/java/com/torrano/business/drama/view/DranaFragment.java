/*
 * Builds the profile tab by inflating the mine_tab layout and labelling the user as a guest
 * followed by the device OAID. Its rows open the withdrawal, settings and about screens through
 * DdUtil.go, and the user agreement and privacy policy pages through DdUtil.toWeb. newInstance
 * stores a column count in the fragment arguments.
 */
package com.torrano.business.drama.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrano.R;
import com.torrano.activity.AboutUsActivity;
import com.torrano.activity.SettingActivity;
import com.torrano.activity.WithdrawActivity;
import com.torrano.ad.AppConst;
import com.torrano.util.DdUtil;

import framework.util.AndroidUtil;

public class DranaFragment extends Fragment {

    private View mview;
    private String TAG = "MineFragment";
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    TextView ttdp_user_nickname;

    boolean isFirstShow=true;

    public DranaFragment() {
    }

    /**
     * Puts the column count in the arguments Bundle, which Android keeps and restores with the
     * fragment when the system recreates it.
     */
    public static DranaFragment newInstance(int columnCount) {
        DranaFragment fragment = new DranaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.mine_tab, container, false);

        ttdp_user_nickname=mview.findViewById(R.id.ttdp_user_nickname);
        // The displayed name is the guest prefix plus the identifier AndroidUtil.getOAID returns
        // for this context.
        ttdp_user_nickname.setText("游客 "+AndroidUtil.getOAID(getContext()));

        // Some ids come from the tcht.duoduo.app resource class rather than com.torrano.R, so
        // views with those ids must exist in the inflated mine_tab layout.
        mview.findViewById(tcht.duoduo.app.R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.go(getActivity(),WithdrawActivity.class);
            }
        });
        mview.findViewById(R.id.rl_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.go(getActivity(), SettingActivity.class);
            }
        });

        mview.findViewById(tcht.duoduo.app.R.id.rl_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The titles passed to toWeb are user agreement and privacy policy; the matching
                // URLs come from AppConst.
                DdUtil.toWeb(getActivity(),"用户协议", AppConst.URL_AGREEMENT);
            }
        });
        mview.findViewById(tcht.duoduo.app.R.id.rl_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.toWeb(getActivity(),"隐私政策", AppConst.URL_PRIVACY);
            }
        });
        mview.findViewById(R.id.rl_aboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.go(getActivity(), AboutUsActivity.class);
            }
        });

        return mview;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFirstShow) {
            isFirstShow=false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

}
