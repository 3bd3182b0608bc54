package initializer

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco

object AppInitializer {
    /** Sets up the libraries the screens rely on: Fresco for every SimpleDraweeView. */
    fun initialize(app: Application) {
        Fresco.initialize(app)
    }
}
