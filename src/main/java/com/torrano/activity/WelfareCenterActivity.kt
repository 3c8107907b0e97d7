/*
 * Hosts the welfare center screen by placing a fresh WelfareCenterFragment into
 * welfare_center_fl_container under the tag "f1". It marks that fragment user-visible 100 ms
 * later, after the transaction has had time to attach it.
 */
package com.torrano.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.torrano.R
import com.torrano.util.DdUtil

import java.util.Timer

import org.json.JSONArray
import org.json.JSONObject

//福利中心
class WelfareCenterActivity : AppCompatActivity() {
    var TAG = "WelfareCenterActivity"
    var data: JSONObject? = null
    var fragment: WelfareCenterFragment? = null

    private var usecount: JSONArray? = null
    private var signcount: JSONArray? = null
    private var tabSel = 1
    var pageNum = 1
    val pageSize = 10
    var hasMore = true
    private var isLoadMore = false


    lateinit private var timer: Timer
    private var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.welfare_center_activity_container)
        super.onCreate(savedInstanceState)

        // A new instance is built on every onCreate, and replace drops whatever fragment the
        // container held before, so a recreated activity shows only the latest one.
        fragment = WelfareCenterFragment.newInstance()

        supportFragmentManager.beginTransaction()
            .replace(R.id.welfare_center_fl_container, fragment!!, "f1")
            .commit();
        // Show the fragment once the transaction has had time to attach it
        DdUtil.runAfter(this, 100L) {
            fragment?.setUserVisibleHint(true)
        }
    }
}
