/*
 * Hosts the main tab screen: a ViewPager of fragments driven by a TabLayout whose tabs carry a
 * label and a selected/unselected icon pair. createFragments fills three parallel lists
 * (fragments, mTitle and mRes) so that index i in each refers to the same tab, and onCreate then
 * rebuilds the tabs from mTitle and mRes. At startup it also asks the server for version info,
 * which may show an update dialog and store pay channels. Back presses show a reward ad whose
 * callback exits the app, and a "toIdx" intent extra switches the page on resume.
 */
package com.torrano.business.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.Fragment

import com.androidquery.callback.AjaxStatus
import com.torrano.R
import com.torrano.activity.BaseActivity
import com.torrano.activity.WelfareCenterFragment
import com.torrano.activity.WelfareCenterFragment_duoduo
import com.torrano.ad.AppConst
import com.torrano.business.drama.view.HistoryFragment
import com.torrano.business.drama.view.MainHomeFragment
import com.torrano.business.drama.view.MineFragment
import com.torrano.business.media.MediaServiceImpl
import com.torrano.common.ui.widget.NoScrollViewPager
import com.torrano.util.AdUtil
import com.torrano.util.DdUtil
import com.torrano.util.SkinUtil
import com.google.android.material.tabs.TabLayout

import framework.util.AndroidUtil
import framework.util.OnCallBack

import org.json.JSONObject

class HomeActivity : BaseActivity() {
    /**
     * Time in ms of the last back press that showed the exit ad. A value of 0 means no press yet,
     * so the first press always passes the 2000 ms check.
     */
    private var exitTime: Long = 0
    private var mthis2: Activity? = null
    /**
     * Tab labels, matched by index with mRes and the fragment list.
     */
    var mTitle: MutableList<String> = ArrayList<String>()
    /**
     * Icon pair for each tab: first is the selected icon and second the unselected one, as the tab
     * listener applies them.
     */
    var mRes: MutableList<kotlin.Pair<Int, Int>> = ArrayList<kotlin.Pair<Int, Int>>()
    var isFirst: Boolean = true
    var channel = AndroidUtil.getChannelString(this)

