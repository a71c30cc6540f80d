/*
 * Keeps an in-memory map from unit id to its reward video controller; registering the same id
 * again replaces the earlier controller.
 */
package com.alrebex.reward

internal object RewardVideoControllerRegistry {
    private val controllers = HashMap<String, RewardVideoAdImpl>()

    fun registerController(unitId: String, controller: RewardVideoAdImpl) {
        controllers[unitId] = controller
    }

    fun unregisterController(unitId: String?) {
        unitId?.let { controllers.remove(it) }
    }

    fun getController(unitId: String?): RewardVideoAdImpl? {
        return controllers[unitId]
    }
}
