/*
 * Re-skins already-inflated screens for the app's current channel, so the same layouts can show
 * different colours and images per channel. Each method reads the channel string from AndroidUtil,
 * then looks up resources named as a base name plus "_" plus that channel, falling back to the
 * bare base name where the helper allows it. The intiSkin overloads, intiMainHome and
 * intiSkinMainCol2 pick views by id and call the small setImg, setBackgroundImg and setAllTxtWhite
 * helpers. No state is kept between calls, but views must exist first, so callers run these after
 * the layout is set or inflated.
 */
package com.torrano.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.torrano.activity.InviteWriteActivity
import com.torrano.activity.WithdrawActivity
import com.torrano.activity.WithdrawDetailActivity
import com.torrano.activity.WithdrawListActivity
import com.torrano.ad.AppConst
import com.google.android.material.tabs.TabLayout
import framework.util.AndroidUtil
import tcht.duoduo.app.R

/**
 * 渠道皮肤
 * 软件上两个渠道界面系统是一样的，通过皮肤进行切换
 */
class SkinUtil {

    companion object {
        /**切换皮肤*/
        @JvmStatic
        fun intiSkin(mthis: Activity) {

            // The whole activity pass is wrapped so that a failed lookup or cast only logs and
            // leaves the screen partly skinned instead of crashing.
            try{
                // Resource names below are built from this value, e.g. "home_tab_back_" plus the
                // channel string.
                var channelStr=AndroidUtil.getChannelString(mthis)

                //在代码中的格式固定为：模块_id_渠道
                //资源放在drawable文件夹下，资源名称：id_渠道

                if (mthis.findViewById<View>(R.id.tab_layout)!=null) {
                    // Only screens that contain a TabLayout reach this branch; the earlier null
                    // check guards it.
                    val tabLayout = mthis.findViewById<TabLayout>(R.id.tab_layout)
                    // The colour found by name is converted with toInt() because
                    // setBackgroundColor takes an ARGB int.
                    tabLayout.setBackgroundColor(DdUtil.findColorById("home_tab_back_$channelStr").toInt())
                    // The first colour is for unselected tabs and the second for the selected tab.
                    tabLayout.setTabTextColors(
                            DdUtil.findColorById("home_tab_color_$channelStr").toInt(),
                            DdUtil.findColorById("home_tab_color_sel_$channelStr").toInt())
                }

                // Kept in a variable because the duoduo screens below pass the same root to
                // setAllTxtWhite.
                var view_main=mthis.findViewById<View>(com.torrano.R.id.main_container)
                // setBackgroundImg ignores a null view, so screens without these containers pass
                // through unchanged.
                setBackgroundImg(mthis,view_main,"app_back")
                setBackgroundImg(mthis,mthis.findViewById<View>(com.torrano.R.id.header_container),"app_back")

                // The agreement row marks a settings-style screen; the rows beside it are only
                // restyled when it exists.
                if (mthis.findViewById<View>(R.id.rl_agreement)!=null) {

                    //区分渠道
                    if (AppConst.CHANNEL_DUODUO.equals(channelStr)){

                        // Each row gets the channel's "shape_col" drawable, or the plain
                        // "shape_col" if no channel version exists.
                        setBackgroundImg(mthis,mthis.findViewById<View>(R.id.rl_agreement),"shape_col")
                        setBackgroundImg(mthis,mthis.findViewById<View>(R.id.rl_privacy),"shape_col")
                        setBackgroundImg(mthis,mthis.findViewById<View>(com.torrano.R.id.rl_aboutus),"shape_col")

                        // One variable is reused for each label, and every lookup is null-checked
                        // because a screen may lack some of them.
                        var textView=mthis.findViewById<TextView>(com.torrano.R.id.txt_agreement)
                        if (textView!=null) textView.setTextColor(Color.WHITE)
                        textView=mthis.findViewById<TextView>(com.torrano.R.id.txt_privacy)
                        if (textView!=null) textView.setTextColor(Color.WHITE)
                        textView=mthis.findViewById<TextView>(com.torrano.R.id.txt_aboutus)
                        if (textView!=null)  textView.setTextColor(Color.WHITE)

                        //标题栏
                        textView=mthis.findViewById<TextView>(com.torrano.R.id.g_head_top_tv)
                        if (textView!=null)  textView.setTextColor(Color.WHITE)
                        textView=mthis.findViewById<TextView>(R.id.btn_head_right)
                        if (textView!=null)  textView.setTextColor(Color.WHITE)

                    }

                }

                // This block runs on every duoduo screen, whether or not the settings rows were
                // found.
                if (AppConst.CHANNEL_DUODUO.equals(channelStr)){

                    val textView=mthis.findViewById<TextView>(com.torrano.R.id.g_head_top_tv)
                    if (textView!=null)  textView.setTextColor(Color.WHITE)

                    // The back arrow becomes "arrow_left_white_" plus the channel, or
                    // "arrow_left_white" as a fallback.
                    setImg(mthis,mthis.findViewById<View>(com.torrano.R.id.img_back_img),"arrow_left_white")
                    val headLine=mthis.findViewById<View>(com.torrano.R.id.head_line)
                    // GONE also removes the line's space from the layout, not just its drawing.
                    if (headLine!=null)  headLine.setVisibility(View.GONE)

                    //具体界面
                    if (mthis is WithdrawListActivity){
                        // For this screen the two tab labels are replaced with fixed text.
                        var textView=mthis.findViewById<TextView>(R.id.tab0)
                        if (textView!=null) textView.setText("现金记录")
                        textView=mthis.findViewById<TextView>(R.id.tab1)
                        if (textView!=null) textView.setText("提现记录")
                    }
                    // On these screens every TextView under the main container turns white.
                    if (mthis is WithdrawDetailActivity ||
                            mthis is InviteWriteActivity){
                        setAllTxtWhite(view_main)
                    }
                    if (mthis is WithdrawActivity){
                        // The top area gets its own background before the general white-text pass.
                        setBackgroundImg(mthis,mthis.findViewById<View>(com.torrano.R.id.rl_top),"withdraw_backtop")

                        // The sign-contract label is set after the white pass so its red colour is
                        // not overwritten.
                        setAllTxtWhite(view_main)
                        mthis.findViewById<TextView>(R.id.txt_signContractUsing)
                                .setTextColor(mthis.resources.getColor(com.torrano.R.color.red_duoduo))
                    }

                }
            }catch (ex:Exception){
                // Errors are only printed; the caller is never told that skinning stopped early.
                ex.printStackTrace()
            }


        }

        /**把布局里所有文字设为白色*/
        @JvmStatic
        fun setAllTxtWhite(viewOut:View){
            // The argument must be a ViewGroup; each view from DdUtil.getAllViews is then checked
            // for being a TextView.
            val allViews=DdUtil.getAllViews(viewOut as ViewGroup)
            allViews.forEach {
                if (it is TextView){
                    it.setTextColor(Color.WHITE)
                    // Hint text gets the cl9 colour so hints still look different from typed white
                    // text.
                    it.setHintTextColor(viewOut.context.resources.getColor(com.torrano.R.color.cl9))
                }
            }
        }

        /**切换皮肤*/
        @JvmStatic
        fun intiSkin(mthis: Activity,mview:View) {

            // Unlike the activity overload, this version has no try/catch, so exceptions reach the
            // caller.
            var channelStr=AndroidUtil.getChannelString(mthis)

            // Lookups use mview, the inflated layout, while mthis is only used for the channel and
            // resources.
            setBackgroundImg(mthis,mview.findViewById<View>(com.torrano.R.id.main_container),"app_back")

            // The avatar view marks the "mine" page; the rows under it are restyled only when it
            // is present.
            if (mview.findViewById<View>(com.torrano.R.id.ttdp_user_avatar)!=null){
                //用户
                if (AppConst.CHANNEL_DUODUO.equals(channelStr)){
                    // Making the top area transparent lets the app_back background set above show
                    // through.
                    val topView=mview.findViewById<View>(R.id.rl_top_outer)
                    if (topView!=null) topView.setBackgroundColor(Color.TRANSPARENT)
                    var textView=mview.findViewById<TextView>(com.torrano.R.id.txt_setting)
                    if (textView!=null) textView.setTextColor(Color.WHITE)
                    textView=mview.findViewById<TextView>(com.torrano.R.id.txt_agreement)
                    if (textView!=null) textView.setTextColor(Color.WHITE)
                    textView=mview.findViewById<TextView>(com.torrano.R.id.txt_privacy)
                    if (textView!=null) textView.setTextColor(Color.WHITE)
                    textView=mview.findViewById<TextView>(com.torrano.R.id.txt_aboutus)
                    if (textView!=null) textView.setTextColor(Color.WHITE)
                }
                // setImg needs an ImageView; the base name "mine_back" is used if no channel
                // version exists.
                setImg(mthis,mview.findViewById<View>(com.torrano.R.id.img_mine_back),"mine_back")

                // These four backgrounds apply for every channel, each taking its own channel
                // variant when one exists.
                setBackgroundImg(mthis,mview.findViewById<View>(com.torrano.R.id.rl_setting),"shape_col")
                setBackgroundImg(mthis,mview.findViewById<View>(R.id.rl_agreement),"shape_col")
                setBackgroundImg(mthis,mview.findViewById<View>(R.id.rl_privacy),"shape_col")
                setBackgroundImg(mthis,mview.findViewById<View>(com.torrano.R.id.rl_aboutus),"shape_col")

            }

            // The red header block is restyled only for the duoduo channel.
            if (AppConst.CHANNEL_DUODUO.equals(channelStr)){
                val topLeft=mview.findViewById<View>(com.torrano.R.id.rl_red_left_outer)
                if (topLeft!=null) {
                    val rlRedLeft=mview.findViewById<View>(com.torrano.R.id.rl_red_left)
                    // This inner view is looked up without a null check; only its outer
                    // ConstraintLayout is checked.
                    rlRedLeft.setBackgroundResource(com.torrano.R.drawable.img_main_top_left_duoduo)
                    // The ratio is changed through a ConstraintSet copied from the parent's
                    // current constraints, then written back, so the other constraints stay as
                    // they were.
                    val constraintSet=ConstraintSet()
                    constraintSet.clone(topLeft as ConstraintLayout)
                    // "h,932:168" keeps width:height at 932:168 and derives the height, so a width
                    // of 932 px gives 168 px and 466 px gives 84 px.
                    constraintSet.setDimensionRatio(com.torrano.R.id.rl_red_left,
                            "h,932:168")
                    constraintSet.applyTo(topLeft)
                }
            }

        }



        /**
         * Gives the four category buttons and the "more" button rounded duoduo backgrounds and
         * white labels; other channels keep the layout's own styling.
         */
        @JvmStatic
        fun intiMainHome(mthis: Activity,mview:View){
            if (AppConst.isDuoduo(mthis)){

                val ll_btns_0=mview.findViewById<View>(com.torrano.R.id.ll_btns_0)
                val ll_btns_1=mview.findViewById<View>(com.torrano.R.id.ll_btns_1)
                val ll_btns_2=mview.findViewById<View>(com.torrano.R.id.ll_btns_2)
                val ll_btns_3=mview.findViewById<View>(com.torrano.R.id.ll_btns_3)
                val ll_more=mview.findViewById<View>(com.torrano.R.id.ll_more)
                val txt_kind0=mview.findViewById<TextView>(com.torrano.R.id.txt_kind0)
                val txt_kind1=mview.findViewById<TextView>(com.torrano.R.id.txt_kind1)
                val txt_kind2=mview.findViewById<TextView>(com.torrano.R.id.txt_kind2)
                val txt_kind3=mview.findViewById<TextView>(com.torrano.R.id.txt_kind3)
                // The !! calls throw if the home layout lacks any of these ids.
                ll_btns_0!!.setBackground(mthis.resources.getDrawable(com.torrano.R.drawable.shape_duoduo_round))
                ll_btns_1!!.setBackground(mthis.resources.getDrawable(com.torrano.R.drawable.shape_duoduo_round))
                ll_btns_2!!.setBackground(mthis.resources.getDrawable(com.torrano.R.drawable.shape_duoduo_round))
                ll_btns_3!!.setBackground(mthis.resources.getDrawable(com.torrano.R.drawable.shape_duoduo_round))
                ll_more!!.setBackground(mthis.resources.getDrawable(com.torrano.R.drawable.shape_duoduo_round))
                txt_kind0!!.setTextColor(mthis.resources.getColor(com.torrano.R.color.white))
                txt_kind1!!.setTextColor(mthis.resources.getColor(com.torrano.R.color.white))
                txt_kind2!!.setTextColor(mthis.resources.getColor(com.torrano.R.color.white))
                txt_kind3!!.setTextColor(mthis.resources.getColor(com.torrano.R.color.white))
            }
        }

        /**
         * Finds coin_layout in the given view first, or in the activity if no view is given, then
         * shows it or hides it depending on the channel.
         */
        fun intiRedCircle(mthis: Activity?,mView: View?){

            //您已累计获得
            var coin_layout:View?=null
            // A failed lookup leaves coin_layout null, and the visibility step below then does
            // nothing.
            try{
                if (mView!=null){
                    coin_layout=mView.findViewById<View>(com.torrano.R.id.coin_layout)
                }else if (mthis!=null){
                    coin_layout=mthis.findViewById<View>(com.torrano.R.id.coin_layout)
                }

            }catch (e:Exception){
                e.printStackTrace()
            }
            // isDuoduo also receives mthis when it is null, which happens when only a view was
            // given.
            if (AppConst.isDuoduo(mthis)){
                if (coin_layout!=null)  coin_layout.setVisibility(View.GONE)
            }else{
                if (coin_layout!=null)  coin_layout.setVisibility(View.VISIBLE)
            }
        }

        /**
         * Sets an ImageView's picture from a channel drawable, or from the unsuffixed one if none
         * exists.
         */
        @JvmStatic
        fun setImg(mthis: Activity,view:View?,imgStr:String){
            if (view!=null){

                var drawable=DdUtil.findDrawableById(imgStr+"_"+AndroidUtil.getChannelString(mthis))

                //图片没有适应渠道也要设置的
                if (drawable==null) drawable=DdUtil.findDrawableById(imgStr)

                // If neither name resolves, the view keeps its current image.
                if (drawable!=null){
                    (view as ImageView).setImageDrawable(drawable)
                }
            }
        }

        /**
         * Like setImg but with no fallback: with no channel drawable, the view is hidden.
         */
        @JvmStatic
        fun setImgHide(mthis: Activity,view:View?,imgStr:String){
            if (view!=null){

                val drawable=DdUtil.findDrawableById(imgStr+"_"+AndroidUtil.getChannelString(mthis))
                if (drawable!=null){
                    (view as ImageView).setImageDrawable(drawable)
                }else{
                    // This lets a screen show an image only for channels that provide one.
                    view.setVisibility(View.GONE)
                }
            }
        }

        /**
         * Same lookup order as setImg, but the drawable becomes the view's background, so any View
         * type works.
         */
        @JvmStatic
        fun setBackgroundImg(mthis: Activity,view:View?,imgStr:String){

            if (view!=null){

                var drawable=DdUtil.findDrawableById(imgStr+"_"+AndroidUtil.getChannelString(mthis))
                // For example, "app_back" tries "app_back_" plus the channel first, then
                // "app_back".
                if (drawable==null) drawable=DdUtil.findDrawableById(imgStr)
                if (drawable!=null){
                    // When nothing resolves, the layout's original background stays.
                    view.setBackgroundDrawable(drawable)
                }
            }
        }

        /**
         * Returns the drawable id found for the icon name with the channel suffix; there is no
         * unsuffixed fallback.
         */
        @JvmStatic
        fun getTabIcon(mthis: Activity,iconStr:String):Int{
            return DdUtil.findDrawableIdById(iconStr+"_"+AndroidUtil.getChannelString(mthis))
        }

        /**
         * Styles one second-column main-page item; only non-duoduo channels get the white card and
         * black text.
         */
        @JvmStatic
        fun intiSkinMainCol2(mthis: Activity,view:View){

            // These three views are used without null checks, so the item layout must contain
            // ll_back, title and desc.
            val rectangleLL=view.findViewById<View>(com.torrano.R.id.ll_back)
            val topTxt=view.findViewById<TextView>(com.torrano.R.id.title)
            val descTxt=view.findViewById<TextView>(com.torrano.R.id.desc)

            // On duoduo nothing is changed, so the layout's default look stays.
            if (!AppConst.isDuoduo(mthis)){
                rectangleLL.setBackground(mthis.resources.getDrawable(com.torrano.R.drawable.shape_main_col2_white))
                topTxt.setTextColor(mthis.resources.getColor(com.torrano.R.color.black))
                descTxt.setTextColor(mthis.resources.getColor(com.torrano.R.color.black))
            }
        }

    }
}
