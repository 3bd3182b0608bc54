/*
 * Shows a looping Lottie animation item whose taps jump to the bound data's check target when one
 * is set, and log a click event in either case.
 */
package app.ui.main

import android.animation.ValueAnimator
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.MainListBean
import app.util.UmLogger
import helper.JumpHelper
import holder.MultiTypeViewHolder

class LottieHolder(view: View) : MultiTypeViewHolder<MainListBean>(view) {

    private var mLottieAnimationView: LottieAnimationView? =null

    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = MultiTypeViewHolder.LayoutProvider { R.layout.viewholder_lottie }
    }

    init {
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The data is read when the tap happens, not when the listener is set in init.
                if (mData.mainListCheckBean?.jump != null) {
                    JumpHelper.jump(mData.mainListCheckBean?.jump)
                }
                UmLogger.log("main_check_click")
            }
        })
        mLottieAnimationView = view.findViewById(R.id.lottie_view)
    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
        // Each bind sets unlimited repeats and starts playback again, so the animation loops
        // without end.
        mLottieAnimationView?.repeatCount = ValueAnimator.INFINITE
        mLottieAnimationView?.playAnimation()
    }
}
