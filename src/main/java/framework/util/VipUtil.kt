package framework.util

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.torrano.R
import com.torrano.ad.AppConst
import com.torrano.util.DdUtil
import com.torrano.util.ICallBackObj
import org.json.JSONException
import org.json.JSONObject

class VipUtil {

        companion object {
            /**
             * 会员标志，默认非会员
             */
            @JvmStatic
                var memberType = 3
            @JvmStatic
            fun isVip() = false
            @JvmStatic
            fun isVip(callBack: ICallBackObj?) = false

            @Throws(JSONException::class)
            @JvmStatic
            fun initVipUi(mthis: Activity?, obj: Any) {
                // 仅 duoduo 渠道显示会员信息
                if (!AppConst.CHANNEL_DUODUO.equals(AndroidUtil.getChannelString(mthis))) {
                    return
                }
                // The cast throws ClassCastException unless obj is a JSONObject, and getInt throws
                // the declared JSONException when "isMember" is missing or not numeric.
                val jsonObject = obj as JSONObject
                val type = jsonObject.getInt("isMember")
                // get also throws JSONException if "expireDate" is absent, so the key must be
                // present even for lifetime members.
                val dataTime = DdUtil.getStr(jsonObject.get("expireDate"))
                // Both views are looked up on mthis, so a null activity leaves them null and every
                // safe-call update below does nothing.
                val time = mthis?.findViewById<TextView>(R.id.txt_vip_time)
                val vipOpen = mthis?.findViewById<TextView>(R.id.vip_open)
                // Every type other than 3 gets the 18sp size, including values with no when
                // branch, whose text is left unchanged.
                if (type != 3) {
                    time?.textSize = 18f
                }
                when (type) {
                    // 2: 会员已过期
                    2 -> if (time != null) {
                        time.text = "您的会员已过期"
                    }
                    // 1: 会员有效，无到期日期即为终身卡
                    1 -> {
                        if (time != null) {
                            time.text = dataTime + " 到期"
                        }
                        if (vipOpen != null) {
                            vipOpen.text = "前往续费"
                        }
                        // This check runs after the dated text is set, so when DdUtil.isnull
                        // reports dataTime empty, the lifetime label and 22sp size replace it and
                        // the renew button is hidden.
                        if (DdUtil.isnull(dataTime)) {
                            time?.text = "终身卡"
                            time?.textSize = 22.0f
                            vipOpen?.visibility = View.GONE
                        }
                    }
                }
            }

        }

    }
