/*
 * Shows a second fixed icon item: the layout supplies the image, binding changes nothing, and taps
 * reach a listener that does nothing.
 */
package app.ui.main

import android.view.View
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.MainListBean
import com.facebook.drawee.view.SimpleDraweeView
import holder.MultiTypeViewHolder

class SecondIconHolder(view: View) : MultiTypeViewHolder<MainListBean>(view) {

    private var mIcon: SimpleDraweeView? = null

    init {
        mIcon = view.findViewById<SimpleDraweeView>(R.id.dv_icon)
        // The item still takes taps, but it has no route to open; one stateless object serves all
        // instances.
        view.setOnClickListener(SecondIconHolderClickListener)

    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {

    }

    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = MultiTypeViewHolder.LayoutProvider { R.layout.viewholder_second_icon }
    }

    object SecondIconHolderClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            // 无路由点击，不做点击事件
        }
    }

}
