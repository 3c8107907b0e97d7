/*
 * Singleton entry points to the content SDK's video screens: a draw-feed fragment to embed, the
 * guide-card news activity, and the quiz feed hosted by DPHostActivity.
 */
package com.torrano.business.media

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.torrano.business.media.view.DPHostActivity
import com.torrano.business.media.view.news.guidecard.NewsGuideCardActivity

class MediaServiceImpl private constructor() {

    /** The content SDK's draw video feed (the 发现 tab). */
    fun getDrawFragment(): Fragment? =
        DPSdk.factory().createDraw(DPWidgetDrawParams.obtain().contentType("video"))?.fragment

    fun openVideoActivity(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets an application or service context start the screen.
        context.startActivity(Intent(context, NewsGuideCardActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openQuizVideoActivity(context: Context) {
        DPHostActivity.start(context, "quiz")
    }

    companion object {
        private val instance = MediaServiceImpl()

        @JvmStatic
        fun getInstance() = instance
    }
}
