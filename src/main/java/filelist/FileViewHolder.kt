/*
 * Binds one DocsFile row that shows its document's name, modified date and formatted size, and
 * forwards row clicks to a delegate. MAPPER supplies the row layout through FileLayoutFactory, and
 * the row's views are looked up once in init.
 */
package filelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.docs.DocsFile
import app.file.size.FileSizes
import com.ralvovio.paperwalk.R
import androidx.documentfile.provider.DocumentFile
import holder.MultiTypeViewHolder
import java.text.SimpleDateFormat
import java.util.Date

class FileViewHolder(itemView: View) : MultiTypeViewHolder<DocsFile>(itemView) {

    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = FileLayoutFactory
    }

    override fun onBindData(
        docsFile: DocsFile,
        payloads: MutableList<Any>
    ) {
        // Binding is skipped when the DocsFile has no documentFile.
        val file = docsFile.documentFile ?: return
        mTitle?.text = file.getName()
        mTime?.text = getFileDate(file.lastModified())
        mSize?.text = FileSizes.formatSize(file.length())
    }

    private var mDelegate: OnFileClickListener? = null
    private var mTitle: TextView? = null
    private var mIcon: ImageView? = null
    private var mSize: TextView? = null
    private var mTime: TextView? = null

    init {
        mTitle = itemView.findViewById<TextView>(R.id.title)
        mIcon = itemView.findViewById<ImageView>(R.id.icon)
        mSize = itemView.findViewById<TextView>(R.id.file_size)
        mTime = itemView.findViewById<TextView>(R.id.tv_file_date)

        itemView.setOnClickListener {
            // The click reads mData at click time, so it acts on the currently bound item and does
            // nothing without a delegate or a documentFile.
            mData.documentFile?.let { mDelegate?.onFileClick(it) }
        }
    }

    private object FileLayoutFactory : MultiTypeViewHolder.LayoutProvider {
        override fun getLayoutId(): Int {
            return R.layout.file_list_item_file
        }
    }

    private fun getFileDate(time: Long): String {
        val date = Date(time)
        // Formats year, month and day with the literal separators in the pattern, using the
        // default locale and time zone.
        val formatter = SimpleDateFormat("yyyy年MM月dd日")
        // 将日期按指定格式转换为字符串
        return formatter.format(date)
    }

    fun interface OnFileClickListener {
        fun onFileClick(documentFile: DocumentFile)
    }

    /**
     * Passing null clears the delegate, so clicks are ignored afterwards.
     */
    fun setDelegate(delegate: OnFileClickListener?) {
        this.mDelegate = delegate
    }
}
