/*
 * Shows the membership tiers returned by the server and starts a payment when one is tapped.
 * onCreate posts a request with isCycle "2" to the member type list endpoint. Its callback
 * inflates one cell per returned entry into ll_cells, showing the name, the monthly amount and the
 * daily amount, and highlights the first cell. Each cell's click passes that entry's id to doPay,
 * which hands it to MonUtil.pay. doPay then reads the result map, shows any memo, and closes the
 * screen only on status "9000".
 */
package com.torrano.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.util.DdUtil
import com.torrano.util.ICallBackObj
import com.torrano.util.MonUtil

import framework.util.OnCallBack

import org.json.JSONArray
import org.json.JSONObject

class VipPayActivity : BaseActivity() {
    var TAG = "VipPayActivity"
    private var list = JSONArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.vip_pay_activity)
        super.onCreate(savedInstanceState)
        DdUtil.setTitle(mthis, "VIP会员")

        val body = JSONObject(
            """
                {
                "isCycle": "2"
            }
                """.trimIndent()
        )
        val clickListener = View.OnClickListener {
            DdUtil.showTip(mthis, "该vip等级暂不可用")
        }

        DdUtil.getJson(mthis, "/member/getMemberTypeList", body, DdUtil.LoadingType.PAGELOADING,

            object : OnCallBack {
                override fun onGet(percent: Int) {

                }

                override fun onGetFinish(url: String, json: JSONObject, status: AjaxStatus) {
                    // The field is overwritten with the response's "data" array; org.json's
                    // getJSONArray throws if that key is absent or not an array, so no cells are
                    // added then.
                    list = json.getJSONArray("data")
                    var len = list.length()

                    for (i in 0 until len) {
                        val item = list.getJSONObject(i)
                        // The id is captured per iteration, so each cell's listener pays for its
                        // own tier rather than the last one in the loop.
                        val id = item.getInt("id")
                        val name = item.getString("name")
                        val view = aq.inflate(null, R.layout.vip_pay_activity_cell, null)
                        view.findViewById<TextView>(R.id.card_name).setText(name)
                        view.findViewById<TextView>(R.id.card_amountMonth).setText(item.getString("amountMonth") + "元/月")
                        view.findViewById<TextView>(R.id.card_amountDay)
                            .setText("每天只需" + item.getString("amountDay") + "元")

                        // Only the entry at index 0 gets the alternate background and white text;
                        // every other cell keeps the layout's default styling.
                        if (i == 0) {
                            view.findViewById<ImageView>(R.id.img_back)
                                .setImageDrawable(resources.getDrawable(R.drawable.vip_pay_btn1_blank));
                            view.findViewById<TextView>(R.id.card_name).setTextColor(resources.getColor(R.color.white));
                            view.findViewById<TextView>(R.id.card_amountMonth).setTextColor(resources.getColor(R.color.white));
                            view.findViewById<TextView>(R.id.card_amountDay).setTextColor(resources.getColor(R.color.white));
                        }

                        view.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {

                                doPay(id)

                            }
                        })
                        val param = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                        // Margins in LayoutParams are raw pixels, so this gap is 40 px on every
                        // screen density rather than a dp value.
                        param.topMargin = 40
                        findViewById<LinearLayout>(R.id.ll_cells).addView(view, param)

                    }
                }

                override fun onGetBinError(msg: String) {

                }
            })
    }

    fun doPay(memberTypeId: Int) {
        MonUtil.pay(mthis, memberTypeId, object : ICallBackObj {
            override fun OnCallBack(obj: Any?) {
                // The callback object is cast to a string map and read by the keys resultStatus
                // and memo; missing keys go through DdUtil.getStr, and memo is compared by length.
                val result = obj as Map<String, String>
                val resultStatus = DdUtil.getStr(result.get("resultStatus"))
                val memo = DdUtil.getStr(result.get("memo"))
                // The memo is shown whatever the status, so failure and cancel messages appear
                // too.
                if (memo.length > 0) DdUtil.showTipWin(mthis, memo)
                // Any status other than "9000" leaves the screen open, so the user can pick a tier
                // again.
                if ("9000" == resultStatus) {
                    mthis.finish()
                }
            }
        })
    }
}
