package router

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.PackageUtils

/**
 * The app's navigation, over ARouter and the route tables in com.alibaba.android.arouter.routes.
 */
object Router {
    private const val ROUTES = "com.alibaba.android.arouter.routes.ARouter$$"

    fun init(app: Application) {
        // ARouter finds its route tables by scanning the APK's dex files, or through a build
        // plugin; this build has neither, so the tables are handed to ARouter's own cache.
        if (PackageUtils.isNewVersion(app)) PackageUtils.updateVersion(app)
        app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", setOf("Root$\$app", "Providers$\$app", "Interceptors$\$app",
                "Root$\$arouterapi", "Providers$\$arouterapi").map { ROUTES + it }.toSet())
            .commit()
        ARouter.init(app)
    }

    fun <T> getService(service: Class<out T>): T = ARouter.getInstance().navigation(service)

    fun build(path: String): Postcard = ARouter.getInstance().build(path)
}
