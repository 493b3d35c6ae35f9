// Stand-in for the maker's flavor library: the marker of the HEYTAP flavor.
package com.unionyy.mobile.spdt.annotation

annotation class HEYTAP
