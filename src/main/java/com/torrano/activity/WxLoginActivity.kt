/*
 * Shows a WeChat login screen with the app icon and label, links to the agreement and privacy
 * pages, and a login button that calls WxUtil.loginWx only when the consent checkbox is ticked.
 * Ticking the box stores "1" under AppConst.CHECK_WX_LOGIN, and on a later visit that stored value
 * ticks the box again. A bus listener is added in onCreate and removed in onDestroy, and a
 * successful WxEvent closes the screen.
 */
package com.torrano.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torrano.R
import com.torrano.ad.AppConst
import com.torrano.common.utility.bus.Bus
import com.torrano.common.utility.bus.BusEvent
import com.torrano.common.utility.bus.IBusListener
import com.torrano.common.utility.bus.event.WxEvent
import com.torrano.util.DdUtil
import com.torrano.util.DdUtil.appLabel
import com.torrano.util.DdUtil.dget
import com.torrano.util.DdUtil.dput
import framework.util.AndroidUtil
import framework.util.MyTextView
import framework.util.WxUtil
import org.json.JSONArray

class WxLoginActivity : BaseActivity() {
    private var list : JSONArray  = JSONArray()
    var TAG = "WxLoginActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.wx_login_activity)
        super.onCreate(savedInstanceState)
        val icon = findViewById<ImageView>(R.id.app_icon)
        icon.setImageDrawable(AndroidUtil.getAppIcon(mthis))

        val label = findViewById<TextView>(R.id.app_label)
        label.text = appLabel
        Bus.getInstance().addListener(bus)
        findViewById<MyTextView>(R.id.rl_agreement).setOnClickListener {
            DdUtil.toWeb(mthis, "用户协议", AppConst.URL_AGREEMENT)
        }
        findViewById<MyTextView>(R.id.rl_privacy).setOnClickListener {
            DdUtil.toWeb(mthis, "隐私政策", AppConst.URL_PRIVACY)
        }

        findViewById<ConstraintLayout>(R.id.btn_wx_login).setOnClickListener {
            if (!findViewById<CheckBox>(R.id.cbx_wx).isChecked) {
                DdUtil.showTipDialog(mthis, "请先同意《用户协议》和《隐私协议》")
                return@setOnClickListener
            }
            WxUtil.loginWx(mthis)
        }
        findViewById<LinearLayout>(R.id.ll_cbx_wx).setOnClickListener {
            findViewById<CheckBox>(R.id.cbx_wx).toggle()
        }
        // Only a tick is stored; unticking leaves the saved "1" in place, so the box is restored
        // as ticked on the next visit.
        findViewById<CheckBox>(R.id.cbx_wx).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                dput(mthis,AppConst.CHECK_WX_LOGIN,"1");

            }
        }
        if ("1" == dget(
                mthis,
                AppConst.CHECK_WX_LOGIN
            )) {
            // performClick toggles the box, which also runs the change listener and writes "1"
            // again.
            findViewById<CheckBox>(R.id.cbx_wx).performClick()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in onCreate, so the bus no longer calls into this finished
        // activity.
        Bus.getInstance().removeListener(bus)
    }

    /**
     * 监听事件通知
     */
    private val bus: IBusListener = IBusListener { event: BusEvent ->
        if (event is WxEvent) {
            // A failed WxEvent leaves the screen open so the user can try again.
            if (event.isSuccess) {
                mthis.finish()
            }
        }
    }

}
