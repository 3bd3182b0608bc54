/*
 * Lets an Android context be resolved from the root scope: after an INFO-level log line, it saves
 * singleton definitions that return the given instance, keyed by Context and, for an Application,
 * also by Application.
 */
package app.koin

import android.app.Application
import android.content.Context
import di.definition.BeanDefinition
import di.definition.DefinitionKind
import injection.KoinModule
import logging.LogLevel

// Registers the context, and the application when it is one, as singletons in the root scope.
fun KoinModule.declareAndroidContext(androidContext: Context): KoinModule {
    if (KoinModule.logger.isAt(LogLevel.INFO)) {
        KoinModule.logger.info("[init] declare Android Context")
    }
    koin.scopeRegistry.rootScope.saveDefinition(
        BeanDefinition<Context>(null, null, Context::class).apply {
            // Both lambda arguments are ignored, so every resolution returns the captured
            // instance.
            definition = { _, _ -> androidContext }
            kind = DefinitionKind.Single
        }
    )
    if (androidContext is Application) {
        koin.scopeRegistry.rootScope.saveDefinition(
            BeanDefinition<Application>(null, null, Application::class).apply {
                definition = { _, _ -> androidContext }
                kind = DefinitionKind.Single
            }
        )
    }
    return this
}
