/*
 * Picks a base directory path for file storage: the app's internal cache, its app-specific
 * external files directory, or the shared external storage root. The choice depends on the build
 * flavor, the internal flag, the external storage state and the write permission. The context is
 * the given Application, or BasicConfig's app context when none is passed. The object holds the
 * last read storage state and its read time in shared mutable fields, which calls reuse.
 */
package com.yy.mobile.http.utils

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log

import com.unionyy.mobile.spdt.Spdt
import com.unionyy.mobile.spdt.annotation.HEYTAP
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog

object FileUtilsV2 {

    private fun hasExternalStoragePermission(context: Context): Boolean {
        val perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return perm == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Starts empty, so it is not MEDIA_MOUNTED and the first non-HEYTAP external call always
     * queries Environment.
     */
    var currentStorageState = ""
    var lastUpdateStateTime = -1L

    @JvmStatic
    @JvmOverloads
    fun getFileDir(internal: Boolean = false, application: Application? = null): String {
        val currentContext: Context = application ?: BasicConfig.getInstance().getAppContext()
        var cacheFir: String? = null
        // Under HEYTAP only app-scoped directories are returned, and no storage permission or
        // state check is made.
        if (Spdt.currentFlavor() is HEYTAP) {
            if (internal) {
                cacheFir = currentContext.cacheDir.absolutePath
                MLog.info("FileUtilsV2", "get internal cache fir  is $cacheFir")
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val f = currentContext.getExternalFilesDir("") //获取其中的files目录
                    if (f != null) {
                        if (!f.exists()) {
                            f.mkdirs()
                            MLog.info("FileUtilsV2", "files mkdirs is " + f.absolutePath)
                        }
                        Log.i("FileUtilsV2", "f: " + f.path)
                        cacheFir = f.absolutePath
                    }
                }
                // Reached when the SDK is below KITKAT or getExternalFilesDir returned null, so
                // the result is never null.
                if (cacheFir == null) {
                    cacheFir = currentContext.cacheDir.absolutePath
                    MLog.info("FileUtilsV2", "get cache fir  is $cacheFir")
                }
            }
        } else {
            if (internal) {
                cacheFir = currentContext.cacheDir.path
                MLog.info("DiskCache", "getCacheDir: internal cache path = $cacheFir")
                return cacheFir
            }
            // Re-query the storage state when it is not mounted or the cached value is older than 5 seconds
            if (currentStorageState != Environment.MEDIA_MOUNTED || System.currentTimeMillis() - lastUpdateStateTime > 5 * 1000) {
                // For example, a mounted state read at t=0 is reused until t exceeds 5000 ms,
                // while an unmounted state is read again on every call.
                currentStorageState = Environment.getExternalStorageState()
                lastUpdateStateTime = System.currentTimeMillis()
            }
            // All three must hold; if any fails, the internal cache path is used instead.
            if (Environment.MEDIA_MOUNTED == currentStorageState && hasExternalStoragePermission(currentContext) && BasicConfig.getInstance().isExternalStorageAvailable) {
                cacheFir = Environment.getExternalStorageDirectory().path
                MLog.info("DiskCache", "getCacheDir: external cache path = $cacheFir")
            } else {
                cacheFir = currentContext.cacheDir.path
                MLog.info("DiskCache", "getCacheDir: external, but failed, cache path = $cacheFir")
            }
        }
        return cacheFir
    }

}
