/*
 * Shows a paged record list of earnings under two tabs, with a header that shows balances taken
 * from MonUtil. onCreate picks the header layout, binds the shared `list` to a WithdrawListAdapter
 * and ends with selTab. selTab restyles the tabs, empties the list and calls intiList. intiList
 * posts one page request through DdUtil.getJson and appends the parsed rows in its callback. A
 * scroll listener raises pageNum and calls intiList again when a drag starts at the bottom. The
 * tabSel, pageNum, hasMore, isLoadMore and loadingType fields carry the paging state between these
 * calls.
 */
package com.torrano.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.ad.AppConst
import com.torrano.adapter.WithdrawListAdapter
import com.torrano.modal.WithDrawListItem
import com.torrano.util.DdUtil
import com.torrano.util.DdUtil.LoadingType
import com.torrano.util.DdUtil.addView
import com.torrano.util.DdUtil.formatMoney
import com.torrano.util.DdUtil.getDoubleZero
import com.torrano.util.DdUtil.getStrJson
import com.torrano.util.MonUtil
import com.torrano.util.SkinUtil
import framework.util.MyTextView
import framework.util.OnCallBack
import org.json.JSONException
import org.json.JSONObject

class WithdrawListActivity : BaseActivity() {
    var goldAmount: TextView? = null
    var walletAmount: TextView? = null
    var data: JSONObject? = null
    /**
     * Set to true when the scroll listener requests the next page and cleared when a response of
     * the current tab arrives, so further drags in the meantime do not start a second page
     * request.
     */
    private var isLoadMore = false
    private var withdrawListAdapter: WithdrawListAdapter? = null
    /**
     * Starts as PAGELOADING, so the first request uses that loading style; after the first
     * response it becomes NOLOADING, and every later page or tab switch loads without it.
     */
    private var loadingType = LoadingType.PAGELOADING
    /**
     * 0 selects the gold tab and 1 the wallet tab; onCreate overwrites it with the "tabSel" intent
     * extra, defaulting to 1.
     */
    private var tabSel = 1

