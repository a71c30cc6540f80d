/*
 * Holds the adapter version as a compile-time string constant.
 */
package com.alrebex.max

internal object MaxConst {
    
    const val ADAPTER_VERSION = "2"
    
}
