/*
 * Keeps an in-memory map from unit id to interstitial controller; registering the same unit id
 * again replaces the earlier controller.
 */
package com.alrebex.interstitial

import java.util.HashMap

internal object InterstitialControllerRegistry {
    
    private val controllers = HashMap<String, RXInterstitialAdImpl>()

    fun register(unitId: String, controller: RXInterstitialAdImpl) {
        controllers[unitId] = controller
    }

    fun unregister(unitId: String?) {
        controllers.remove(unitId)
    }

    fun find(unitId: String?): RXInterstitialAdImpl? {
        return controllers[unitId]
    }

}
