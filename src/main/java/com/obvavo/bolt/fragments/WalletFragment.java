/*
 * Shows the wallet's active items in a list and keeps it current with pull-to-refresh. Two
 * SwipeRefreshLayouts, one found by the wallet_items_wrapper id and one by
 * no_wallet_items_wrapper, both call RefreshScreen. RefreshScreen asks the WalletController
 * singleton to update from the API, then on the UI thread toggles the panels, refills the adapter
 * and stops the spinner. Tapping a row pushes WalletSelectedItemFragment into content_frame on the
 * back stack. The view and adapter fields are set during view creation and read later by
 * RefreshScreen's asynchronous callback.
 */
package com.obvavo.bolt.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvavo.bolt.GlobalLayoutListener;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.adapters.WalletItemsAdapter;
import com.obvavo.bolt.controllers.WalletController;
import com.obvavo.bolt.models.WalletItem;
import com.obvavo.bolt.navigation.NavigationController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class WalletFragment extends BaseFragment {

    /**
     * Root of the inflated wallet layout, kept so RefreshScreen's callback can pass it to
     * CheckEmptyList after the controller answers.
     */
    private View view;
    /**
     * Bound to the ListView; RefreshScreen clears and refills it, and SelectItem reads rows from
     * it by position.
     */
    private WalletItemsAdapter adapter;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Starts a fetch as soon as the fragment is attached; the completion callback only posts
        // an empty runnable, so all visible work is what RefreshScreen itself does.
        RefreshScreen(new Function0<Unit>() {
            @Override public Unit invoke() {

                ParentActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {}
                });

                return null;
            }
        });
    }



    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wallet, container, false);

        // The screen is reported to Firebase Analytics under the simple class name of whatever
        // fragment currently sits in content_frame, used both as screen name and class override.
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), currentFragment.getClass().getSimpleName(), currentFragment.getClass().getSimpleName());

        // Assign our view to be the SwipeRefreshLayout
        final SwipeRefreshLayout refresher = (SwipeRefreshLayout) view.findViewById(R.id.wallet_items_wrapper);

        // Specify colors for the progress circle
        refresher.setColorScheme(
                R.color.gray,   //progress spinner color
                R.color.white, //progress spinner middle
                R.color.gray,  //progress spinner color
                R.color.white); //progress spinner middle
        // Attaches the global layout listener that GlobalLayoutListener builds for this refresher
        // to the refresher's own view tree.
        refresher.getViewTreeObserver().addOnGlobalLayoutListener(GlobalLayoutListener.Companion.getGlobalLayoutListener(refresher));

        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            /*
            * This method performs the actual data-refresh operation.
            * The method calls setRefreshing(false) when it's finished
            */
            public void onRefresh() {
                // The spinner is cleared only when RefreshScreen invokes this callback, and the
                // call is posted to the UI thread because setRefreshing touches the view.
                RefreshScreen(new Function0<Unit>() {
                    @Override public Unit invoke() {
                        ParentActivity.runOnUiThread(new Runnable() {
                            @Override public void run() { refresher.setRefreshing(false); }
                        });
                        return null;
                    }
                });
            }
        });

        // Gets the same colours, layout listener and refresh behaviour as the first refresher, so
        // a pull on either layout runs the same refresh.
        final SwipeRefreshLayout emptyRefresher = (SwipeRefreshLayout) view.findViewById(R.id.no_wallet_items_wrapper);

        // Specify colors for the progress circle
        emptyRefresher.setColorScheme(
                R.color.gray,   //progress spinner color
                R.color.white,  //progress spinner middle
                R.color.gray,   //progress spinner color
                R.color.white); //progress spinner middle
        emptyRefresher.getViewTreeObserver().addOnGlobalLayoutListener(GlobalLayoutListener.Companion.getGlobalLayoutListener(emptyRefresher));

        emptyRefresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            /*
            * This method performs the actual data-refresh operation.
            * The method calls setRefreshing(false) when it's finished
            */
            public void onRefresh() {
                RefreshScreen(new Function0<Unit>() {
                    @Override public Unit invoke() {
                        ParentActivity.runOnUiThread(new Runnable() {
                            @Override public void run() { emptyRefresher.setRefreshing(false); }
                        });
                        return null;
                    }
                });
            }
        });


        return view;
    }




    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        ListView listView = (ListView) view.findViewById(R.id.WalletListView);


        // The adapter starts from the controller's current ActiveWalletItems; later contents come
        // only from RefreshScreen.
        adapter = new WalletItemsAdapter(
                view.getContext(),
                R.layout.walletrow,
                WalletController.Companion.getInstance().ActiveWalletItems()
        );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectItem(position);
            }
        });

        listView.setAdapter(adapter);

        // Panel visibility is set at once from the items already held by the controller, before
        // any refresh has finished.
        CheckEmptyList(view);
    }

    /**
     * Shows wallet_items_panel when the controller's active items are non-empty and
     * no_wallet_items_panel otherwise, so exactly one is visible; it reads the controller at run
     * time, not the adapter.
     */
    private void CheckEmptyList(final View view) {
        final View wallet_items_panel = view.findViewById(R.id.wallet_items_panel);
        final View no_wallet_items_panel = view.findViewById(R.id.no_wallet_items_panel);

        ParentActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (!WalletController.Companion.getInstance().ActiveWalletItems().isEmpty()) {
                    wallet_items_panel.setVisibility(View.VISIBLE);
                    no_wallet_items_panel.setVisibility(View.GONE);
                }
                else {
                    wallet_items_panel.setVisibility(View.GONE);
                    no_wallet_items_panel.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Gives UpdateCollectionFromApi two callbacks. The first, on the UI thread, updates the
     * panels, replaces the adapter contents with ActiveWalletItems and then invokes callback; the
     * second invokes callback directly without posting, so callers do their own thread switch, as
     * the refresh listeners do.
     */
    private void RefreshScreen(final Function0<Unit> callback) {
        WalletController.Companion.getInstance().UpdateCollectionFromApi(new Function0<Unit>() {
            @Override public Unit invoke() {

                ParentActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // Panels and rows are updated before callback runs, so the spinner stops
                        // only after the new data is in place.
                        CheckEmptyList(view);
                        adapter.clear();
                        adapter.addAll(WalletController.Companion.getInstance().ActiveWalletItems());
                        callback.invoke();
                    }
                });


                return null;
            }
        }, new Function0<Unit>() {
            @Override public Unit invoke() {
                callback.invoke();
                return null;
            }
        });
    }


    /**
     * position comes from the ListView click listener and indexes the adapter's rows; the row is
     * cast to WalletItem.
     */
    private void SelectItem(int position) {
        WalletItem selected_item = (WalletItem) adapter.getItem(position);

        PresentSelection(selected_item);
    }

    /**
     * commitAllowingStateLoss lets the replace commit even after the activity has saved its state;
     * the "Wallet" back stack entry lets back return to the list.
     */
    private void PresentSelection(WalletItem selected_item) {
        getFragmentManager().beginTransaction().replace(
                R.id.content_frame,
                WalletSelectedItemFragment.newInstance(selected_item)
        ).addToBackStack("Wallet").commitAllowingStateLoss();
    }


    /**
     * Pops the back stack and, when this fragment is visible and the stack count reads zero,
     * navigates to surveys; the cast requires the host activity to be a HomeActivity.
     */
    @Override public void onBackPressed() {
        getFragmentManager().popBackStack();

        if (isVisible() && getFragmentManager().getBackStackEntryCount() == 0)
            NavigationController.NavigateToSurveys((HomeActivity)getActivity());
    }


    /**
     * Replaces content_frame with a brand-new WalletFragment and pushes it onto the back stack, so
     * the list is rebuilt from scratch.
     */
    void RefreshSelf() {
        getFragmentManager().beginTransaction().replace(
                R.id.content_frame,
                new WalletFragment()
        ).addToBackStack("Wallet").commitAllowingStateLoss();
    }
}
