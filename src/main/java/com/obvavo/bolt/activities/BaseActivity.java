package com.obvavo.bolt.activities;

import android.support.v7.app.AppCompatActivity;

import com.obvavo.bolt.fragments.BaseSupportFragment;

/**
 * An activity that shows one support fragment at a time in its content_frame.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public BaseSupportFragment currentFragment;
}
