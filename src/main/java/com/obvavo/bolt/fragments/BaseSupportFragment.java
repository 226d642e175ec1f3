/*
 * Base fragment that sets ParentActivity from getActivity() in the Context-based onAttach and has
 * no back-press hook.
 */
package com.obvavo.bolt.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class BaseSupportFragment extends Fragment {

    protected Activity ParentActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ParentActivity = getActivity();
    }
}
