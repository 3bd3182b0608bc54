/*
 * Binds an order entry into title, author and time text plus an optional image, and opens the
 * entry's jump target on tap. The title and author are put into format strings read through the
 * app context. The image view is hidden when the entry has no image URL, and otherwise shown with
 * that URL.
 */
package app.ui.main

import android.view.View
import android.widget.TextView
import com.ralvovio.paperwalk.App
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.MainListBean
import com.facebook.drawee.view.SimpleDraweeView
import helper.JumpHelper
import holder.MultiTypeViewHolder

class TitleAuthorHolder(view: View) : MultiTypeViewHolder<MainListBean>(view) {

    private var mTitle : TextView? = null
    private var mTime: TextView? = null
    private var mAuthor: TextView? = null
    private var mImg: SimpleDraweeView? = null

    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = MultiTypeViewHolder.LayoutProvider { R.layout.viewholder_title_author }
    }

    init {
        mTitle = view.findViewById(R.id.title_view)
        mTime = view.findViewById(R.id.time_view)
        mAuthor = view.findViewById(R.id.author_view)
        mImg = view.findViewById(R.id.dv_img)
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // A tap on data without an order entry does nothing.
                mData.mainListOrderBean?.let {
                    JumpHelper.jump(it.jump)
                }
            }
        })
    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
        mTitle?.text =  App.CONTEXT.getString(R.string.adult_title_content, itemData.mainListOrderBean?.title)
        mAuthor?.text = App.CONTEXT.getString(R.string.adult_author_content,itemData.mainListOrderBean?.author)
        // The creation time is shown as received, with no formatting.
        mTime?.text = itemData.mainListOrderBean?.createTime
        //更新图片
        if (itemData.mainListOrderBean!!.imageUrl.isNullOrEmpty()){
            itemView.findViewById<SimpleDraweeView>(R.id.dv_img).visibility = View.GONE
        }else{
            itemView.findViewById<SimpleDraweeView>(R.id.dv_img).visibility = View.VISIBLE
            itemView.findViewById<SimpleDraweeView>(R.id.dv_img).setImageURI(itemData.mainListOrderBean!!.imageUrl)
        }
    }
}
