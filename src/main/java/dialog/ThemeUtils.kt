package dialog

import android.content.Context
import utils.DialogUtils

/**
 * A dark primary text colour is taken to mean the theme is light.
 */
fun isLightTheme(context: Context): Boolean {
    val primaryTextColor =
        DialogUtils.resolveColor(context, attrRes = android.R.attr.textColorPrimary)
    return DialogUtils.isColorDark(primaryTextColor)
}
