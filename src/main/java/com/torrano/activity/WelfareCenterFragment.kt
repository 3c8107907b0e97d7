/*
 * Renders a welfare screen with a seven-day sign-in row, five usage reward slots, the gold and
 * wallet balances and an invite code. intiData fetches /welfare/countSign and stores the signcount
 * and usecount arrays, and intiViews then paints each day and slot from them. After the first
 * successful fetch, a timer repeats intiViews every three seconds. Each day image gets a click
 * handler chosen by its sign state and date; it leads through dialogs, and sometimes a reward ad,
 * to doSign. A successful claim refreshes the balance and then calls intiData again, and onDestroy
 * cancels the timer.
 */
package com.torrano.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.util.AdUtil
import com.torrano.util.DdUtil
import com.torrano.util.ICallBack
import com.torrano.util.ICallBackObj
import com.torrano.util.MonUtil

import framework.util.BaseFragment
import framework.util.MyTextView
import framework.util.OnCallBack

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the inflated view, the last fetched arrays and the day image for the wel_05 shortcut as
 * state shared by the rendering, click and timer code.
 */
class WelfareCenterFragment : BaseFragment() {

    /**
     * Root view set in onCreateView. It is null before that, which setUserVisibleHint checks
     * before refreshing.
     */
    private var mview: View? = null
    var data: JSONObject? = null
    /**
     * Days of the sign-in row, read by 1-based index as idx - 1. Each entry needs signinTime, a
     * date string with dashes, and isSign.
     */
    private var signcount: JSONArray? = null
    /**
     * Reward slots, read by 1-based index. Each entry is read for typeId, typeName, isReceive and
     * isReach.
     */
    private var usecount: JSONArray? = null
    /**
     * Stays true until the first successful countSign response. It selects the page loading
     * indicator and lets only that first success create the timer.
     */
    private var isFirst: Boolean = true
    private var isLoadMore = false
    private var timer: Timer? = null
    /**
     * Target of the wel_05 click. intiViews resets it to day one, and isDayPass moves it to the
     * image after each past day.
     */
    private var view_today : ImageView? = null
    private var tabSel = 1

    var TAG = "WelfareCenterFragment"
    var pageNum = 1
    val pageSize = 10
    var hasMore = true

    companion object {

        fun newInstance(): WelfareCenterFragment {
            val fragment = WelfareCenterFragment()
            return fragment
        }

    }

