/*
 * Supplies the settings option item layout as the holder's layout resource id.
 */
package app.setting

import holder.MultiTypeViewHolder
import com.ralvovio.paperwalk.R

object SettingsLayoutMapper : MultiTypeViewHolder.LayoutProvider  {
    override fun getLayoutId(): Int {
        return R.layout.layout_settings_option_item
    }
}
