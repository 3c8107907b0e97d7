/*
 * Shows the user's drama watch history as a preview row of the first three returned entries, plus
 * a full RecyclerView list fed by MyHistoryRecyclerViewAdapter. Loading goes through intiList,
 * which asks DPSdk for the history and runs only once the SDK has started. It is triggered from
 * onCreateView, onResume, the visibility hint and a bus listener that waits for a successful
 * DPStartEvent. A saved string of the last list and the isFirstShow flag decide whether the
 * preview row is rebuilt, while the full list adapter is replaced on every non-empty result.
 */
package com.torrano.business.drama.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.common.utility.bus.Bus;
import com.torrano.common.utility.bus.BusEvent;
import com.torrano.common.utility.bus.IBusListener;
import com.torrano.common.utility.bus.event.DPStartEvent;
import com.torrano.modal.ListType;
import com.torrano.util.DdUtil;
import com.torrano.util.MyQuery;
import com.torrano.util.VodUtils;

import framework.util.BaseFragment;

import java.util.List;
import java.util.Map;

public class HistoryFragment extends BaseFragment {

    private View mview;
    private String TAG = "HistoryFragment";
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Number of list columns: 1 or less gives a vertical list, more gives a grid. onCreate reads
     * it from the arguments.
     */
    private int mColumnCount = 1;
    MyQuery aq;

    private View mlistview;
    boolean isFirstShow=true;
    public HistoryFragment() {
    }
    public static HistoryFragment newInstance(int columnCount) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view needs its preview row built again, even when the history is unchanged.
        isFirstShow=true;

        // mthis comes from BaseFragment; the duoduo variant uses its own layout and later has its
        // list container height adjusted.
        if(AppConst.isDuoduo(mthis)){
            mview = inflater.inflate(R.layout.historyfragment_item_duoduo, container, false);
        }else{
            mview = inflater.inflate(R.layout.historyfragment_item_list, container, false);
        }

        mlistview= mview.findViewById(R.id.list);
        // Set the layout manager
        if (mlistview instanceof RecyclerView) {
            Context context = mlistview.getContext();
            RecyclerView recyclerView = (RecyclerView) mlistview;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

        }
        aq=new MyQuery(getActivity());
        // Added each time a view is created and removed in onDestroy; this listener lets an SDK
        // that starts late still fill the list.
        Bus.getInstance().addListener(bus);
        // If the SDK is not ready yet, loading is left to the DPStartEvent listener.
        if(DPSdk.isStartSuccess()){
            intiList();
        }
        if(AppConst.isDuoduo(mthis)){
            DdUtil.setHeightRate(mview.findViewById(R.id.rl_list),58);
        }

        return mview;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        /** ********************** 移除事件监听 ********************** */
        Bus.getInstance().removeListener(bus);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // mlistview is null until onCreateView has run, so a hint that arrives before the view
        // exists does nothing.
        if (isVisibleToUser&&mlistview!=null) {
            // 页面可见时刷新观看历史
            intiList();
        }
    }
    private IBusListener bus = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof DPStartEvent) {
                DPStartEvent e = (DPStartEvent) event;
                if (e.isSuccess) {
                   intiList();
                }
            }
        }
    };

    private void intiList(){
        if (DPSdk.isStartSuccess()) {
            DPSdk.factory().getDramaHistory(0, 0, new IDPWidgetFactory.DramaCallback() {
                @Override
                public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {

                    // An empty history hides the main content and shows the no-data view; no
                    // adapter is set in this case.
                    if(list.size()==0){
                        mview.findViewById(R.id.ll_main).setVisibility(View.GONE);
                        mview.findViewById(tcht.duoduo.app.R.id.nodata).setVisibility(View.VISIBLE);
                    }else{
                        // The last result is saved as list.toString() under historyList. The
                        // preview row is rebuilt only on a view's first show or when that string
                        // changes, so repeated refreshes from onResume and the visibility hint
                        // leave an unchanged preview alone.
                        String his = DdUtil.dget(getContext(), "historyList");
                        String news = list.toString();
                        if(isFirstShow||!his.equals(news)){
                            DdUtil.dput(getContext(),"historyList",news);
                            mview.findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
                            mview.findViewById(tcht.duoduo.app.R.id.nodata).setVisibility(View.GONE);

                            View img_0=mview.findViewById(R.id.img_0);
                            View title_0=mview.findViewById(R.id.title_0);
                            View img_1=mview.findViewById(R.id.img_1);
                            View title_1=mview.findViewById(R.id.title_1);
                            View img_2=mview.findViewById(R.id.img_2);
                            View title_2=mview.findViewById(R.id.title_2);

                            aq.id(img_0).imageRound(list.get(0).coverImage, R.drawable.none,16);
                            aq.id(title_0).text(list.get(0).title);

                            View.OnClickListener click1= new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    VodUtils.toDetail(mview.getContext(),list.get(0).id);
                                }
                            };
                            View.OnClickListener click2= new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    VodUtils.toDetail(mview.getContext(),list.get(1).id);
                                }
                            };
                            View.OnClickListener click3= new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    VodUtils.toDetail(mview.getContext(),list.get(2).id);
                                }
                            };
                            // click2 and click3 are attached only when the list has that many
                            // entries, so their get(1) and get(2) calls run only on lists long
                            // enough to hold them.
                            img_0.setOnClickListener(click1);
                            title_0.setOnClickListener(click1);
                            // Titles 1 and 2 are cleared before filling, so a shorter list does
                            // not keep titles from a longer earlier one. Example: with 2 entries,
                            // slots 0 and 1 get a cover and title, img_2 is hidden and title_2
                            // stays empty.
                            aq.id(title_1).text("");
                            aq.id(title_2).text("");
                            if(list.size()>=2){
                                aq.id(img_1).visible();
                                aq.id(img_1).imageRound(list.get(1).coverImage, R.drawable.none,16);
                                aq.id(title_1).text(list.get(1).title);
                                img_1.setOnClickListener(click2);
                                title_1.setOnClickListener(click2);
                            }else{
                                aq.id(img_1).gone();
                            }
                            if(list.size()>=3){
                                aq.id(img_2).visible();
                                aq.id(img_2).imageRound(list.get(2).coverImage, R.drawable.none,16);
                                aq.id(title_2).text(list.get(2).title);
                                img_2.setOnClickListener(click3);
                                title_2.setOnClickListener(click3);
                            }else{
                                aq.id(img_2).gone();
                            }
                        }


                        ((RecyclerView)mlistview).setAdapter(new MyHistoryRecyclerViewAdapter(list,ListType.HISTORY));
                    }
                    // Cleared after any successful fetch, including an empty one.
                    isFirstShow=false;
                }
                @Override
                public void onError(int i, String s) {
                    // Errors are only logged; the views keep whatever they showed before.
                    Log.e(TAG, "getDramaHistory error code = " + i + ", msg = " + s);
                }
            });
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so returning from another screen picks up any changed
        // history.
        intiList();
    }
}
