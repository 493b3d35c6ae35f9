/*
 * Keeps one shared instance that holds the application context and an external-storage
 * availability flag, both set by callers.
 */
package com.yy.mobile.config

import android.content.Context

class BasicConfig private constructor() {

    private lateinit var appContext: Context

    var isExternalStorageAvailable = true

    /**
     * Throws if called before setAppContext.
     */
    fun getAppContext(): Context = appContext

    fun setAppContext(context: Context) {
        appContext = context
    }

    companion object {
        private val instance = BasicConfig()

        @JvmStatic
        fun getInstance(): BasicConfig = instance
    }
}