    override fun onSaveInstanceState(outState: Bundle) {
        //因为恢复fragment可能会导致多个fragment，所以此处是修改屏幕旋转设置重建、内存不足重建等情况时，先清空再重建。
        super.onSaveInstanceState(outState)
        // Clearing has to come after super, because super is what writes the fragment state into
        // outState.
        outState.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DdUtil.intiApp(this)
        setContentView(R.layout.main_activity_home)
        // mthis must be set before createFragments runs, because that method passes it to SkinUtil
        // and AppConst.
        mthis = this
        super.onCreate(savedInstanceState)
        val fragments = createFragments()
        findViewById<NoScrollViewPager>(R.id.vp).setAdapter(
            HomePagerAdapter(
                fragments, supportFragmentManager
            )
        )
        // A limit equal to the page count keeps every fragment alive instead of recreating pages
        // as tabs switch.
        findViewById<NoScrollViewPager>(R.id.vp).setOffscreenPageLimit(fragments.size)
        // Returning true consumes every touch, so swiping never changes pages; only tab taps and
        // setCurrentItem in onResume do.
        findViewById<NoScrollViewPager>(R.id.vp).setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent? -> true })
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // mRes is indexed by tab position, which stays valid because tabs are added in the
                // same order as the mRes entries.
                tab.setIcon(mRes.get(tab.getPosition()).first)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.setIcon(mRes.get(tab.getPosition()).second)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.setIcon(mRes.get(tab.getPosition()).first)
            }
        })
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.vp))

        // setupWithViewPager fills tabs from the adapter; they are removed here and re-added with
        // icons, each starting on its unselected icon. The order must match the pages so that
        // position i selects page i.
        findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()
        for (i in mTitle.indices) {
            val tab = findViewById<TabLayout>(R.id.tab_layout).newTab()
            tab.setIcon(mRes.get(i).second)
            tab.setText(mTitle.get(i))
            findViewById<TabLayout>(R.id.tab_layout).addTab(tab)
        }

        getVersionUpdate()

        if (DdUtil.isDev) {
            DdUtil.runAfter(this, 2000L) {
            }
            DdUtil.log("https://api.example/prod-api")
        }
    }

    private fun createFragments(): MutableList<Fragment> {
        val fragments = mutableListOf<Fragment>()
        // Each block adds the fragment, its title and its icon pair together, and only when the
        // fragment is non-null, which keeps the three lists aligned. A null from getDrawFragment
        // drops the discover tab and shifts every later position down by one.
        var f: Fragment? = MainHomeFragment.newInstance(3)
        if (f != null) {
            fragments.add(f)
            mTitle.add("首页")
            mRes.add(
                kotlin.Pair(
                    SkinUtil.getTabIcon(mthis, "main_home_sel"),
                    SkinUtil.getTabIcon(mthis, "main_home")
                )
            )
        }
        f = MediaServiceImpl.getInstance().getDrawFragment()
        if (f != null) {
            fragments.add(f)
            mTitle.add("发现")
            mRes.add(
                kotlin.Pair(
                    SkinUtil.getTabIcon(mthis, "icon_find_sel"),
                    SkinUtil.getTabIcon(mthis, "icon_find")
                )
            )
        }
        // Only the welfare fragment class differs between the two branches; the title and icons
        // are the same.
        if (AppConst.isDuoduo(mthis)) {
            f = WelfareCenterFragment_duoduo.newInstance()
            if (f != null) {
                fragments.add(f)
                mTitle.add("福利")
                mRes.add(
                    kotlin.Pair(
                        SkinUtil.getTabIcon(mthis, "icon_welfare_sel"),
                        SkinUtil.getTabIcon(mthis, "icon_welfare")
                    )
                )
            }
        } else {
            f = WelfareCenterFragment.newInstance()
            if (f != null) {
                fragments.add(f)
                mTitle.add("福利")
                mRes.add(
                    kotlin.Pair(
                        SkinUtil.getTabIcon(mthis, "icon_welfare_sel"),
                        SkinUtil.getTabIcon(mthis, "icon_welfare")
                    )
                )
            }

        }
        f = HistoryFragment.newInstance(1)
        if (f != null) {
            fragments.add(f)
            mTitle.add("追剧")
            mRes.add(
                kotlin.Pair(
                    SkinUtil.getTabIcon(mthis, "chasing_sel"),
                    SkinUtil.getTabIcon(mthis, "chasing")
                )
            )
        }
        f = MineFragment.newInstance(1)
        if (f != null) {
            fragments.add(f)
            mTitle.add("我的")
            mRes.add(
                kotlin.Pair(
                    SkinUtil.getTabIcon(mthis, "my_sel"),
                    SkinUtil.getTabIcon(mthis, "my")
                )
            )
        }

        if (DdUtil.isDev) {
            // In dev builds an extra last tab is appended, using bundled drawables instead of skin
            // icons.
            f = AllInOneFragment()
            fragments.add(f)
            mTitle.add("更多功能")
            mRes.add(
                kotlin.Pair(
                    R.drawable.all_selected,
                    R.drawable.all_unselected
                )
            )
        }
        return fragments
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key's down action is handled here; all other keys go to super.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // For example, with exitTime 0, a press at 10000 ms passes the check, records 10000,
            // shows the reward ad and returns false. A second press at 11500 ms is within 2000 ms
            // and returns true, consuming the key without another ad.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis()
                AdUtil.showRewardAd(this, { o->
                    DdUtil.exit(this)
                }, null)
                false
            } else {
                true
            }
        } else super.onKeyDown(keyCode, event)
    }

    private fun getVersionUpdate() {
        // The request body is a JSON object holding only the package name.
        val jo = JSONObject(
            "{" +
                    "                \"packageName\": \"" + packageName + "\"" +
                    "             }"
        )

        // Sent with no loading indicator; only onGetFinish acts on the result.
        DdUtil.getJson(
            this, "/tool/getBusAppVersion", jo, DdUtil.LoadingType.NOLOADING,
            object : OnCallBack {
                override fun onGet(percent: Int) {
                }

                override fun onGetBinError(msg: String) {
                }

                override fun onGetFinish(url: String?, json: JSONObject?, status: AjaxStatus?) {
                    // An error body without data or version skips the update check.
                    val data = json?.optJSONObject("data")
                    var versionCode = data?.optJSONObject("version")?.getInt("versionTag")
                    // Updates only when the server tag is strictly greater: tag 12 against local
                    // 10 shows the dialog, while 10 against 10 does not. getInt throws if
                    // "version" exists without "versionTag".
                    if (versionCode != null && versionCode > DdUtil.getInt(DdUtil.getLocalVerCode(mthis))) {
                        val downloadLink = data?.getJSONObject("version")?.getString("downloadLink")
                        val versionNote = data?.getJSONObject("version")?.getString("versionNote")
                        DdUtil.showDialogUpdate(mthis, downloadLink, versionNote)
                    }
                    // payChannels is stored independently of the update check, so it is applied
                    // even when no newer version exists.
                    if (data != null && data.has("payChannels"))
                        AppConst.payChannels = data.getJSONArray("payChannels")
                }
            })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets onResume read toIdx from the newest launch rather than
        // the first.
        setIntent(intent)
    }

    override fun onResume() {
        // -1 is the default when the extra is absent, so only explicit indexes of 0 or more switch
        // pages. The extra is removed after use so that later resumes don't jump again.
        val intExtra = getIntent().getIntExtra("toIdx", -1)
        if (intExtra >= 0) {
            findViewById<NoScrollViewPager>(R.id.vp).setCurrentItem(intExtra, true)
            getIntent().removeExtra("toIdx")
        }
        super.onResume()
    }
}
