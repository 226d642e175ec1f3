package com.obvavo.bolt

import android.support.v4.widget.SwipeRefreshLayout
import android.view.ViewTreeObserver

class GlobalLayoutListener {
    companion object {
        /**
         * Once the refresher is laid out, a pull of a fifth of its height starts a refresh.
         */
        fun getGlobalLayoutListener(refresher: SwipeRefreshLayout): ViewTreeObserver.OnGlobalLayoutListener {
            return ViewTreeObserver.OnGlobalLayoutListener {
                if (refresher.height > 0) refresher.setDistanceToTriggerSync(refresher.height / 5)
            }
        }
    }
}
