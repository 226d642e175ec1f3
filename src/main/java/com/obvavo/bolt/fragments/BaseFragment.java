/*
 * Base fragment that stores the attaching Activity in ParentActivity and gives subclasses a no-op
 * onBackPressed hook to override.
 */
package com.obvavo.bolt.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected Activity ParentActivity;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ParentActivity = activity;
    }

    public void onBackPressed() {
        return;
    }
}
