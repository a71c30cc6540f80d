/*
 * Shows a short toast, built with the SDK holder's context, saying the event has not started;
 * idelHandler hands it to TaskRunner's main-thread runner so the toast is always created on the UI
 * thread.
 */
package com.alrebex.flowicon.manager.internal.rxdefault

import android.widget.Toast
import com.alrebex.SdkHolder
import com.alrebex.out.flowicon.interfaces.OnFlowIdelCallback
import com.alrebex.rcommonlib.tools.TaskRunner

class NotStartedToastCallback : OnFlowIdelCallback {

    private fun showNotStartedToast() {
        Toast.makeText(SdkHolder.getInstance().getContext(), "The event has not started yet, please wait", Toast.LENGTH_SHORT).show()
    }

    override fun idelHandler() {
        TaskRunner.runOnMainThread {
            showNotStartedToast()
        }
    }
}
