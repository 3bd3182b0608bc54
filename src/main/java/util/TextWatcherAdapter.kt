/*
 * Adapts TextWatcher to optional lambdas. Each callback forwards its arguments to the matching
 * listener, or does nothing when that listener is null.
 */
package util

import android.text.Editable
import android.text.TextWatcher

class TextWatcherAdapter : TextWatcher {

    /**
     * Public, so it can be assigned directly inside an addTextWatcher block.
     */
    var afterTextChangedListener: ((Editable?) -> Unit)? = null
    private var beforeTextChangedListener: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var onTextChangedListener: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    /**
     * Replaces any earlier onTextChanged listener.
     */
    fun setOnTextChangedListener(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        onTextChangedListener = listener
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChangedListener?.let { it.invoke(s) }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChangedListener?.let { it.invoke(s, start, count, after) }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChangedListener?.let { it.invoke(s, start, before, count) }
    }
}
