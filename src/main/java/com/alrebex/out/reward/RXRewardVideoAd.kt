/*
 * Reward video ad contract: listener, readiness check, show, release, plus the text for its close
 * alert.
 */
package com.alrebex.out.reward

interface RXRewardVideoAd {

    fun setRewardVideoEventListener(listener: RXRewardVideoEventListener)

    fun isReady(): Boolean

    fun show()

    fun release()

    /**
     * 设置关闭窗口的文字
     * */
    fun setAlertDialogText(text:String)

}
