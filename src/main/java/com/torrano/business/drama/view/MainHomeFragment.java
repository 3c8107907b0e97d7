/*
 * Shows a paged grid of short dramas from DPSdk with category tabs, a banner ad, the wallet amount
 * and a withdraw entry. onCreateView registers two bus listeners and builds the views. It then
 * calls init either right away or once a DPStartEvent reports success; init runs only once and
 * either fetches page 1 through getList or shows the shared VodUtils.listMain. Dragging at the
 * bottom bumps page and calls getList, and intiList appends each page to listAll, which the
 * adapter renders. Category taps write the shared VodUtils.kindSel, restyle the four tabs and
 * reload through doSelKind.
 */
package com.torrano.business.drama.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.torrano.PlayletApplication;
import com.torrano.R;
import com.torrano.activity.WithdrawActivity;
import com.torrano.ad.AppConst;
import com.torrano.common.utility.bus.Bus;
import com.torrano.common.utility.bus.BusEvent;
import com.torrano.common.utility.bus.IBusListener;
import com.torrano.common.utility.bus.event.DPStartEvent;
import com.torrano.common.utility.bus.event.KindRefEvent;
import com.torrano.modal.ListType;
import com.torrano.util.AdUtil;
import com.torrano.util.DdUtil;
import com.torrano.util.ICallBack;
import com.torrano.util.ICallBackJs;
import com.torrano.util.ICallBackObj;
import com.torrano.util.MonUtil;
import com.torrano.util.MyQuery;
import com.torrano.util.SkinUtil;
import com.torrano.util.VodUtils;

