/*
 * Forwards info messages to Android's Log.i under the given tag.
 */
package com.yy.mobile.util.log

import android.util.Log

object MLog {
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