    /**
     * Whenever the page becomes visible and the view already exists, refreshes the shown balances
     * from MonUtil and reloads the data.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            if (mview != null) {
                mview?.findViewById<TextView>(R.id.goldAmount)?.setText(DdUtil.formatMoney(MonUtil.goldAmount))
                mview?.findViewById<TextView>(tcht.duoduo.app.R.id.walletAmount)?.setText(DdUtil.formatMoney(MonUtil.walletAmount))
                hideAllLoadingLayout()
                intiData()
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mviewBase and mthis belong to BaseFragment. They are set here so its loading helpers and
        // the handlers below have the view and the activity.
        mview = inflater.inflate(R.layout.welfare_center_activity, container, false)
        mviewBase = mview

        super.onCreate(savedInstanceState)
        mthis = activity

        mview?.findViewById<View>(R.id.rl_top)?.setOnClickListener {
            DdUtil.go(mthis, WithdrawActivity::class.java)
        }
        mview?.findViewById<View>(R.id.goldAmount)?.setOnClickListener {
            // The tabSel extra picks the list tab: 0 when opened from the gold amount, 1 when
            // opened from the wallet amount.
            var intent: Intent = Intent(mthis, WithdrawListActivity::class.java)
            intent.putExtra("tabSel", 0)
            mthis?.startActivity(intent)
        }
        mview?.findViewById<View>(tcht.duoduo.app.R.id.walletAmount)?.setOnClickListener {
            var intent: Intent = Intent(mthis, WithdrawListActivity::class.java)
            intent.putExtra("tabSel", 1)
            mthis?.startActivity(intent)
        }
        mview?.findViewById<View>(R.id.img_back)?.visibility = View.INVISIBLE
        mview?.findViewById<TextView>(R.id.g_head_top_tv)?.text = "福利中心"
        mview?.findViewById<TextView>(tcht.duoduo.app.R.id.inviteCode)?.text = DdUtil.getInviteCode(mthis)
        mview?.findViewById<View>(R.id.rl_go_invite)?.setOnClickListener {
            DdUtil.go(mthis,InviteActivity::class.java)
        }
        mview?.findViewById<View>(R.id.inviteWrite)?.setOnClickListener {
            DdUtil.go(mthis,InviteWriteActivity::class.java)
        }
        // The clipboard service is looked up once. The listener reads the invite code again at
        // click time, so it copies the current code rather than the one shown when the view was
        // created.
        var cmb = mthis.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        mview?.findViewById<View>(R.id.ll_yqm)?.setOnClickListener { v ->
            cmb.setPrimaryClip(ClipData.newPlainText("label",DdUtil.getInviteCode(mthis)))
            DdUtil.showTipWin(mthis,"已复制到剪贴板")
        }
        intiWelfareClick()
        // The visible hint of the page shown first arrives before mview is set.
        if (userVisibleHint) intiData()

        return mview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Entry point for daily sign-in. The -1 tells the private overload to take the date from
     * signcount instead of treating this as a reward type claim.
     */
    public fun doSign(idx: Int, type: Int) {
        doSign(idx, type, -1)
    }

    /**
     * For sign-in, the date is day idx's signinTime with the " 00:00:00" suffix removed, so a
     * value in the form yyyy-MM-dd 00:00:00 becomes yyyy-MM-dd. For a reward claim, the date stays
     * empty and deviceGoldTypeId carries the slot's typeId.
     */
    private fun doSign(idx: Int, type: Int, deviceGoldTypeId: Int) {
        var date: String = ""
        if (deviceGoldTypeId == -1) {
            date = signcount!!.getJSONObject(idx - 1).getString("signinTime").replace(" 00:00:00", "")
        }

        MonUtil.addJf(mthis, date, type, deviceGoldTypeId, object : OnCallBack {
            override fun onGet(percent: Int) {
            }

            override fun onGetBinError(msg: String?) {
            }

            override fun onGetFinish(url: String?, json: JSONObject?, status: AjaxStatus?) {
                // Any code other than 200, including a null response, shows the server's msg. On
                // success, the reward dialog is shown first, then the balance is fetched, and only
                // then does intiData redraw, so the new amounts appear with the updated icons.
                var code = json?.getInt("code")
                if (code == null || code != 200) {
                    DdUtil.showTipWin(mthis, json?.getString("msg"))
                } else {
                    DdUtil.showDialogSignSucc(mthis, json?.getString("data"), object : ICallBack {
                        override fun OnCallBack() {
                            MonUtil.getBalance(mthis, object : ICallBackObj {
                                override fun OnCallBack(obj: Any?) {
                                    intiData()
                                }
                            })
                        }

                    })
                }
            }

        })
    }

