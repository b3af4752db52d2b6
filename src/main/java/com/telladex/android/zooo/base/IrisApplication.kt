/*
 * Sets up process-wide state when the app starts and passes the system's memory-pressure callbacks
 * on to Glide's cache. onCreate runs its steps in a fixed order: Android Go detection, display
 * defaults, Koin dependency injection bound to the app context, logging, fonts, and the big image
 * viewer's Glide loader.
 */
package com.telladex.android.zooo.base

import com.bumptech.glide.Glide
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import com.telladex.android.zooo.BuildConfig
import com.telladex.android.zooo.base.log.ZooLog
import com.telladex.android.zooo.common.ZooDisplayHelper
import com.telladex.android.zooo.di.modules
import com.telladex.android.zooo.util.Utils
import com.telladex.base.common.B
import com.telladex.base.util.Font
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class IrisApplication : ZooApplication() {

    override fun onCreate() {
        super.onCreate()
        B.ANDROID_GO = Utils.isAndroidGoEdition(this)
        ZooDisplayHelper.getInstance(this).initDefault()
        startKoin {
            androidContext(this@IrisApplication)
            modules(modules)
        }
        // Any build type other than exactly "release" turns on debug logging.
        val debug = BuildConfig.BUILD_TYPE != "release"
        ZooLog.init(debug)
        Font.init(this)
        BigImageViewer.initialize(GlideImageLoader.with(this))
        ZooLog.e(" alex packName : $packageName")
    }


    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    /**
     * The level is passed on unchanged, so Glide decides how much of its cache to drop.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Glide.get(this).trimMemory(level)
    }

}
