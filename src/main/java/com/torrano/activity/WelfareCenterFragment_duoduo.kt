/*
 * Shows a welfare and withdrawal screen as a fragment and fills its list of reward rows from the
 * server. onCreateView inflates the layout, intiViews wires the tab switch, navigation, and
 * invite-code copy clicks, and then data is loaded right away only if the page is visible.
 * intiData shows the cached wallet amount, requests wallet types through MonUtil.getWalletType,
 * and rebuilds ll_cells with one addCell row per entry. Claiming a row calls intiData again.
 * onResume refreshes the invite code and amount text, then hides loading layouts now and again
 * after 200 ms.
 */
package com.torrano.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torrano.R
import com.torrano.util.DdUtil
import com.torrano.util.ICallBack
import com.torrano.util.MonUtil

import framework.util.BaseFragment

import java.util.Timer

import org.json.JSONArray
import org.json.JSONObject

class WelfareCenterFragment_duoduo : BaseFragment() {

    companion object
    {
        // No arguments Bundle is attached, so the instance carries no state of its own.
        fun newInstance(): WelfareCenterFragment_duoduo {
            val fgt = WelfareCenterFragment_duoduo()
             return fgt
        }
    }

    /**
     * Reloads only once the view is inflated, because this hint can arrive before onCreateView has
     * set mview; onCreateView then loads a page that is already visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser && mview != null) {
            hideAllLoadingLayout()
            intiData()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    private var mview:View? = null
    private var view_today: ImageView? = null
    private val timer: Timer? = null
    var data:JSONObject? = null
    private var isLoadMore = false
    private var isFirst = true
    private val signcount:JSONArray? = null
    private val usecount:JSONArray? = null

    private var tabSel = 1 //0为福利中心 1为提现中心

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mview = inflater.inflate(R.layout.welfare_center_activity_duoduo, container, false)
        // Hands the inflated root to the base class through mviewBase, so base-class helpers such
        // as hideAllLoadingLayout can work on this layout.
        mviewBase = mview
        super.onCreate(savedInstanceState)
        mthis = activity as Activity
        // Views must be wired before intiData, because intiData writes into ll_cells and
        // walletAmount.
        intiViews()
        // When the page starts hidden, the load is deferred until setUserVisibleHint reports it
        // visible.
        if (userVisibleHint) intiData()
        return mview
    }

    var ll_cells: LinearLayout? = null

    private fun intiViews() {
        // This id and a few others are taken from tcht.duoduo.app.R rather than com.torrano.R.
        this.ll_cells = mview?.findViewById(tcht.duoduo.app.R.id.ll_cells)
        // The two tabs swap the tab0 and tab1 containers. The reward list is shown only with tab0,
        // and the invite block only with tab1.
        mview?.findViewById<View>(R.id.btn_tab0)?.setOnClickListener {
            //福利中心
            view!!.findViewById<LinearLayout>(R.id.tab1).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.tab0).visibility = View.VISIBLE
            ll_cells?.visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_invite).visibility = View.GONE

        }
        mview?.findViewById<View>(R.id.btn_tab1)?.setOnClickListener {
            //提现中心
            view!!.findViewById<LinearLayout>(R.id.tab0).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.tab1).visibility = View.VISIBLE
            ll_cells?.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_invite).visibility = View.VISIBLE
        }

        mview?.findViewById<View>(R.id.rl_top)?.setOnClickListener {
            DdUtil.go(mthis, WithdrawActivity::class.java)
        }


        // This click and the walletAmount click below open the same record screen with the extra
        // tabSel set to 0.
        mview?.findViewById<View>(R.id.txt_profit_record)?.setOnClickListener {
            var intent = Intent(mthis, WithdrawListActivity::class.java)
            intent.putExtra("tabSel", 0)
            mthis?.startActivity(intent);
        }
        mview?.findViewById<View>(tcht.duoduo.app.R.id.walletAmount)?.setOnClickListener {
            var intent = Intent(mthis, WithdrawListActivity::class.java)
            intent.putExtra("tabSel", 0)
            mthis?.startActivity(intent);
        }

        // INVISIBLE hides the back button but keeps its space, so the header title does not shift.
        mview?.findViewById<View>(R.id.img_back)?.visibility = View.INVISIBLE;
        mview?.findViewById<TextView>(R.id.g_head_top_tv)?.setText("福利中心")
        mview?.findViewById<TextView>(tcht.duoduo.app.R.id.inviteCode)?.setText(DdUtil.getInviteCode(mthis))
        mview?.findViewById<View>(R.id.rl_go_invite)?.setOnClickListener {
            DdUtil.go(mthis, InviteActivity::class.java);
        }
        mview?.findViewById<View>(R.id.inviteWrite)?.setOnClickListener {
            DdUtil.go(mthis, InviteWriteActivity::class.java);
        }


        // 将 复制邀请码 内容上传到剪切板
        val cmb = mthis.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard manager is fetched once during setup, but each click reads the invite code
        // again, so the copy always matches DdUtil's current value.
        mview?.findViewById<View>(R.id.ll_yqm)?.setOnClickListener {
            val clipData = ClipData.newPlainText("label", DdUtil.getInviteCode(mthis))
            cmb.setPrimaryClip(clipData)
            DdUtil.showTipWin(mthis,"已复制到剪贴板")
        }
    }

    var pageNum = 1
    val pageSize = 10
    var hasMore = true
    /**
     * Inflates one row into ll_cells and picks among three states. An already received row gets
     * the received icon and no click. An unclaimed row whose number is at most todayAdvertisCount
     * gets the claimable icon and a claim click. Any other row keeps the layout's default icon
     * with no click. For example, with todayAdvertisCount 3, a row with number 3 is claimable and
     * a row with number 5 is not.
     */
    private fun addCell(  todayAdvertisCount:Int ,  js:JSONObject)
    {
        val number = js.getInt("number")
        val receive = js.getBoolean("receive")
        val amount = DdUtil.formatMoney(js.get("amount"))
        val id = DdUtil.getStr(js.get("id"))
        val view = DdUtil.addView(mthis, ll_cells, R.layout.welfare_center_activity_cell_duoduo)
        view.findViewById<TextView>(R.id.txt_cnt).setText(DdUtil.getStr(number))

        var img_receive = view.findViewById<ImageView>(R.id.img_receive)
        if(receive)
        {
            img_receive.setImageDrawable(resources.getDrawable(R.drawable.welfare_icon_get_duoduo))
        }
        else
        {
            if(todayAdvertisCount >= number)
            {
                img_receive.setImageDrawable(resources.getDrawable(R.drawable.welfare_icon_canget_duoduo))
                img_receive.setOnClickListener {
                    // After a claim the whole list is reloaded, so this row is redrawn from the
                    // server's receive flag.
                    MonUtil.doGetMonClick(mthis, mview, id, amount) {
                        intiData()
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun intiData() {
        // If there is no host activity yet, nothing is loaded or drawn.
        if (mthis == null) {
            return
        }
        var loadingType = DdUtil.LoadingType.PAGELOADING
        if (!isFirst) {
            loadingType = DdUtil.LoadingType.NOLOADING
        }

        // The locally held wallet amount is shown immediately, without waiting for the request
        // below.
        mview?.findViewById<TextView>(tcht.duoduo.app.R.id.walletAmount)?.setText(DdUtil.formatMoney(MonUtil.walletAmount))
        MonUtil.getWalletType(mthis) { response ->
            val json = response as JSONObject
            val dataArray = json.getJSONObject("data")?.getJSONArray("walletTypeList")
            val todayAdvertisCount = json.getJSONObject("data")?.getInt("todayAdvertisCount")
            // Old rows are cleared first, so repeated loads from resume, visibility, or a claim do
            // not stack duplicates.
            ll_cells?.removeAllViews()
            // A response without data, walletTypeList, or todayAdvertisCount fails in the JSON
            // getters or the !! checks.
            for(i in 0 until dataArray!!.length())
            {
                val js = dataArray.getJSONObject(i)
                addCell(todayAdvertisCount!!,js)
            }
        }
    }

    override fun onResume() {
        mview?.findViewById<TextView>(tcht.duoduo.app.R.id.inviteCode)?.setText(DdUtil.getInviteCode(mthis))
        mview?.findViewById<TextView>(tcht.duoduo.app.R.id.walletAmount)?.setText(DdUtil.formatMoney(MonUtil.walletAmount))
        hideAllLoadingLayout()
        // The loading layouts are hidden a second time 200 ms later, which also covers any loading
        // layout shown during that window.
        DdUtil.runAfter( activity as Activity,200,object :ICallBack{
            override fun OnCallBack() {
                hideAllLoadingLayout()
            }
        })
        super.onResume()
    }

    var TAG = "WelfareCenterFragment"

}
