package com.alrebex.adlibrary.web.javascript

abstract class JsBridgeBase {
    private var mBridgeName : String = setBridgeName()

    abstract fun setBridgeName():String

    fun getBridgeName():String{
        return mBridgeName
    }

}
