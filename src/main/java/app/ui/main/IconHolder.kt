/*
 * Shows a fixed icon item whose image comes from its layout; binding leaves the view untouched,
 * and taps go to a listener that does nothing.
 */
package app.ui.main

import android.view.View
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.MainListBean
import com.facebook.drawee.view.SimpleDraweeView
import holder.MultiTypeViewHolder

class IconHolder(view: View) : MultiTypeViewHolder<MainListBean>(view) {

    private var mIcon: SimpleDraweeView? = null

    init {
        mIcon = view.findViewById<SimpleDraweeView>(R.id.dv_icon)
        // One stateless shared object serves every instance.
        view.setOnClickListener(IconHolderEmptyClickListener)

    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {

    }

    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = MultiTypeViewHolder.LayoutProvider { R.layout.viewholder_icon }
    }

    object IconHolderEmptyClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            //什么也不做
        }
    }

}
