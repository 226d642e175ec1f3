package com.obvavo.bolt.activities;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.facebook.CallbackManager;
import com.obvavo.bolt.R;
import com.obvavo.bolt.navigation.NavigationController;
import com.obvavo.bolt.viewmodels.AuthViewModel;

/**
 * The launcher: hosts sign in, sign up and terms. LoginFragment goes on to HomeActivity when a
 * user is already signed in.
 */
public class AuthActivity extends BaseActivity {
    public CallbackManager callbackManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        callbackManager = CallbackManager.Factory.create();

        // The device id identifies this device to the server at sign in and registration.
        ViewModelProviders.of(this).get(AuthViewModel.class)
                .setUid(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        if (savedInstanceState == null) {
            NavigationController.NavigateToLogin(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's sign-in screen reports back here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
