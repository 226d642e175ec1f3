/*
 * Account screen fragment showing the user's email, surveys completed, points and app version. Its
 * buttons open the help desk page, the email editor and the terms screen, and resend the
 * verification email. All data comes from the UserController singleton's current item.
 * RefreshScreen reloads that item from the API, then rewrites the same text views and verification
 * controls on the UI thread. A refresh runs once on attach, before any view exists, and again on
 * swipe-to-refresh, where the callback stops the spinner. ParentActivity comes from
 * BaseFragment.onAttach, so super.onAttach must run before RefreshScreen.
 */
package com.obvavo.bolt.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvavo.bolt.GlobalLayoutListener;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.activities.TermsActivity;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.navigation.NavigationController;
import com.obvavo.bolt.util.ExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AccountFragment extends BaseFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The view is not created yet, so RefreshScreen's getView() check skips the UI update.
        // This call only fetches fresh user data, and the empty callback ignores completion.
        RefreshScreen(() -> {
            return null;
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pops the top back stack entry first. If nothing is left and this fragment is still
        // visible, it navigates to the surveys screen.
        getFragmentManager().popBackStack();
        if(isVisible() && getFragmentManager().getBackStackEntryCount() == 0) {
            NavigationController.NavigateToSurveys((HomeActivity)getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout params; the fragment manager
        // attaches the view.
        View view = inflater.inflate(R.layout.account, container, false);

        ((TextView)view.findViewById(R.id.currentUserEmail)).setText(String.format("Email: %s", UserController.Companion.getInstance().getItem().getEmail()));

        Button resendVerificationEmail = view.findViewById(R.id.resendVerificationEmail);

        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Uses the class name of whichever fragment occupies content_frame as both the analytics
        // screen name and the class override.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), currentFragment.getClass().getSimpleName(), currentFragment.getClass().getSimpleName());

        TextView versionNumberView = view.findViewById(R.id.versionNumber);
        Context appContext = getActivity().getApplication().getApplicationContext();
        PackageInfo pInfo = null;
        try {
            // Looks up this app's own package by name. If NameNotFoundException is thrown, the
            // version label keeps the text the layout gives it.
            pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            String version = pInfo.versionName;
            versionNumberView.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ((Button)view.findViewById(R.id.contactUs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {

                String profileUid = UserController.Companion.getInstance().getItem().getProfileUid();

                // Builds an https URL to the help desk host with the user's profile uid as query
                // parameter ID. appendQueryParameter percent-encodes the value.
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("https")
                        .authority("helpdesk.example")
                        .appendQueryParameter("ID", profileUid);

                Uri url = Uri.parse(builder.toString());

                // A VIEW intent for an https Uri opens in whatever app handles web links.
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);

                startActivity(launchBrowser);
            }
        });

        ((TextView)view.findViewById(R.id.surveyCompleted)).setText(String.format("Surveys Completed: %s", UserController.Companion.getInstance().getItem().getNumSurveysCompleted()));
        ((TextView)view.findViewById(R.id.pointsBalance)).setText(String.format("Points Earned: %s", ExtensionsKt.FormattedPoints(UserController.Companion.getInstance().getItem())));

        // Sets the starting visibility of the pending-verification label and the resend button.
        // runOnUiThread runs this at once, because onCreateView is already on the UI thread.
        VerificationCheck(view);

        resendVerificationEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {

                // Both outcomes show a non-cancelable Alert with only the first button, since the
                // empty second text hides the other. No actions are set, so that button just
                // dismisses.
                UserController.Companion.getInstance().VerifyEmail(() -> {

                    // Success
                    Alert.newInstance("Verification Email Sent", Alert.AlertTypeEnum.Message, "Please check your inbox to finish the verification process.", "Dismiss", "").show(getFragmentManager().beginTransaction(), "AlertFragment");
                                return null;
                            }, (error) -> {

                    // Error
                    Alert.newInstance("Error", Alert.AlertTypeEnum.Message, "We were unable to complete your request at this time. Please try again later.", "OK", "").show(getFragmentManager().beginTransaction(), "AlertFragment");
                                return null;
                            });
            }
        });

        ((Button)view.findViewById(R.id.editEmailButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                EditEmailFragment editProfileFragment = new EditEmailFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Swaps in the email editor and pushes this screen onto the back stack under
                // "Account", so popBackStack in onBackPressed returns here.
                // commitAllowingStateLoss lets the commit go through even after state has been
                // saved.
                ft.replace(R.id.content_frame, editProfileFragment).addToBackStack("Account").commitAllowingStateLoss();

            }
        });

        ((Button)view.findViewById(R.id.termsAndConditionsButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                Intent i = new Intent(getActivity(), TermsActivity.class);
                startActivity(i);
            }
        });

        SwipeRefreshLayout refresher = (SwipeRefreshLayout) view.findViewById(R.id.surveys_refresher);
        refresher.setColorScheme(R.color.gray, R.color.white, R.color.gray, R.color.white);
        refresher.getViewTreeObserver().addOnGlobalLayoutListener(GlobalLayoutListener.Companion.getGlobalLayoutListener(refresher));

        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The callback may run off the UI thread, so stopping the spinner is posted to it.
                // RefreshScreen invokes the callback on both success and error, so the spinner
                // stops either way.
                RefreshScreen(() -> {

                    ParentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresher.setRefreshing(false);
                        }
                    });

                    return null;
                });
            }
        });

        return view;
    }

    /**
     * Reads isEmailVerified from the cached user item. The pending label and resend button are
     * shown only while it is false. view must be the fragment's root so both ids resolve.
     */
    private void VerificationCheck(View view) {

        // Wrapped in runOnUiThread so RefreshScreen can call it from API callbacks that may be off
        // the main thread.
        ParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean isEmailVerified = UserController.Companion.getInstance().getItem().isEmailVerified();

                TextView pendingVerification = (TextView) view.findViewById(R.id.pendingVerification);
                Button resendVerificationEmail = ((Button) view.findViewById(R.id.resendVerificationEmail));

                if (isEmailVerified) {
                    pendingVerification.setVisibility(View.GONE);
                    resendVerificationEmail.setVisibility(View.GONE);
                } else {
                    pendingVerification.setVisibility(View.VISIBLE);
                    resendVerificationEmail.setVisibility(View.VISIBLE);
                }

            }
        });



    }

    /**
     * Asks UserController to reload the user from the API. On success it posts the view updates to
     * the UI thread. callback is invoked on both success and error.
     */
    private void RefreshScreen(Function0<Unit> callback) {

        UserController.Companion.getInstance().UpdateFromApi(() -> {

            ParentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // getView() is null before onCreateView (the call from onAttach) and after the
                    // view is destroyed. In those cases only the data refresh takes effect.
                    if (getView() != null) {

                        // Verification check
                        VerificationCheck(getView());

                        InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard only if some view in the activity currently
                        // holds focus.
                        View currentView = getActivity().getCurrentFocus();
                        if (currentView != null) {
                            inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                        }

                        ((TextView) getView().findViewById(R.id.currentUserEmail)).setText(String.format("Email: %s", UserController.Companion.getInstance().getItem().getEmail()));

                        ((TextView)getView().findViewById(R.id.surveyCompleted)).setText(String.format("Surveys Completed: %s", UserController.Companion.getInstance().getItem().getNumSurveysCompleted()));
                        ((TextView)getView().findViewById(R.id.pointsBalance)).setText(String.format("Points Earned: %s", ExtensionsKt.FormattedPoints(UserController.Companion.getInstance().getItem())));
                    }

                }
            });

            // Invoked right after posting the UI runnable, not inside it. Off the UI thread it can
            // therefore run before the views are updated.
            callback.invoke();
            return null;
        }, (error) -> {

            // On error the screen keeps its previous values, but the callback still runs so the
            // refresher's spinner can stop.
            callback.invoke();
            return null;
        });

    }

}
