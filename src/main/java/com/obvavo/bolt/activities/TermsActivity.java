package com.obvavo.bolt.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obvavo.bolt.R;
import com.obvavo.bolt.fragments.auth.TermsFragment;

/**
 * Shows the terms of service and privacy policy for reading; the fragments hide agree and cancel
 * here.
 */
public class TermsActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        if (savedInstanceState == null) {
            currentFragment = new TermsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();
        }
    }
}
