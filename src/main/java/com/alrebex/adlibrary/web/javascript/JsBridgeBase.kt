/*
 * Gives each bridge a name that createBridgeName sets once, during construction.
 */
package com.alrebex.adlibrary.web.javascript

abstract class JsBridgeBase {
    private var mBridgeName : String = createBridgeName()

    abstract fun createBridgeName():String

    fun getBridgeName():String{
        return mBridgeName
    }

}
