/*
 * Function object that fetches SubSettingsViewModel from Koin for a given store owner, qualifier
 * and parameters, so it can be passed to lazy as the initializer.
 */
package com.ralvovio.paperwalk.ui.setting.about

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ext.android.getViewModel
import viewmodel.SubSettingsViewModel

class ViewModelLoader (
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> SubSettingsViewModel {

    override fun invoke(): SubSettingsViewModel {
        return owner.getViewModel(qualifier, clazz = SubSettingsViewModel::class, parameters = parameters)
    }
}