import framework.util.AndroidUtil;
import framework.util.BaseFragment;
import framework.util.IChoiceCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainHomeFragment extends BaseFragment {
    private String TAG = "MainHomeFragment";
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Only the test "<= 1" in intiViews reads this value: 1 or less gives a single-column list,
     * and anything larger (the default 3 included) gives a grid of exactly 2 columns.
     */
    private int mColumnCount = 3;
    boolean isFirstShow = true;
    private FragmentActivity mthis;
    private View mview;
    private RecyclerView mlistview;
    private View header;
    private MyQuery aq;
    /**
     * One-based page index: the scroll listener increments it and doSelKind resets it to 1;
     * getList and intiList branch on whether it equals 1.
     */
    private int page = 1;
    /**
     * A page with fewer than this many dramas marks the end of the list: 18 items keep hasMore
     * true, while 10 set it false.
     */
    public static int pageSize = 18;
    private boolean hasMore = true;
    /**
     * The adapter is built over this same list object, so addAll or clear on it followed by
     * notifyDataSetChanged is how the grid changes.
     */
    List<DPDrama> listAll = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    /**
     * Guards against a second page request while one is pending; the scroll listener sets it, and
     * intiList or doSelKind clear it.
     */
    private boolean isLoadMore;
    String channel = "";//渠道
    private LinearLayout rl_banner;
    View rl_banner_img;
	View rl_banner_top;
	TextView txt_kind0,txt_kind1,txt_kind2,txt_kind3;
	private TextView ttdp_user_nickname;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MainHomeFragment() {
    }


    /**
     * Stores the column count in the arguments bundle so that onCreate reads it back when the
     * system recreates the fragment.
     */
    @SuppressWarnings("unused")
    public static MainHomeFragment newInstance(int columnCount) {
        MainHomeFragment fragment = new MainHomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the default of 3 stays, which yields the two-column grid.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.main_home, container, false);
        aq = new MyQuery(this.getActivity());
        Bus.getInstance().addListener(bus);
        Bus.getInstance().addListener(bus_kind);
        // mthis is assigned inside this call, and the assignment must come before intiMonViews and
        // intiViews, which both use it.
        channel = AndroidUtil.getChannelString(mthis = this.getActivity());
        onCreateViewBase(mview);
        intiMonViews();
        intiViews();
        DdUtil.isnull(DdUtil.dget(getContext(), "mainList"));
        // With an empty shared list the data must come from the SDK, so init runs now only if the
        // SDK has started; otherwise the DPStartEvent listener calls it later. A filled list is
        // shown without waiting for the SDK.
        if (VodUtils.listMain.size() == 0) {
            /**
             * 在获取短剧信息之前要先等待短剧Start成功，然后再调用获取短剧信息的API
             */
            if (DPSdk.isStartSuccess()) {
                init();
            }
        } else {
            init();
        }

        //更换皮肤
        SkinUtil.intiMainHome(mthis, mview);
        return mview;
    }

    private void intiViews() {
        if (AppConst.isDuoduo(mthis)) {
            DdUtil.showDialogNewUserDuoduo(mthis, new ICallBack() {
                @Override
                public void OnCallBack() {
                }
            });
        }
        mlistview = mview.findViewById(R.id.list);
        rl_banner_top = mview.findViewById(R.id.rl_banner_top);
        rl_banner = mview.findViewById(R.id.rl_banner);
        rl_banner_img = mview.findViewById(R.id.rl_banner_img);
        mview.findViewById(tcht.duoduo.app.R.id.rl_gold_icon).setVisibility(View.GONE);
        mview.findViewById(R.id.rl_gold_icon_tran).setVisibility(View.GONE);
        mview.findViewById(R.id.rl_gold_icon_static).setVisibility(View.VISIBLE);
        //菜单分类
        txt_kind0 = mview.findViewById(R.id.txt_kind0);
        txt_kind1 = mview.findViewById(R.id.txt_kind1);
        txt_kind2 = mview.findViewById(R.id.txt_kind2);
        txt_kind3 = mview.findViewById(R.id.txt_kind3);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView txt_kind = (TextView) view;
                // Tapping the tab that is already selected clears kindSel, so no tab is
                // highlighted. All four tabs are then restyled, because at most one can match the
                // new value.
                if (txt_kind.getText().toString().equals(VodUtils.kindSel)) {
                    VodUtils.kindSel = "";
                } else {
                    VodUtils.kindSel = txt_kind.getText().toString();
                }
                intiKindSel(txt_kind0);
                intiKindSel(txt_kind1);
                intiKindSel(txt_kind2);
                intiKindSel(txt_kind3);
                doSelKind();
            }
        };
        txt_kind0.setOnClickListener(onClickListener);
        txt_kind1.setOnClickListener(onClickListener);
        txt_kind2.setOnClickListener(onClickListener);
        txt_kind3.setOnClickListener(onClickListener);
        mview.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen index is not used here.
                DdUtil.showDialogView(mthis, R.layout.alert_dialog_kinds_layout, VodUtils.getKindlist(), new IChoiceCallBack() {
                    @Override
                    public void OnCallBack(int index) {
                    }
                });
            }
        });

        int i_width = DdUtil.getWindowsWidth(mthis);
        ViewGroup.LayoutParams lp_rl = rl_banner.getLayoutParams();
        lp_rl.width = i_width;
        // The banner is full width with an aspect of 2.3 to 1: on a width of 1080 px, 1080 / 2.3 =
        // 469.56, which the cast truncates to 469. The same params object is given to both the
        // container and the placeholder image.
        lp_rl.height = (int) (i_width / 2.3);
        rl_banner.setLayoutParams(lp_rl);
        rl_banner_img.setLayoutParams(lp_rl);
        // The ad is requested 50 px narrower than the container, so 1030 by 469 in the example
        // above; the second callback does nothing.
        AdUtil.showBanner(mthis, lp_rl.width - 50, lp_rl.height, TTAdLoadType.LOAD, new ICallBackObj() {
            @Override
            public void OnCallBack(Object o) {
                // A null result means no ad arrived, and the placeholder image stays visible.
                if (o != null) {
                    rl_banner_img.setVisibility(View.GONE);
					rl_banner_top.setVisibility(View.VISIBLE);
                    rl_banner.removeAllViews();
                    View bannerView = (View) o;
                    // A View may have only one parent, and addView throws if the banner is still
                    // attached elsewhere, so it is detached first.
                    if (bannerView.getParent() != null) ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    LinearLayout.LayoutParams lpLoad = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpLoad.gravity = Gravity.CENTER;
                    bannerView.setLayoutParams(lpLoad);
                    rl_banner.addView(bannerView);
                }
            }
        }, new ICallBackObj() {
            @Override
            public void OnCallBack(Object o) {
            }
        });
        // Set the layout manager
        if (mColumnCount <= 1) {
            mlistview.setLayoutManager(new LinearLayoutManager(mthis));
        } else {
            mlistview.setLayoutManager(new GridLayoutManager(mthis, 2));
        }
        mlistview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a drag is checked, and only when content is scrolled past the
                // top; a list that fits on one screen has offset 0 and asks for no further page.
                if (hasMore && newState == RecyclerView.SCROLL_STATE_DRAGGING && !isLoadMore && mlistview.computeVerticalScrollOffset() > 0) {
                    // At the bottom, extent plus offset equals range exactly; for example, extent
                    // 1800 plus offset 1200 gives range 3000.
                    boolean isBottom =
                            mlistview.computeVerticalScrollExtent() + mlistview.computeVerticalScrollOffset() == mlistview.computeVerticalScrollRange();
                    if (isBottom) {
                        // Set before the request so that further drags during the load do not
                        // request the same page again.
                        isLoadMore = true;
                        page++;
                        getList();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //菜单更新
        if (VodUtils.getKindlist() != null && VodUtils.getKindlist().size() > 3) {
            txt_kind0.setText(VodUtils.getKindlist().get(0));
            txt_kind1.setText(VodUtils.getKindlist().get(1));
            txt_kind2.setText(VodUtils.getKindlist().get(2));
            txt_kind3.setText(VodUtils.getKindlist().get(3));

        }
        mview.findViewById(R.id.rl_red_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the last cashout record decides the path: a dialog prefilled with its name,
                // ID card and card number if all three are present, else the plain withdraw
                // screen.
                if (AppConst.isDuoduo(mthis)) {//多多
                    MonUtil.getLastCashoutLogInfo(mthis, new ICallBackObj() {
                        @Override
                        public void OnCallBack(Object data) {
                            try {
                                JSONObject json = (JSONObject) data;
                                JSONObject data_obj = json.getJSONObject("data");
                                // A missing value rendered as the text "null" becomes empty, so
                                // the length test below treats it as absent.
                                String realName = DdUtil.getStr(data_obj.get("realName")).replace("null", "");
                                String idCard = DdUtil.getStr(data_obj.get("idCard")).replace("null", "");
                                String cardNo = DdUtil.getStr(data_obj.get("cardNo")).replace("null", "");
                                if (realName.length() > 0 && idCard.length() > 0 && cardNo.length() > 0) {
                                    DdUtil.showDialogWithdrawDuoduo(mthis, realName, idCard, cardNo, data_obj.get("withdrawType"), null);
                                } else {
                                    DdUtil.go(mthis, WithdrawActivity.class);
                                }
                            } catch (Exception e) {
                                // A failed cast or a missing "data" key only logs the error, and
                                // nothing opens.
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    DdUtil.go(mthis, WithdrawActivity.class);
                }
            }
        });
    }

    /**
     * 筛选短剧分类，主页短剧会根据分类做调整
     */
    public void doSelKind() {
        // Selecting a kind restarts from page 1 and empties both the local and the shared list.
        // The callback then copies whatever getMainList has put into VodUtils.listMain. A page
        // load still pending (an empty category page never answers) no longer blocks paging.
        page = 1;
        isLoadMore = false;
        listAll.clear();
        VodUtils.listMain.clear();
        VodUtils.getMainList(mthis, page, new ICallBackJs() {
            @Override
            public void OnCallBack(JSONObject json) {
                // Before the first load has built the adapter, that load shows the list.
                if (adapter == null) {
                    return;
                }
                listAll.addAll(VodUtils.listMain);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the two addListener calls in onCreateView.
        Bus.getInstance().removeListener(bus);
        Bus.getInstance().removeListener(bus_kind);
    }

    /**
     * Reacts only to a successful SDK start; since init loads only once, later start events do
     * nothing.
     */
    private IBusListener bus = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof DPStartEvent) {
                if (((DPStartEvent) event).isSuccess) {
                    init();
                }
            }
        }
    };
    private IBusListener bus_kind = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof KindRefEvent) {
                if (((KindRefEvent) event).isSuccess) {
                    //分类改变后重新获取短剧信息并刷新菜单
                    doSelKind();
					intiKindSel(txt_kind0);
					intiKindSel(txt_kind1);
					intiKindSel(txt_kind2);
					intiKindSel(txt_kind3);
                }
            }
        }
    };

    /**
     * Both onCreateView and the start-event listener can reach this point, and isFirstShow makes
     * sure only the first call loads or shows data.
     */
    private void init() {
        if (isFirstShow) {
            isFirstShow = false;
            if (VodUtils.listMain.size() == 0) {
                getList();
            } else {
                intiList(VodUtils.listMain);
            }
        }
    }

    /**
     * 获取常规的短剧信息
     */
    private void getList() {
        // intiList hides this loading indicator once the page has been applied.
        DdUtil.showLoading(mthis);
        // The request uses the application instance rather than the activity.
        VodUtils.getMainList(PlayletApplication.instance, page, new ICallBackJs() {
            @Override
            public void OnCallBack(JSONObject json) {
                // Refetching page 1 empties listAll first, so intiList does not append the same
                // dramas twice.
                if (page == 1) {
                    listAll.clear();
                }
                try {
                    // The response must carry a List of DPDrama under "list"; anything else
                    // throws, which is logged, and intiList is not called.
                    List<DPDrama> list = (List<DPDrama>) json.get("list");
                    intiList(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据列表短剧个数调整
     *
     * @param list
     */
    private void intiList(List<? extends DPDrama> list) {
        // For example, an 18-item page keeps paging on, while a 10-item page stops it.
        hasMore = list.size() >= pageSize;
        // Page 1 creates a fresh adapter over listAll and attaches it. Later pages reuse that
        // adapter, which works only because page 1 was applied before them.
        if (page == 1) {
            adapter = new DramaListMainAdapter(listAll, ListType.MAIN);
            listAll.addAll(list);
            mlistview.setAdapter(adapter);
        } else {
            listAll.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // Clearing the guard here lets the next bottom drag fetch the following page.
        isLoadMore = false;
        DdUtil.hideLoading(mthis);
    }

    /**
     * 在首页短剧列表如果有推荐短剧，则在靠近上方显示
     *
     * @param list
     * @param header
     */
    private void intiGood(final List<? extends DPDrama> list, View header) {
        // Fills up to three featured slots from the list. Slot 0 is always filled, so the list
        // needs at least one element; slots 1 and 2 are hidden when the list is shorter.
        View img_0 = mview.findViewById(R.id.img_0);
        View title_0 = mview.findViewById(R.id.title_0);
        View img_1 = mview.findViewById(R.id.img_1);
        View title_1 = mview.findViewById(R.id.title_1);
        View img_2 = mview.findViewById(R.id.img_2);
        View title_2 = mview.findViewById(R.id.title_2);

        aq.id(img_0).imageRound(list.get(0).coverImage, R.drawable.none, 16);
        aq.id(title_0).text(list.get(0).title);

        View.OnClickListener d0 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VodUtils.toDetail(mview.getContext(), list.get(0).id);
            }
        };

        View.OnClickListener d1 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VodUtils.toDetail(mview.getContext(), list.get(1).id);
            }
        };

        View.OnClickListener d2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VodUtils.toDetail(mview.getContext(), list.get(2).id);
            }
        };

        img_0.setOnClickListener(d0);
        title_0.setOnClickListener(d0);
        if (list.size() >= 2) {
            aq.id(img_1).imageRound(list.get(1).coverImage, R.drawable.none, 16);
            aq.id(title_1).text(list.get(1).title);
            // d1 and d2 are attached only after the size checks, so their get(1) and get(2) never
            // go past the list.
            img_1.setOnClickListener(d1);
            title_1.setOnClickListener(d1);
        } else {
            aq.id(img_1).gone();
        }
        if (list.size() >= 3) {
            aq.id(img_2).imageRound(list.get(2).coverImage, R.drawable.none, 16);
            aq.id(title_2).text(list.get(2).title);
            img_2.setOnClickListener(d2);
            title_2.setOnClickListener(d2);
        } else {
            aq.id(img_2).gone();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may be called before onCreateView, so intiMonViews skips the work while mview is
        // still null.
        intiMonViews();
    }

    @Override
    public void onResume() {
        // Refreshes the gold icon and the wallet text each time the fragment resumes, so changes
        // made on other screens show up.
        intiMonViews();
        super.onResume();
    }

    void intiMonViews() {
        if (mview != null) {
            // intiGoldIcon branches on the channel itself.
            MonUtil.intiGoldIcon(mthis, mview);
            ((TextView) mview.findViewById(R.id.txt_mon)).setText(DdUtil.formatMoney(MonUtil.walletAmount) + "元");
        }
    }

    /**
     * 分类菜单按钮是否被选中显示不同颜色
     *
     * @param txt_kind
     */
    private void intiKindSel(TextView txt_kind) {
        // Four styles come from two tests: whether this tab's text equals kindSel, and whether the
        // app is Duoduo. The colours are swapped between the two cases, and the tab's parent must
        // be a LinearLayout.
        if (VodUtils.kindSel.equals(txt_kind.getText().toString())) {
            if (!AppConst.isDuoduo(mthis)) {
                ((LinearLayout) txt_kind.getParent()).setBackground(getResources().getDrawable(R.drawable.shape_org_round));
                txt_kind.setTextColor(getResources().getColor(R.color.white));
            } else {
                ((LinearLayout) txt_kind.getParent()).setBackground(getResources().getDrawable(R.drawable.shape_white_round));
                txt_kind.setTextColor(getResources().getColor(R.color.cl3));
            }
        } else if (!AppConst.isDuoduo(mthis)) {
            ((LinearLayout) txt_kind.getParent()).setBackground(getResources().getDrawable(R.drawable.shape_white_round));
            txt_kind.setTextColor(getResources().getColor(R.color.cl3));
        } else {
            ((LinearLayout) txt_kind.getParent()).setBackground(getResources().getDrawable(R.drawable.shape_duoduo_round));
            txt_kind.setTextColor(getResources().getColor(R.color.white));
        }
    }

}
