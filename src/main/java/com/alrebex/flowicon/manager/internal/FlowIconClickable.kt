package com.alrebex.flowicon.manager.internal

interface FlowIconClickable {
    fun onRefreshed()

    fun onWindowVisible(visibility: Int)
}
