package com.ralvovio.paperwalk.links

import com.ralvovio.paperwalk.AppTest

/**
 * Waits until ARouter has set up its interceptors (on its executor, after each start). After a
 * restart in the same JVM its "initialised" flag is already set, so a link sent at once would pass
 * no interceptor.
 */
fun AppTest.routerReady() = waitFor {
    (Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("interceptors")
        .apply { isAccessible = true }.get(null) as List<*>).isNotEmpty()
}