    /**
     * The same list instance is handed to the adapter: intiList appends to it and selTab clears
     * it, each followed by notifyDataSetChanged.
     */
    val list: MutableList<WithDrawListItem> = ArrayList()
    var TAG = "WithdrawListActivity"
    /**
     * One-based page counter, sent with every request; it is reset to 1 on a tab click and
     * incremented before each load-more call.
     */
    var pageNum = 1
    val pageSize = 10
    /**
     * Becomes false when a page returns fewer than pageSize rows, e.g. 7 rows < 10, which stops
     * the scroll listener from asking for more.
     */
    var hasMore=true
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.withdraw_list_activity)
        super.onCreate(savedInstanceState)
        DdUtil.setTitle(this, "收益记录")
        tabSel = intent.getIntExtra("tabSel", 1)
        // Only the non-duoduo header binds goldAmount, so in the duoduo case it stays null and
        // intiData skips it through the safe call.
        if (AppConst.isDuoduo(mthis)) {
            val headView = addView(
                mthis,
                findViewById<LinearLayout>(R.id.rl_top_outer),
                R.layout.layout_assets_head_duoduo
            )

            walletAmount = headView!!.findViewById<TextView>(R.id.walletAmount)
        } else {
            val headView = addView(
                mthis,
                findViewById<LinearLayout>(R.id.rl_top_outer),
                R.layout.layout_assets_head
            )
            goldAmount = headView!!.findViewById<TextView>(R.id.goldAmount)
            walletAmount = headView.findViewById<TextView>(R.id.walletAmount)
        }


        val recyclerView = findViewById<RecyclerView>(R.id.list)
        recyclerView?.setLayoutManager(GridLayoutManager(mthis, 1))


        withdrawListAdapter = WithdrawListAdapter(list)

        recyclerView?.adapter = withdrawListAdapter
        // Fills the header from values already held in MonUtil; no request is made here.
        intiData()
        // Tapping the header opens WithdrawActivity and closes this screen, so returning does not
        // land back on the list.
        findViewById<LinearLayout>(R.id.rl_top_outer).setOnClickListener(View.OnClickListener {
            DdUtil.go(
                mthis, WithdrawActivity::class.java
            )
            finish()
        })
        findViewById<MyTextView>(R.id.tab0).setOnClickListener(
            View.OnClickListener {
                // pageNum is reset before selTab so that the new tab's first request asks for page
                // one.
                tabSel = 0
                pageNum=1
                selTab()
            })
        findViewById<MyTextView>(R.id.tab1).setOnClickListener(
            View.OnClickListener {
                tabSel = 1
                pageNum=1
                selTab()
            })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (hasMore) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (!isLoadMore) {
                            val verticalOffset =
                                recyclerView.computeVerticalScrollOffset()
                            if (verticalOffset > 0) { // 注意是大于0，而不是!=
                                val verticalExtent =
                                    recyclerView.computeVerticalScrollExtent()
                                val verticalRange =
                                    recyclerView.computeVerticalScrollRange()
                                // The view is at its end when visible extent plus offset equals
                                // the total range, e.g. 1200 + 800 == 2000. Because offset must be
                                // above 0, a list short enough to need no scrolling never loads
                                // more.
                                if (verticalExtent + verticalOffset == verticalRange) {
                                    isLoadMore = true
                                    pageNum++
                                    intiList()
                                }
                            }
                        }
                    }
                }
            }
        })
        // selTab performs the first load, so the list is filled for the tab taken from the intent.
        selTab()
    }

    /**
     * Sets tab backgrounds and text colours for the selected tab, then reloads from an empty list
     * using the current pageNum.
     */
    fun selTab() {
        if (tabSel == 0) {
            SkinUtil.setBackgroundImg(
                mthis,
                mthis.findViewById(
                    R.id
                        .rl_tab
                ), "withdrawlist_tab_gold_top"
            )
            SkinUtil.setBackgroundImg(
                mthis,
                mthis.findViewById(R.id.rl_tab_bot), "withdrawlist_tab_gold_bot"
            )
            findViewById<MyTextView>(R.id.tab0).setTextColor(resources.getColor(R.color.cl3))
            findViewById<MyTextView>(R.id.tab1).setTextColor(resources.getColor(R.color.cl9))
            if (AppConst.isDuoduo(mthis)) {
                findViewById<MyTextView>(R.id.tab0).setTextColor(resources.getColor(R.color.white))
            }

        } else {
            SkinUtil.setBackgroundImg(
                mthis,
                mthis.findViewById(R.id.rl_tab), "withdrawlist_tab_mon_top"
            )
            SkinUtil.setBackgroundImg(
                mthis,
                mthis.findViewById(R.id.rl_tab_bot), "withdrawlist_tab_gold_bot"
            )
            findViewById<MyTextView>(R.id.tab0).setTextColor(resources.getColor(R.color.cl9))
            findViewById<MyTextView>(R.id.tab1).setTextColor(resources.getColor(R.color.cl3))
            if (AppConst.isDuoduo(mthis)) {
                findViewById<MyTextView>(R.id.tab1).setTextColor(resources.getColor(R.color.white))
            }

        }
        // The adapter is told of the cleared rows at once, so the list is empty until the response
        // arrives.
        list.clear()
        withdrawListAdapter?.notifyDataSetChanged()
        intiList()
    }

    private fun intiData() {
        if (mthis == null) {
            return
        }
        goldAmount?.setText(DdUtil.formatMoney(MonUtil.goldAmount))
        walletAmount?.setText(DdUtil.formatMoney(MonUtil.walletAmount))
    }

    @SuppressLint("SetTextI18n")
    private fun intiList() {
        val urlTab1 = "/personal/getDeviceWalletPage"
        val urlTab0 = "/personal/getDeviceGoldPage"
        var url = if (tabSel == 1) urlTab1 else urlTab0
        // pageNum and pageSize are sent as JSON strings, e.g. {"pageNum":"2","pageSize":"10"}.
        val json = JSONObject(
            """  {
            "pageNum": "$pageNum",
            "pageSize": "$pageSize" 
        }""".trimIndent()
        )

        // the duoduo variant always uses the wallet page
        if (AppConst.isDuoduo(mthis)) {
            url = "/personal/getDeviceWalletPage"
            // On the shared wallet endpoint, the wallet tab is told apart from the gold tab only
            // by the added "type": 2.
            if (tabSel == 1) {
                json.put("type", 2)
            }
        }
        // tabSel is captured when the request is made so that the callback can compare it with the
        // tab selected when the response arrives.
        val tab = tabSel
        DdUtil.getJson(mthis, url, json, loadingType, object : OnCallBack {
            override fun onGetBinError(msg: String) {
            }

            override fun onGet(percent: Int) {
            }

            override fun onGetFinish(url: String, response: JSONObject, status: AjaxStatus) {
                // A page of the tab the user has left is dropped.
                if (tab != tabSel) return
                try {
                    isLoadMore = false
                    if (loadingType == LoadingType.PAGELOADING) {
                        loadingType = LoadingType.NOLOADING
                    }
                    var page = response.getJSONObject("data")
                    if (page != null) {
                        val rows = page.getJSONArray("rows")
                        // A full page (rows >= 10) is taken to mean more pages may exist, even if
                        // the next page turns out empty.
                        hasMore = rows.length() >= pageSize
                        // The empty-state view is only changed for page one; an empty later page
                        // leaves the rows already shown in place.
                        if (pageNum==1) {
                            if(rows.length()==0) {
                                findViewById<LinearLayout>(R.id.nodata)
                                    .setVisibility(View.VISIBLE)
                                // The empty-state view is given a fixed y position of 200 pixels
                                // and a fixed height of 900 pixels.
                                findViewById<LinearLayout>(R.id.nodata).y = 200F
                                var params =findViewById<LinearLayout>(R.id.nodata).layoutParams
                                params.height= 900
                                findViewById<LinearLayout>(R.id.nodata).layoutParams=params
                            }else{
                                findViewById<LinearLayout>(R.id.nodata)
                                    .setVisibility(View.GONE)

                            }

                        }

                        var row: JSONObject?
                        for (i in 0 until rows.length()) {
                            row = rows.getJSONObject(i)
                            var walletRemark =
                                getStrJson(row, "walletRemark")
                            var addtime = getStrJson(
                                row, "addtime"
                            )
                            var amount =
                                formatMoney(getStrJson(row, "amount"))
                            // An empty walletRemark falls back to goldRemark and an empty addtime
                            // falls back to walletTime, so one row model serves both endpoints;
                            // null values are passed on as they are.
                            if (walletRemark != null) {
                                if (walletRemark.length == 0) {
                                    walletRemark = getStrJson(row, "goldRemark")

                                }
                            }
                            if (addtime != null) {
                                if (addtime.length == 0) {
                                    addtime = getStrJson(
                                        row, "walletTime"
                                    )

                                }
                            }
                            // The currency suffix is added on the wallet tab and on every tab in
                            // the duoduo case.
                            if(tabSel == 1||AppConst.isDuoduo(mthis)) {
                                amount+="元"
                            }

                            // The suffix is stripped before parsing, e.g. "5.00元" parses as 5.0 >
                            // 0 and becomes "+5.00元"; zero and negative amounts keep their own
                            // form.
                            if(getDoubleZero(amount.replace("元",""))>0){
                                amount="+"+amount
                            }
                            list.add(
                                WithDrawListItem(walletRemark,addtime,amount,row
                                )
                            )
                        }
                        // The adapter is refreshed once per page after all of its rows are
                        // appended.
                        withdrawListAdapter?.notifyDataSetChanged()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

}
