// Stand-in for the maker's flavor library, which no registry serves: the build runs as the
// flavor that the system property spdt.flavor names.
package com.unionyy.mobile.spdt

import com.unionyy.mobile.spdt.annotation.HEYTAP

object Spdt {
    fun currentFlavor(): Any? = if (System.getProperty("spdt.flavor") == "HEYTAP") HEYTAP() else null
}
