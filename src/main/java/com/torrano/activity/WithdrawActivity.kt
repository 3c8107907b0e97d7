/*
 * Collects a withdrawal request: the payout method, real name, ID number, account number and an
 * amount picked from a grid that the server supplies. It then submits the request and, on success,
 * offers to open the order's detail screen. The two method boxes, disAllCbx and selWx share
 * orderType, which stays "" until a method is ticked; the submit both checks and sends it. On
 * every resume intiData reloads the amount grid into a new adapter, prefills the form from the
 * last cashout, refreshes the balance and shows the WeChat row if that channel is listed.
 */
package com.torrano.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.ad.AppConst
import com.torrano.adapter.WithdrawMonAdapter
import com.torrano.modal.WithDrawMon
import com.torrano.util.DdUtil
import com.torrano.util.ICallBack
import com.torrano.util.ICallBackObj
import com.torrano.util.MonUtil
import framework.util.MyTextView
import framework.util.OnCallBack
import framework.util.WxUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WithdrawActivity : BaseActivity() {
    var TAG = "WithdrawActivity"
    /**
     * Holds "createAlipayOrder", "createWxpayOrder", or "" after disAllCbx. It is passed as the
     * order type to MonUtil.withdraw and also decides whether an account number is required.
     */
    var orderType = "createAlipayOrder" //createAlipayOrder 支付宝提现订单 /  createWxpayOrder 微信提现订单
    /**
     * lateinit: assigned only in the getCashoutTypeList callback in intiData, and replaced on
     * every resume. Until that callback has run, the submit counts no amount as chosen.
     */
    private lateinit var withdrawMonAdapter: WithdrawMonAdapter
    private var recyclerView: RecyclerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.withdraw_activity)
        super.onCreate(savedInstanceState)
        DdUtil.setTitle(this, "提现")
        intiView()
        intiEvent()
    }

    private fun intiView() {
        recyclerView = findViewById(R.id.list)
        recyclerView?.layoutManager = GridLayoutManager(mthis, 2)
        // performClick toggles the box to restore the saved agreement. The change listener is
        // attached later in intiEvent, so this click stores nothing.
        if ("1" == DdUtil.dget(mthis, AppConst.SIGN_AGREEMENT)) findViewById<CheckBox>(R.id.cbx_sign).performClick()
        findViewById<MyTextView>(R.id.btn_head_right)?.visibility = View.VISIBLE
        findViewById<MyTextView>(R.id.btn_head_right)?.text = "收益记录"
        findViewById<MyTextView>(R.id.btn_head_right).setOnClickListener {
            DdUtil.go(mthis, WithdrawListActivity::class.java)
        }



        // The click has already toggled the box, and disAllCbx then clears both boxes. Setting
        // isChecked = true keeps Alipay ticked even when an already ticked box is clicked again.
        findViewById<CheckBox>(R.id.cbx_alipay).setOnClickListener {
            disAllCbx()
            orderType = "createAlipayOrder"
            findViewById<RelativeLayout>(R.id.rl_cardNo).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.cbx_alipay).isChecked = true

        }
        // Ticking WeChat first clears every choice, and only selWx in the login callback sets
        // orderType and the tick. Until that callback runs, or if it never runs, the submit finds
        // orderType empty.
        findViewById<CheckBox>(R.id.cbx_wx).setOnClickListener {
            disAllCbx()
            WxUtil.toLoginWx(mthis, object : ICallBack {
                override fun OnCallBack() {
                    selWx()
                }

            })

        }
    }

    /**
     * WeChat needs no account number, so its row is hidden and the submit skips the account check.
     * Whatever text cardNo still holds is sent anyway.
     */
    private fun selWx() {
        orderType = "createWxpayOrder"
        findViewById<RelativeLayout>(R.id.rl_cardNo).visibility = View.GONE
        findViewById<CheckBox>(R.id.cbx_wx).isChecked = true
    }

    private fun disAllCbx() {
        orderType = ""
        findViewById<CheckBox>(R.id.cbx_alipay).isChecked = false
        findViewById<CheckBox>(R.id.cbx_wx).isChecked = false
        findViewById<RelativeLayout>(R.id.rl_cardNo).visibility = View.VISIBLE

    }

    private fun intiEvent() {
        findViewById<CheckBox>(R.id.cbx_sign).setOnCheckedChangeListener(
            object : CompoundButton.OnCheckedChangeListener {
                // Only a tick is saved. Unticking leaves the stored "1", so the box comes back
                // ticked the next time the screen is created.
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        DdUtil.dput(mthis, AppConst.SIGN_AGREEMENT, "1")
                    }
                }
            })
        // Shows the agreement text from the response's data field in a tip dialog. The progress
        // and error callbacks are empty, so a failed load shows nothing.
        findViewById<MyTextView>(R.id.txt_signContractUsing).setOnClickListener {
            DdUtil.getJson(
                mthis,
                "/withdraw/getSignContract",
                object : OnCallBack {
                    override fun onGet(percent: Int) {
                    }

                    override fun onGetBinError(msg: String) {
                    }

                    override fun onGetFinish(url: String, json: JSONObject, status: AjaxStatus) {
                        DdUtil.showTipDialog(mthis, DdUtil.getStrJson(json, "data"))
                    }
                }
            )
        }
        // The checks run in this order, and the first one that fails shows its tip: agreement,
        // name, ID, Alipay account, amount, WeChat minimum, method. Because the method check is
        // last, a form with neither a method nor an amount asks for the amount first.
        findViewById<ImageView>(R.id.btn_withdraw).setOnClickListener {

            if (!findViewById<CheckBox>(R.id.cbx_sign).isChecked) {
                DdUtil.showTipDialog(mthis, "请先同意签署协议")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.realName).text.isBlank()) {
                DdUtil.showTipDialog(mthis, "请填写真实姓名")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.idCard).text.isBlank()) {
                DdUtil.showTipDialog(mthis, "请填写身份证号")
                return@setOnClickListener
            }
            if ("createAlipayOrder" == orderType && findViewById<EditText>(R.id.cardNo).text.isBlank()) {
                DdUtil.showTipDialog(
                    mthis,
                    "请填写" + findViewById<TextView>(R.id.txt_cardNo).text
                )
                return@setOnClickListener
            }
            // A selMon of 0 means no amount is picked. The isInitialized guard covers a submit
            // made before the amount list has loaded.
            if (!::withdrawMonAdapter.isInitialized || withdrawMonAdapter.selMon == 0f) {
                DdUtil.showTipDialog(mthis, "请选择提现金额")
                return@setOnClickListener
            }
            if ("createWxpayOrder" == orderType) {
                // Example: a 0.2 amount with WeChat stops here, while 0.3 passes. Alipay has no
                // minimum here.
                if (withdrawMonAdapter.selMon < 0.3f) {
                    DdUtil.showTipDialog(mthis, "微信提现最低需0.3元")
                    return@setOnClickListener
                }
            }
            if (orderType.length == 0) {
                DdUtil.showTipDialog(mthis, "请选择提现方式")
                return@setOnClickListener
            }
            MonUtil.withdraw(
                mthis,
                findViewById<EditText>(R.id.cardNo).text.toString(),
                findViewById<EditText>(R.id.idCard).text.toString(),
                findViewById<EditText>(R.id.realName).text.toString(),
                withdrawMonAdapter.selMon,
                orderType,
            ) {
                // A non-200 code shows the server's msg. On 200 with an orderId, the dialog's
                // confirm opens WithdrawDetailActivity with that id, and its cancel just closes
                // this screen. Without an orderId, orderNo stays null and msg is shown instead. A
                // missing code, msg or data key raises a JSONException, which is rethrown
                // unchecked.
                val json: JSONObject = it as JSONObject
                try {
                    if (json.getInt("code") != 200) {
                        DdUtil.showTipDialog(mthis, json.getString("msg"))
                        return@withdraw
                    }
                    val data = json.getJSONObject("data")
                    var orderNo: Any? = null
                    if (data != null && data.has("orderId")) {
                        orderNo = data.get("orderId")
                        if (orderNo != null) {
                            DdUtil.showDialog(mthis, "申请提现成功! 点击确定查看提现详情", object : ICallBack {
                                override fun OnCallBack() {
                                    val intent =
                                        Intent(mthis, WithdrawDetailActivity::class.java)
                                    intent.putExtra("orderId", data.getString("orderId"))
                                    mthis.startActivity(intent)
                                    finish()
                                }


                            }, object : ICallBack {
                                override fun OnCallBack() {
                                    finish()
                                }


                            })
                        }

                    }
                    if (orderNo == null) DdUtil.showTipDialog(mthis, json.getString("msg"))
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    /**
     * Because the reload happens here, returning from the record or detail screens refreshes the
     * amounts, balance and prefilled form.
     */
    override fun onResume() {
        super.onResume()

        intiData()
    }

    private fun intiData() {
        if (mthis != null) {
            // The cached MonUtil.walletAmount shows at once, and getBalance replaces it later.
            findViewById<MyTextView>(R.id.walletAmount).text =
                DdUtil.formatMoney(MonUtil.walletAmount)
            // Each amount is formatted and suffixed with 元. A fresh adapter replaces the old one,
            // so any amount picked earlier is dropped. On any exception the previous adapter
            // stays.
            MonUtil.getCashoutTypeList(mthis) {
                try {
                    val data: JSONArray = (it as JSONObject).getJSONArray("data")
                    val withDrawMons = ArrayList<WithDrawMon>()
                    for (i in 0 until data.length()) {
                        val item = data.getJSONObject(i)
                        val amount = item.getString("amount")
                        withDrawMons.add(WithDrawMon(DdUtil.formatMoney(amount) + "元"))
                    }
                    withdrawMonAdapter = WithdrawMonAdapter(withDrawMons)
                    recyclerView?.adapter = withdrawMonAdapter


                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
            // Prefills the method, name, ID and account number from the last cashout.
            // replace("null", "") strips every "null" substring, so a field that reads as null is
            // left blank.
            MonUtil.getLastCashoutLogInfo(mthis) {

                try {
                    val data: JSONObject = (it as JSONObject).getJSONObject("data")
                    if (data != null) {
                        val bankName = DdUtil.getStr(data.get("bankName"))
                        // The box of the last order is ticked with its orderType and account row,
                        // as the boxes' listeners do, without a new WeChat login.
                        if ("支付宝" == bankName) findViewById<CheckBox>(R.id.cbx_alipay).callOnClick()
                        else if ("微信" == bankName) {
                            disAllCbx()
                            selWx()
                        }
                        findViewById<EditText>(R.id.realName).setText(
                            DdUtil.getStr(data.get("realName")).replace("null", "")
                        )
                        findViewById<EditText>(R.id.idCard).setText(
                            DdUtil.getStr(data.get("idCard")).replace("null", "")
                        )
                        findViewById<EditText>(R.id.cardNo).setText(
                            DdUtil.getStr(data.get("cardNo")).replace("null", "")
                        )
                    }
                } catch (e: JSONException) {
                    // An answer without data or one of its fields leaves the form as it is.
                    e.printStackTrace()
                }
                // This call sits after the try, so the balance refreshes even when the last
                // cashout cannot be parsed, but only once that request has answered.
                MonUtil.getBalance(mthis, object : ICallBackObj {
                    override fun OnCallBack(response: Any?) {
                        findViewById<MyTextView>(R.id.walletAmount).text =
                            DdUtil.formatMoney(MonUtil.walletAmount)
                    }

                })
            }
            // This only makes the WeChat row visible when "weixin" is listed and never hides it.
            // Without that entry the row keeps its layout visibility.
            if (AppConst.payChannels.length() > 0) {
                var length = AppConst.payChannels.length()
                for (i in 0 until length) {

                    val payChannel: String = AppConst.payChannels.getString(i)

                    if ("weixin" == payChannel) findViewById<RelativeLayout>(R.id.rl_wx).visibility =
                        View.VISIBLE
                }
            }
        }


    }
}
