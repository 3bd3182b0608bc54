/*
 * Binds a category list item by laying its entries out two per horizontal row inside one
 * container, filling each entry's title, subtitle and icon. Every bind clears the container and
 * builds fresh rows, so a recycled holder keeps no rows from earlier data. Each inflated entry
 * gets its own click listener holding that entry. A tap on an entry without a jump target shows a
 * toast; otherwise it logs an event and jumps.
 */
package app.ui.main

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ResourceHelper
import app.util.UmLogger
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.MainCateBean
import com.ralvovio.paperwalk.model.MainListBean
import com.facebook.drawee.view.SimpleDraweeView
import helper.JumpHelper
import app.toast.ErrorToaster
import holder.MultiTypeViewHolder
import util.layoutInflater

class CateHolder(view: View) : MultiTypeViewHolder<MainListBean>(view) {

    /**
     * Looked up once in init and reused, cleared and refilled on every bind.
     */
    private var mCateGroup: ViewGroup? = null


    init {
        mCateGroup = view.findViewById(R.id.cate_group)
    }



    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
        if (itemData.mainListCateBean == null) {
            return
        }
        // Removes rows left by a previous bind before new ones are built.
        mCateGroup?.removeAllViews()

        var cateRowGroup: LinearLayout? = null
        itemData.mainListCateBean!!.forEachIndexed { index, mainCateBean ->

            if (index%2 == 0){
                cateRowGroup = LinearLayout(mContext)
                cateRowGroup?.orientation = LinearLayout.HORIZONTAL
                mCateGroup?.addView(cateRowGroup)

                // Every row but the first gets a top margin; the cast relies on the container
                // having given the new row LinearLayout params when addView attached it.
                if (index != 0){
                    (cateRowGroup?.layoutParams as LinearLayout.LayoutParams).topMargin = ResourceHelper.getDimen(R.dimen.px16)
                }
            }

            // Inflated against the current row only for its layout params, and attached at the end
            // of this loop step.
            val root = mContext.layoutInflater()?.inflate(R.layout.viewholder_cate_item, cateRowGroup, false)
            val mTitle: TextView? = root?.findViewById(R.id.cate_item_title)
            val mSubTitle: TextView? = root?.findViewById(R.id.cate_item_subtitle)
            val mIcon: SimpleDraweeView? = root?.findViewById(R.id.cate_item_img)
            mTitle?.text = mainCateBean.title
            mSubTitle?.text = mainCateBean.subTitle
            if (!TextUtils.isEmpty(mainCateBean.icon)) {
                // Icons starting with "http" load from the network. Others name a drawable field;
                // an unknown name leaves the icon empty.
                if (mainCateBean.icon!!.startsWith("http")) {
                    mIcon?.setImageURI(mainCateBean.icon)
                } else {
                    // Looks the name up as a static int field of R.drawable by reflection, and any
                    // failure becomes null.
                    val id = runCatching { R.drawable::class.java.getField(mainCateBean.icon).getInt(null) }.getOrNull()
                    if (id != null) mIcon?.setImageURI("res://drawable/$id")
                }
            }

            root?.setOnClickListener(CateItemClickListener(mainCateBean))
            cateRowGroup?.addView(root)
        }
    }

    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = MultiTypeViewHolder.LayoutProvider { R.layout.viewholder_cate }
    }

    /**
     * Holds one entry, so each item opens its own jump target.
     */
    class CateItemClickListener(private val bean : MainCateBean) : View.OnClickListener{
        override fun onClick(v: View?) {
            if (bean.jump.isNullOrEmpty()){
                ErrorToaster.show("敬请期待")
            } else {
                UmLogger.log("main_ad_click")
                JumpHelper.jump(bean.jump)
            }
        }
    }

}
