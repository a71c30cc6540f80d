/*
 * Settings for the floating icon ad, created only through its Builder, which fills in one instance
 * and returns it from build.
 */
package com.alrebex.out.flowicon

import com.alrebex.out.flowicon.interfaces.OnFlowIdelCallback

class FlowConfig private constructor(
        var flowIdelCallback: OnFlowIdelCallback? = null,
        var flowEventListener: RXFlowIconEventListener? = null,
        var location:Pair<Int,Int> = Pair(0,0),
        var dragEnable:Boolean = true,
        var immersionStatusBar:Boolean = false
) {

    class Builder(){
        /**
         * Created once per Builder with the defaults: location (0,0), drag enabled and no
         * immersive status bar. build returns this same object, so setter calls made after build
         * still change it.
         */
        private val config:FlowConfig = FlowConfig()

        fun setFlowIdelCallback(callback:OnFlowIdelCallback):Builder{
            config.flowIdelCallback = callback
            return this
        }

        fun setFlowEventListener(eventListener: RXFlowIconEventListener):Builder{
            config.flowEventListener = eventListener
            return this
        }

        fun setLocation(x:Int,y:Int):Builder{
            config.location = Pair(x,y);
            return this
        }

        fun setDragEnable(dragEnable:Boolean):Builder{
            config.dragEnable = dragEnable;
            return this
        }

        fun setImmersionStatusBar(immersionStatusBar:Boolean):Builder{
            config.immersionStatusBar = immersionStatusBar;
            return this
        }

        /**
         * Repeated build calls return the one instance, not copies.
         */
        fun build():FlowConfig{
            return config
        }
    }
}
