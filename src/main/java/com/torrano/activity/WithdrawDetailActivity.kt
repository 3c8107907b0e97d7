/*
 * Shows one withdrawal order. The orderId extra is displayed, then /withdraw/getCashoutLogInfo/ is
 * fetched with it, and the response's data fills the amount, times, status and account fields. The
 * fetch runs once, from onCreate, and the parsed object is kept in data.
 */
package com.torrano.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.adapter.WithdrawMonAdapter
import com.torrano.util.DdUtil
import framework.util.MyTextView
import framework.util.OnCallBack
import org.json.JSONException
import org.json.JSONObject

class WithdrawDetailActivity : BaseActivity() {
    var TAG = "WithdrawDetailActivity"
    private var recyclerView: RecyclerView? = null
    private var withdrawMonAdapter: WithdrawMonAdapter? = null
    private var orderId: String? = null
    /**
     * Holds the last data object parsed from the response, and stays null until it arrives.
     */
    var data: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.withdraw_detail_activity)
        super.onCreate(savedInstanceState)
        DdUtil.setTitle(this, "提现详情")
        // A missing extra leaves orderId null, and the string template then puts the text "null"
        // into the request path.
        orderId = intent.getStringExtra("orderId")
        findViewById<MyTextView>(R.id.txt_orderId).text = DdUtil.getStr(orderId)
        intiData()
    }


    private fun intiData() {
        if (mthis != null) {
            DdUtil.getJson(
                mthis,
                "/withdraw/getCashoutLogInfo/$orderId",
                object : OnCallBack {
                    override fun onGet(percent: Int) {
                    }

                    override fun onGetBinError(msg: String) {
                    }

                    override fun onGetFinish(url: String, json: JSONObject, status: AjaxStatus) {

                        try {

                            data = json.getJSONObject("data")
                            if (data != null) {
                                // cashoutStatus arrives as text and is converted here. It only
                                // decides what account_time2 shows below.
                                val cashoutStatus: Int = DdUtil.getInt(
                                    DdUtil.getStrJson(
                                        data,
                                        "cashoutStatus"
                                    )
                                )
                                findViewById<MyTextView>(R.id.pay).text =
                                    "￥ " + DdUtil.getStrJson(data, "pay")
                                findViewById<MyTextView>(R.id.addtime).text =
                                    DdUtil.getStrJson(data, "addtime")
                                findViewById<MyTextView>(R.id.addtime2).text =
                                    DdUtil.getStrJson(data, "addtime")
                                findViewById<MyTextView>(R.id.expect_account_time).text =
                                    "处理中，预计 " + DdUtil.getStrJson(
                                        data,
                                        "expectAccountTime"
                                    ) + " 前到账"
                                // getOrderStatus works from the whole data object to produce the
                                // status text, which account_time2 may copy below.
                                findViewById<MyTextView>(R.id.status_now).text =
                                    DdUtil.getStr(DdUtil.getOrderStatus(data!!))
                                // Removing every "null" substring leaves account_time empty when
                                // the field reads as null.
                                findViewById<MyTextView>(R.id.account_time).text =
                                    DdUtil.getStrJson(data, "accountTime").replace("null", "")
                                findViewById<MyTextView>(R.id.bank_name_card_no).text =
                                    DdUtil.getStrJson(data, "bankName") + " " + DdUtil.getStrJson(
                                        data,
                                        "cardNo"
                                    )
                                // Status 2 shows accountTime in account_time2, and any other
                                // status shows the status text set above. Example: cashoutStatus 1
                                // copies status_now's text.
                                if (cashoutStatus == 2) findViewById<MyTextView>(R.id.account_time2).text =
                                    DdUtil.getStr(data?.get("accountTime")) else findViewById<MyTextView>(R.id.account_time2).text =
                                    findViewById<MyTextView>(R.id.status_now).text
                            }
                        } catch (e: JSONException) {
                            // An answer without data (an unknown order) leaves the screen as it is.
                            e.printStackTrace()
                        }
                    }


                })
        }

    }
}
