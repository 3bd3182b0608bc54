/*
 * Gets a KoinModule and registers it in AppHolder before running the declaration block on it, then
 * starts it.
 */
package app.koin

import eb.KoinModule

/**
 * 初始化Koin
 */
fun startApp(appDeclaration: KoinModule.() -> Unit): KoinModule {
    val koinApplication = KoinModule.getInstance()
    AppHolder.setApp(koinApplication)
    appDeclaration(koinApplication)
    koinApplication.start()
    return koinApplication
}
