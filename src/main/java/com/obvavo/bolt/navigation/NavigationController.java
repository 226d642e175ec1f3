/*
 * Static helpers that swap the single fragment shown in an activity's content_frame and lock or
 * unlock the navigation drawer. Each HomeActivity NavigateTo method records the chosen section in
 * CurrentSelectedItem on the calling thread. On the UI thread it then builds a new fragment, sets
 * the action bar title and hands the fragment to ShowFragment. ShowFragment empties the back stack
 * and replaces the container's contents. The login path uses the BaseActivity/BaseSupportFragment
 * overload and changes neither the title nor the selection.
 */
package com.obvavo.bolt.navigation;

import android.support.v4.widget.DrawerLayout;

import com.obvavo.bolt.Constants;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.AuthActivity;
import com.obvavo.bolt.activities.BaseActivity;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.fragments.AccountFragment;
import com.obvavo.bolt.fragments.BaseFragment;
import com.obvavo.bolt.fragments.BaseSupportFragment;
import com.obvavo.bolt.fragments.CatalogFragment;
import com.obvavo.bolt.fragments.OfferReward;
import com.obvavo.bolt.fragments.PickOfferReward;
import com.obvavo.bolt.fragments.PointsReward;
import com.obvavo.bolt.fragments.WalletFragment;
import com.obvavo.bolt.fragments.auth.LoginFragment;
import com.obvavo.bolt.fragments.survey.SurveyFragment;

public class NavigationController {
    /**
     * Static, so one value is shared by every activity for the life of the process. It is set on
     * the caller's thread before the swap is posted, so it already names the new section while the
     * old fragment is still showing.
     */
    public static Constants.NavigationOptionSelectionOptions CurrentSelectedItem;
    public static void NavigateToLogin(final AuthActivity activity)
    {

        // runOnUiThread runs the block at once when already on the main thread and otherwise posts
        // it, so the fragment transaction always happens on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseSupportFragment loginFragment = new LoginFragment();
                ShowFragment(activity, loginFragment);
            }
        });
    }

    public static void NavigateToSurveys(final HomeActivity activity)
    {
        CurrentSelectedItem = Constants.NavigationOptionSelectionOptions.SURVEYS;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseFragment surveyFragment = new SurveyFragment();
                // Each section pairs its fragment with a title: surveys nav_item_1, rewards
                // nav_item_2, wallet nav_item_3, account nav_item_4.
                activity.getSupportActionBar().setTitle(R.string.nav_item_1);
                ShowFragment(activity, surveyFragment);
            }
        });
    }

    public static void NavigateToRewards(final HomeActivity activity)
    {
        CurrentSelectedItem = Constants.NavigationOptionSelectionOptions.REWARDS;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseFragment rewardFragment = new CatalogFragment();
                activity.getSupportActionBar().setTitle(R.string.nav_item_2);
                ShowFragment(activity, rewardFragment);
            }
        });
    }

    public static void NavigateToWallet(final HomeActivity activity)
    {
        CurrentSelectedItem = Constants.NavigationOptionSelectionOptions.WALLET;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseFragment walletFragment = new WalletFragment();
                activity.getSupportActionBar().setTitle(R.string.nav_item_3);
                ShowFragment(activity, walletFragment);
            }
        });
    }

    public static void NavigateToAccount(final HomeActivity activity)
    {
        CurrentSelectedItem = Constants.NavigationOptionSelectionOptions.ACCOUNT;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseFragment accountFragment = new AccountFragment();
                activity.getSupportActionBar().setTitle(R.string.nav_item_4);
                ShowFragment(activity, accountFragment);
            }
        });
    }

    public static void NavigateToDev(HomeActivity activity)
    {

    }

    private static void ShowFragment(HomeActivity activity, BaseFragment currentFragment) {
        if(activity.currentFragment != null && (activity.currentFragment instanceof PointsReward || activity.currentFragment instanceof OfferReward || activity.currentFragment instanceof PickOfferReward))
        {
            if(currentFragment instanceof SurveyFragment)
            {
            }
        }
        // popBackStack only enqueues a pop, so the entry count does not drop inside the loop. With
        // three entries the loop runs three times and queues three pops ahead of the replace
        // below, so the new fragment starts from an empty back stack.
        for (int i = 0; i < activity.getSupportFragmentManager().getBackStackEntryCount(); ++i) {
            activity.getSupportFragmentManager().popBackStack();
        }
        // A freshly constructed fragment, as every NavigateTo method passes, is not yet added and
        // so not visible, and the check passes. A fragment already on screen is left alone, and
        // activity.currentFragment keeps its old value.
        if (!currentFragment.isVisible()) {
            // Set before the transaction is applied, so the activity already points at the new
            // fragment while the commit is still pending.
            activity.currentFragment = currentFragment;
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, currentFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Overload used by the login flow. Like the other, it commits even after the activity has
     * saved its state.
     */
    private static void ShowFragment(BaseActivity activity, BaseSupportFragment currentFragment) {
        for (int i = 0; i < activity.getSupportFragmentManager().getBackStackEntryCount(); ++i) {
            activity.getSupportFragmentManager().popBackStack();
        }
        if (!currentFragment.isVisible()) {
            activity.currentFragment = currentFragment;
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, currentFragment).commitAllowingStateLoss();
        }
    }

    public static void EnableNavigation(HomeActivity activity)
    {
        // LOCK_MODE_UNLOCKED lets the user swipe the drawer open again; disableNavigation below
        // reverses both steps.
        activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
    }

    public static void disableNavigation(HomeActivity activity) {
        // LOCK_MODE_LOCKED_CLOSED closes the drawer and blocks swiping it open, and the disabled
        // home button no longer responds to taps.
        activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        activity.getSupportActionBar().setHomeButtonEnabled(false);
    }
}
