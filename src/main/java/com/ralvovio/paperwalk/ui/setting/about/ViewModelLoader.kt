package com.ralvovio.paperwalk.ui.setting.about

import androidx.lifecycle.o_2
import viewmodel.SubSettingsViewModel

/**
 * A lazy initializer: each invoke resolves SubSettingsViewModel for owner with the given qualifier
 * and parameters.
 */
class ViewModelLoader (
    private val owner: o_2,
    private val qualifier: mb.a_2?,
    private val parameters: (() -> Any)?
) : () -> SubSettingsViewModel {

    override fun invoke(): SubSettingsViewModel {
        return db.a_2.b(owner, SubSettingsViewModel::class, qualifier, parameters)
    }
}
