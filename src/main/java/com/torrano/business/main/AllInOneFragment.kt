/*
 * Serves as an extra tools page. It inflates a layout, hooks the media button to the video screen,
 * and appends rows to LinearLayouts at runtime. Two ItemButtons that open the drama and quiz
 * screens go into the hosting activity's ui_ll_root. A text row for each SDK version pair and a
 * final device-id row go into the fragment's own ui_ll_root. createTextView supplies a fresh
 * centered, selectable TextView with its layout params for each text row.
 */
package com.torrano.business.main

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bytedance.applog.AppLog
import com.torrano.R
import com.torrano.business.drama.DramaServiceImpl
import com.torrano.business.media.MediaServiceImpl
import com.torrano.common.ui.widget.ItemButton
import com.torrano.common.utility.SdkVersionUtils
import com.torrano.common.utility.UIUtil

class AllInOneFragment: Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With a null parent and attachToRoot false, the root element's layout_ attributes are
        // dropped, and the fragment manager attaches the returned view itself.
        return LayoutInflater.from(context).inflate(R.layout.main_fragment_all_in_one, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ItemButton>(R.id.btn_media).setOnClickListener {
            MediaServiceImpl.getInstance().openVideoActivity(requireContext())
        }

        // Created in code with the activity as context; it shows only the right icon and an opaque
        // black left label.
        val item1 = ItemButton(activity)
        item1.setShowRightIcon(true)
        item1.showRightText = false
        item1.leftText = "短剧"
        item1.leftTextColor = Color.parseColor("#FF000000")
        item1.setOnClickListener {
            DramaServiceImpl.getInstance().startDramaActivity(requireContext())
        }
        // This lookup goes through requireActivity() and the tcht.duoduo.app R class, so the
        // button lands in the activity's ui_ll_root, not the fragment's. The 5 dp top and bottom
        // margins are converted to pixels by UIUtil.dp2px.
        requireActivity().findViewById<LinearLayout>(tcht.duoduo.app.R.id.ui_ll_root).addView(
            item1,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, UIUtil.dp2px(5f), 0, UIUtil.dp2px(5f))
            }
        )

        val item = ItemButton(activity)
        item.setShowRightIcon(true)
        item.showRightText = false
        item.leftText = "答题"
        item.leftTextColor = Color.parseColor("#FF000000")
        item.setOnClickListener {
            MediaServiceImpl.getInstance().openQuizVideoActivity(requireContext())
        }
        requireActivity().findViewById<LinearLayout>(tcht.duoduo.app.R.id.ui_ll_root).addView(
            item,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, UIUtil.dp2px(5f), 0, UIUtil.dp2px(5f))
            }
        )

        requireView().findViewById<ItemButton>(R.id.btn_test).setOnClickListener {
        }

        val versions = SdkVersionUtils.inst(context).allSdkVersions
        // Adds one row per pair from allSdkVersions, in its iteration order, and a pair (A, B)
        // shows as "A:B". An empty collection adds no rows, but the device-id row below is still
        // added.
        for (pair in versions) {
            val (tv, params) = createTextView()
            tv.text = "${pair.first}:${pair.second}"
            requireView().findViewById<LinearLayout>(R.id.ui_ll_root).addView(tv, params)
        }
        val (tv2, params2) = createTextView()
        tv2.text = "tob_did:${AppLog.getDid()}"
        requireView().findViewById<LinearLayout>(R.id.ui_ll_root).addView(tv2, params2)
    }

    /**
     * Returns a new TextView and new params on every call, since a view can belong to only one
     * parent. Gravity.CENTER on the view centers its text, while on the params it centers the
     * wrap_content view inside the LinearLayout.
     */
    private fun createTextView(): Pair<TextView, LinearLayout.LayoutParams> {
        val tv = TextView(context)
        tv.gravity = Gravity.CENTER
        // Lets the user select and copy the shown value.
        tv.setTextIsSelectable(true)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER
        return Pair(tv, params)
    }
}