    /**
     * The already-signed tip is installed first and stays for signed days (isRed true). For
     * unsigned days, a compareDay result of zero or less installs the sign flow, and a positive
     * result installs the future-day tip.
     */
    private fun setSignClick(idx: Int, view: View, icon: Int, isRed: Boolean) {
        view.setOnClickListener {
            DdUtil.showTipWin(mthis, "已经签到过了~")
        }
        if (!isRed) {
            var signinTime = signcount!!.getJSONObject(idx - 1)?.getString("signinTime")
            val cpValue = DdUtil.compareDay(Date(), Date(signinTime?.replace("-", "/")))
            if (cpValue <= 0) {
                view.setOnClickListener {
                    //补签
                    if (icon == R.drawable.fl_nochecked_mon_bu) {
                        DdUtil.showDialog(mthis, "看个视频就能补签到,是否继续?", object : ICallBack {
                            override fun OnCallBack() {
                                AdUtil.showRewardAd(mthis, null, object : ICallBackObj {
                                    override fun OnCallBack(obj: Any?) {
                                        doSign(idx, 0)
                                    }
                                })
                            }

                        })
                    }
                    else{
                        //签到
                        DdUtil.showDialogSign(mthis, object : ICallBack {
                            // Both callbacks of the sign dialog end in doSign(idx, 0); the second
                            // one signs only after the reward ad calls back.
                            override fun OnCallBack() {
                                doSign(idx, 0)
                            }
                        }, object : ICallBack {
                            override fun OnCallBack() {
                                AdUtil.showRewardAd(mthis, null, object : ICallBackObj {
                                    override fun OnCallBack(obj: Any?) {
                                        doSign(idx, 0)
                                    }
                                })
                            }

                        })
                    }
                }
            }
            else{
                view.setOnClickListener {
                    DdUtil.showTip(mthis, "不能签到未来的哦~")
                }
            }
        }
    }

    //设置未签到图标
    private fun setNoSignImg(idx: Int, icon: Int, isRed: Boolean) {
        // The connector line is red for a signed day and gray otherwise, and the same flag decides
        // whether setSignClick installs a sign handler.
        var color: Int = if (isRed) R.drawable.fl_red else R.drawable.fl_gray
        var imgDay: ImageView? = null
        var view: View? = null
        // Each branch looks up the day image once for the icon and once for the click target. An
        // index outside 1..7 matches no branch, so view stays null and no icon or handler is set.
        when (idx) {
            1 -> {
                imgDay = mview?.findViewById<ImageView>(R.id.sign_img1)
                var line = mview?.findViewById<ImageView>(R.id.sign_line1)
                line?.setImageDrawable(resources.getDrawable(color))
                view = mview?.findViewById<View>(R.id.sign_img1)
                setSignClick(idx, view!!, icon, isRed)
            }
            2 -> {
                imgDay = mview?.findViewById<ImageView>(R.id.sign_img2)
                var line = mview?.findViewById<ImageView>(R.id.sign_line2)
                line?.setImageDrawable(resources.getDrawable(color))
                view = mview?.findViewById<View>(R.id.sign_img2)
                setSignClick(idx, view!!, icon, isRed)
            }
            3 -> {
                imgDay = mview?.findViewById<ImageView>(R.id.sign_img3)
                var line = mview?.findViewById<ImageView>(R.id.sign_line3)
                line?.setImageDrawable(resources.getDrawable(color))
                view = mview?.findViewById<View>(R.id.sign_img3)
                setSignClick(idx, view!!, icon, isRed)
            }
            4 -> {
                imgDay = mview?.findViewById<ImageView>(R.id.sign_img4)
                var line = mview?.findViewById<ImageView>(R.id.sign_line4)
                line?.setImageDrawable(resources.getDrawable(color))
                view = mview?.findViewById<View>(R.id.sign_img4)
                setSignClick(idx, view!!, icon, isRed)
            }
            5 -> {
                imgDay = mview?.findViewById<ImageView>(R.id.sign_img5)
                var line = mview?.findViewById<ImageView>(R.id.sign_line5)
                line?.setImageDrawable(resources.getDrawable(color))
                view = mview?.findViewById<View>(R.id.sign_img5)
                setSignClick(idx, view!!, icon, isRed)
            }
            6 -> {
                imgDay = mview?.findViewById<ImageView>(R.id.sign_img6)
                var line = mview?.findViewById<ImageView>(R.id.sign_line6)
                line?.setImageDrawable(resources.getDrawable(color))
                view = mview?.findViewById<View>(R.id.sign_img6)
                setSignClick(idx, view!!, icon, isRed)
            }
            7 -> {
                imgDay = mview?.findViewById<ImageView>(R.id.sign_img7)
                var line = mview?.findViewById<ImageView>(R.id.sign_line7)
                line?.setImageDrawable(resources.getDrawable(color))
                view = mview?.findViewById<View>(R.id.sign_img7)
                setSignClick(idx, view!!, icon, isRed)
            }
        }
        if (view != null) {
            imgDay?.setImageDrawable(resources.getDrawable(icon))
        }
        // Only the signable and make-up icons shake, so days that can still be claimed stand out.
        when (icon) {
            R.drawable.fl_nochecked_mon, R.drawable.fl_nochecked_mon_bu -> {
                DdUtil.animShakeView(view, 1f, 1f, 5f, 1000)
            }
        }
    }

