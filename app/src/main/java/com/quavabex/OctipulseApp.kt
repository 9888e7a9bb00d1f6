/*
 * Creates an OctipulseModuleImpl when the application starts and stores it in a companion property
 * that other code reads.
 */
package com.quavabex

import android.app.Application
import com.quavabex.di.OctipulseModule
import com.quavabex.di.OctipulseModuleImpl

class OctipulseApp: Application() {
    override fun onCreate() {
        super.onCreate()

        module = OctipulseModuleImpl(this)
    }

    companion object {
        lateinit var module: OctipulseModule
    }
}
