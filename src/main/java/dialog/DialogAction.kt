/*
 * Names the three bottom dialog buttons and maps each to a fixed numeric index, from 0 to 2.
 */
package dialog

enum class DialogAction(val index: Int) {
    /**
     * 对话框底部的肯定按钮
     */
    POSITIVE(0),

    /**
     * 对话框底部的否定按钮
     */
    NEGATIVE(1),

    /**
     * 对话框底部的中性按钮
     */
    NEUTRAL(2);

    companion object {
        /**
         * Reverses the index mapping. Any value outside 0..2 throws instead of returning null.
         */
        fun fromIndex(index: Int): DialogAction {
            return when (index) {
                0 -> POSITIVE
                1 -> NEGATIVE
                2 -> NEUTRAL
                else -> throw IndexOutOfBoundsException("$index is not an action button index.")
            }
        }
    }
}