    //设置正常各种类型 未签到
    private fun setNoSignImg(idx: Int) {
        // In intiViews, this overload runs only for unsigned days that are not past. So a
        // compareDay result of 0 gives fl_nochecked_mon, which shakes and can be signed, and a
        // result of 1 gives fl_nochecked_mon_no.
        val cpValue = DdUtil.compareDay(Date(), Date(signcount!!.getJSONObject(idx - 1)?.getString("signinTime")?.replace("-", "/")))
        if (cpValue <= 0) {
            setNoSignImg(idx, R.drawable.fl_nochecked_mon, false)
        } else {
            setNoSignImg(idx, R.drawable.fl_nochecked_mon_no, false)
        }
    }

    //设置补签图标
    private fun setNoSignImgBu(idx: Int) {
        setNoSignImg(idx, R.drawable.fl_nochecked_mon_bu, false)
    }

    //设置已签到图标
    private fun setSignImg(idx: Int) {
        setNoSignImg(idx, R.drawable.fl_checked_mon, true)
    }

    //是否已签到
    private fun isSign(idx: Int): Boolean {
        // Reads the day's isSign flag; an entry without that key throws instead of counting as
        // unsigned.
        return signcount!!.getJSONObject(idx - 1)?.getBoolean("isSign")!!
    }

