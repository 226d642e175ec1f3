/*
 * Contract for screens that refresh themselves and signal completion through a callback.
 */
package com.obvavo.bolt.fragments;

public interface RefreshScreen {
    void refreshScreen(RefreshScreenCallback callback);

    interface RefreshScreenCallback {
        void afterScreenRefresh();
    }

}
