/*
 * Checks under Robolectric how FileUtilsV2.getFileDir picks a storage directory. Internal requests
 * get the app cache. Otherwise it picks the external storage root, or the app's external files dir
 * for the HEYTAP flavor, and falls back to cache when storage is not mounted, write permission is
 * denied or BasicConfig reports no external storage. The spdt.flavor system property selects the
 * flavor, and ShadowEnvironment sets the storage state. FileUtilsV2 keeps its last storage state
 * with a timestamp, so each test resets that first.
 */
package com.yy.mobile.http.utils

import android.Manifest
import android.app.Application
import android.os.Environment
import com.yy.mobile.config.BasicConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class FileUtilsV2Test {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val cache get() = app.cacheDir.path
    private val external get() = Environment.getExternalStorageDirectory().path

    private fun dir() = FileUtilsV2.getFileDir(false, app)

    @Before
    fun reset() {
        // Clearing the remembered state makes the first lookup in each test read the shadowed
        // state afresh; otherwise a state left by an earlier test could be reused.
        FileUtilsV2.currentStorageState = ""
        FileUtilsV2.lastUpdateStateTime = -1L
        System.clearProperty("spdt.flavor")
        BasicConfig.getInstance().setAppContext(app)
        BasicConfig.getInstance().isExternalStorageAvailable = true
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun internalIsCacheInEitherFlavor() {
        assertEquals(cache, FileUtilsV2.getFileDir(true, app))
        System.setProperty("spdt.flavor", "HEYTAP")
        assertEquals(cache, FileUtilsV2.getFileDir(true, app))
    }

    @Test
    fun defaultFlavorUsesExternalRootThroughBasicConfig() {
        // The no-argument overload takes its context from BasicConfig, which reset fills in.
        assertEquals(external, FileUtilsV2.getFileDir())
    }

    @Test
    fun heytapUsesOwnFilesDirOrCache() {
        System.setProperty("spdt.flavor", "HEYTAP")
        val files = app.getExternalFilesDir("")!!
        assertEquals(files.absolutePath, dir())
        assertTrue(files.isDirectory)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN)
        assertEquals(cache, dir())
    }

    @Test
    fun defaultFlavorFallsBackToCache() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        assertEquals(cache, dir())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertEquals(cache, dir())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        BasicConfig.getInstance().isExternalStorageAvailable = false
        assertEquals(cache, dir())
    }

    @Test
    fun mountedStateIsReusedForFiveSeconds() {
        assertEquals(external, dir())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        assertEquals(external, dir())
        // Moving the stamp back 5001 ms puts it past the five-second reuse window, so the next
        // lookup reads the state again and sees MEDIA_REMOVED.
        FileUtilsV2.lastUpdateStateTime -= 5001
        assertEquals(cache, dir())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        assertEquals(external, dir())
    }
}