    //该天距离现在是否过去了
    private fun isDayPass(idx: Int): Boolean {
        // A negative compareDay result counts as a past day: its label is darkened and view_today
        // moves to the next day's image, with day 7 wrapping to day 1. Because intiViews checks
        // days 1 to 7 in order, the last past day decides the target; for example, days 1–3 past
        // gives sign_img4.
        var isbPass: Boolean = false
        var signinTime = signcount!!.getJSONObject(idx - 1)?.getString("signinTime")
        val cpValue = DdUtil.compareDay(Date(), Date(signinTime?.replace("-", "/")))
        if (cpValue < 0) {
            isbPass = true
            when (idx) {
                1 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt1)?.setTextColor(resources.getColor(R.color.newdrakbackcolor))
                    view_today = mview?.findViewById<ImageView>(R.id.sign_img2)
                }
                2 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt2)?.setTextColor(resources.getColor(R.color.newdrakbackcolor))
                    view_today = mview?.findViewById<ImageView>(R.id.sign_img3)
                }
                3 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt3)?.setTextColor(resources.getColor(R.color.newdrakbackcolor))
                    view_today = mview?.findViewById<ImageView>(R.id.sign_img4)
                }
                4 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt4)?.setTextColor(resources.getColor(R.color.newdrakbackcolor))
                    view_today = mview?.findViewById<ImageView>(R.id.sign_img5)
                }
                5 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt5)?.setTextColor(resources.getColor(R.color.newdrakbackcolor))
                    view_today = mview?.findViewById<ImageView>(R.id.sign_img6)
                }
                6 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt6)?.setTextColor(resources.getColor(R.color.newdrakbackcolor))
                    view_today = mview?.findViewById<ImageView>(R.id.sign_img7)
                }
                7 -> {
                    mview?.findViewById<TextView>(R.id.sign_txt7)?.setTextColor(resources.getColor(R.color.newdrakbackcolor))
                    view_today = mview?.findViewById<ImageView>(R.id.sign_img1)
                }
            }
        }
        return isbPass
    }

    // Fills one reward slot from usecount and makes it claimable once reached
    private fun setUse(idx: Int) {
        val obj = usecount!!.getJSONObject(idx - 1)
        val typeId = obj.getInt("typeId")
        val typeName = obj.getString("typeName")
        val isReceive = obj.getBoolean("isReceive")
        val isReach = obj.getBoolean("isReach")
        var txtGold: MyTextView? = null
        var imgGold: ImageView? = null
        when (idx) {
            1 -> {
                txtGold = mview?.findViewById<MyTextView>(R.id.use_txt1)
                imgGold = mview?.findViewById<ImageView>(R.id.use_img1)
            }
            2 -> {
                txtGold = mview?.findViewById<MyTextView>(R.id.use_txt2)
                imgGold = mview?.findViewById<ImageView>(R.id.use_img2)
            }
            3 -> {
                txtGold = mview?.findViewById<MyTextView>(R.id.use_txt3)
                imgGold = mview?.findViewById<ImageView>(R.id.use_img3)
            }
            4 -> {
                txtGold = mview?.findViewById<MyTextView>(R.id.use_txt4)
                imgGold = mview?.findViewById<ImageView>(R.id.use_img4)
            }
            5 -> {
                txtGold = mview?.findViewById<MyTextView>(R.id.use_txt5)
                imgGold = mview?.findViewById<ImageView>(R.id.use_img5)
            }
        }
        // The slot shows typeName unless a status text replaces it below for a received or reached
        // slot.
        txtGold?.text = typeName
        // Clears any claim handler left from an earlier pass. The timer redraws the slots, and a
        // slot may no longer be claimable.
        imgGold?.setOnClickListener { }
        // Received takes priority over reached. A slot that is neither gets gray text, the
        // unchecked icon and no handler.
        if (isReceive) {
            txtGold?.text = "已领取"
            imgGold?.setImageDrawable(resources.getDrawable(R.drawable.fl_checked_gold))
            txtGold?.setTextColor(resources.getColor(R.color.cl6))
        } else if (isReach) {
            txtGold?.text = "待领取"
            txtGold?.setTextColor(resources.getColor(R.color.holo_orange_dark))
            imgGold?.setImageDrawable(resources.getDrawable(R.drawable.fl_nochecked_gold))
            imgGold?.setOnClickListener {
                // The use-time type with the slot's typeId claims the reward. idx is not used to
                // read signcount here.
                doSign(idx, MonUtil.GOLD_TYPE_USETIME, typeId)
            }
            DdUtil.animShakeView(imgGold, 1f, 1f, 10f, 1000)
        } else {
            txtGold?.setTextColor(resources.getColor(R.color.cl6))
            imgGold?.setImageDrawable(resources.getDrawable(R.drawable.fl_nochecked_gold))
        }
    }

    fun intiData() {
        if (mthis == null) {
            return;
        }
        // Only the first load shows the page loading indicator; later reloads, such as after a
        // claim, run without one.
        var loading = DdUtil.LoadingType.PAGELOADING
        if (!isFirst)
            loading = DdUtil.LoadingType.NOLOADING
        mview?.findViewById<TextView>(R.id.goldAmount)?.setText(DdUtil.formatMoney(MonUtil.goldAmount))
        mview?.findViewById<TextView>(tcht.duoduo.app.R.id.walletAmount)?.setText(DdUtil.formatMoney(MonUtil.walletAmount))
        DdUtil.getJson(mthis, "/welfare/countSign", loading, object : OnCallBack {
            override fun onGet(percent: Int) {}
            override fun onGetBinError(msg: String?) {
                stopLoadingAnim()
            }

            override fun onGetFinish(url: String?, json: JSONObject?, status: AjaxStatus?) {
                // The three fields are replaced together from the response's data object, and the
                // views are drawn before the loading animation stops.
                data = json?.getJSONObject("data")
                signcount = data?.getJSONArray("signcount")
                usecount = data?.getJSONArray("usecount")
                intiViews()
                stopLoadingAnim()
                // isFirst only flips after a successful response. A failed first load therefore
                // keeps the page indicator for the next try and does not start the timer.
                if (isFirst) {
                    isFirst = false
                    timer = Timer()
                    val task1 = object :
                            TimerTask() {
                        override fun run() {
                            // The task runs off the main thread and can fire after the fragment is
                            // detached, so it stops when there is no activity. onDestroy cancels the
                            // timer.
                            if (getActivity() == null || mthis == null) {
                                return
                            }
                            mthis?.runOnUiThread {
                                intiViews()
                            }
                        }
                    }
                    // The task first runs 3000 ms after the first success and then every 3000 ms.
                    // It redraws from the stored arrays without a new request, so date-dependent
                    // icons and click handlers follow the clock.
                    timer?.schedule(task1, 3000, 3000)
                }
            }
        })
    }

    /**
     * Each section is drawn only when its array exists and has at least seven days or five slots.
     * Otherwise that section keeps what it showed before, and extra entries are ignored.
     */
    fun intiViews() {
        if (signcount != null) {
            if (signcount!!.length() >= 7) {
                // Reset before the loop so that day one is the wel_05 target when no day counts as
                // past.
                view_today = mview?.findViewById<ImageView>(R.id.sign_img1)
                for (i in 1..7) {
                    var isPass = isDayPass(i)
                    val isSign = isSign(i)
                    // Signed days get the checked icon, unsigned past days get the make-up icon,
                    // and any other day is resolved by setNoSignImg(i).
                    if (!isSign) {
                        if (isPass)
                            setNoSignImgBu(i)
                        else
                            setNoSignImg(i)
                    }
                    else{
                        setSignImg(i)
                    }
                }
            }
        }
        if (usecount != null) {
            if (usecount!!.length() >= 5) {
                for (i in 1..5) {
                    setUse(i)
                }
            }
        }
    }

    fun intiWelfareClick() {
        mview?.findViewById<View>(R.id.wel_03)?.setOnClickListener {
            // Shows a reward ad; WithdrawActivity opens from the callback given as showRewardAd's
            // second argument.
            AdUtil.showRewardAd(mthis, {
                DdUtil.go(mthis, WithdrawActivity::class.java)
            }, null)
        }
        mview?.findViewById<View>(R.id.wel_05)?.setOnClickListener {
            // Reuses whatever handler setSignClick last put on the chosen day image, so this
            // shortcut behaves like tapping that day.
            view_today?.performClick()
        }
        mview?.findViewById<View>(R.id.wel_ali)?.setOnClickListener {
            DdUtil.go(mthis, WithdrawActivity::class.java)
        }
    }


    override fun onResume() {
        mview?.findViewById<TextView>(R.id.goldAmount)?.setText(DdUtil.formatMoney(MonUtil.goldAmount))
        mview?.findViewById<TextView>(tcht.duoduo.app.R.id.walletAmount)?.setText(DdUtil.formatMoney(MonUtil.walletAmount))
        // Loading layouts are hidden now and again 200 ms later through DdUtil.runAfter.
        hideAllLoadingLayout()
        DdUtil.runAfter(activity, 200, object : ICallBack {
            override fun OnCallBack() {
                hideAllLoadingLayout()
            }
        })
        super.onResume()
    }

    override fun onDestroy() {
        // Ends the three-second redraw schedule and the timer's thread.
        timer?.cancel()
        super.onDestroy()
    }

}
