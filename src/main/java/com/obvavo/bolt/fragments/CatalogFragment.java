/*
 * Shows the reward catalog: the user's point balance above a list of groups, one per point value,
 * built from the incentive and gift card collections held by their controllers. onViewCreated
 * builds the adapter from the collections already cached. Pulling either swipe layout calls
 * RefreshScreen, which fetches the user, then gift cards, then incentives from the API and
 * rebuilds the list. CheckForEmptyView switches between the list panel and the empty panel after
 * each build. The view, points label and adapter fields are shared by these steps, and
 * RefreshScreen only runs its callback until both label and adapter exist.
 */
package com.obvavo.bolt.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvavo.bolt.GlobalLayoutListener;
import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.adapters.CatalogItemsAdapter;
import com.obvavo.bolt.controllers.GiftCardController;
import com.obvavo.bolt.controllers.IncentiveController;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.models.CatalogItem;
import com.obvavo.bolt.models.GiftCard;
import com.obvavo.bolt.navigation.NavigationController;
import com.obvavo.bolt.util.ExtensionsKt;
import com.obvavo.bolt.viewmodels.RewardType;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class CatalogFragment extends BaseFragment {

    /**
     * Root of the inflated layout, kept so the refresh callback can pass it to CheckForEmptyView
     * to find the panels again.
     */
    private View view;
    private TextView points;
    /**
     * Created in onViewCreated and refilled in place on each refresh; RefreshScreen treats a null
     * adapter as the view not being built yet.
     */
    private CatalogItemsAdapter adapter;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // On a first attach the label and adapter are still null, so this only runs the empty
        // callback and makes no API request.
        RefreshScreen(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.catalog, container, false);

        points = view.findViewById(R.id.catalog_points);

        points.setText(ExtensionsKt.FormattedPoints(UserController.Companion.getInstance().getItem()));

        // Logs the screen to Firebase Analytics under the class name of whichever fragment is in
        // content_frame at this moment.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), fragment.getClass().getSimpleName(), fragment.getClass().getSimpleName());

        // One wrapper belongs to the list layout and the other to the empty layout, so
        // pull-to-refresh works whichever is shown; both start the same refresh.
        final SwipeRefreshLayout refresher = (SwipeRefreshLayout) view.findViewById(R.id.catalog_wrapper);
        refresher.setColorSchemeResources(R.color.gray, R.color.white, R.color.gray, R.color.white);
        refresher.getViewTreeObserver().addOnGlobalLayoutListener(GlobalLayoutListener.Companion.getGlobalLayoutListener(refresher));
        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshScreen(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Posted to the UI thread so the spinner is stopped on the main thread,
                        // whatever thread runs this callback.
                        ParentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refresher.setRefreshing(false);
                            }
                        });
                        return null;
                    }
                });

            }
        });

        final SwipeRefreshLayout emptyRefresher = (SwipeRefreshLayout) view.findViewById(R.id.nocatalog_wrapper);
        emptyRefresher.setColorSchemeResources(R.color.gray, R.color.white, R.color.gray, R.color.white);
        emptyRefresher.getViewTreeObserver().addOnGlobalLayoutListener(GlobalLayoutListener.Companion.getGlobalLayoutListener(emptyRefresher));
        emptyRefresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshScreen(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        ParentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyRefresher.setRefreshing(false);
                            }
                        });
                        return null;
                    }
                });

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);


        ListView items = (ListView) view.findViewById(R.id.catalog_items);

        // The adapter starts from whatever the controllers already hold; no request is made here,
        // so the list stays as cached until a refresh.
        adapter = new CatalogItemsAdapter((AppCompatActivity) getActivity(), R.layout.catalogstrip, CreateCatalogGroupings());

        items.setAdapter(adapter);

        CheckForEmptyView(view);

    }

    private void CheckForEmptyView(final View view)
    {
        // Posted to the UI thread because this is called from RefreshScreen's update callback as
        // well as from onViewCreated.
        ParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View catalogPanel =view.findViewById(R.id.catalog_panel);
                View noCatalogPanel =view.findViewById(R.id.no_catalog_panel);


                // Exactly one panel is visible: the list when the adapter has at least one group,
                // otherwise the empty panel.
                if (!adapter.isEmpty())
                {
                    catalogPanel.setVisibility(View.VISIBLE);
                    noCatalogPanel.setVisibility(View.GONE);

                }
                else
                {
                    catalogPanel.setVisibility(View.GONE);
                    noCatalogPanel.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    // Groups incentives and gift cards by point value, ordered by points
    private static List<CatalogItem> CreateCatalogGroupings(){
        // A TreeMap keyed by point value keeps one group per value in ascending order; e.g.
        // incentives at 500 and 500 plus gift cards at 500 and 1000 give two groups: 500, titled
        // Offers, with three items, then 1000 with one item.
        final Map<Integer, CatalogItem> catalogItems = new TreeMap<Integer, CatalogItem>();

        if (IncentiveController.Companion.getInstance().getCollection() != null) {
            for (CatalogItem incentive : IncentiveController.Companion.getInstance().getCollection()) {
                // Null entries are skipped rather than grouped; a null collection skips the whole
                // loop.
                if (incentive == null) {
                    continue;
                }

                CatalogItem catalogItem = catalogItems.get(incentive.getPoints());
                if (catalogItem == null) {
                    catalogItem = new CatalogItem();
                    catalogItem.setPoints(incentive.getPoints());

                    // Incentives are grouped first, so a point value that has any incentive keeps
                    // the title Offers even when gift cards share it.
                    catalogItem.setTitle("Offers");

                    catalogItem.setItems(new RealmList<CatalogItem>());

                    catalogItems.put(incentive.getPoints(), catalogItem);
                }

                catalogItem.getItems().add(incentive);
            }
        }

        if (GiftCardController.Companion.getInstance().getCollection() != null) {
            for (GiftCard item : GiftCardController.Companion.getInstance().getCollection()) {
                if (item == null) {
                    continue;
                }

                CatalogItem catalogItem = catalogItems.get(item.getPoints());
                if (catalogItem == null) {
                    catalogItem = new CatalogItem();
                    catalogItem.setPoints(item.getPoints());

                    // Reached only when no incentive or earlier gift card has this point value;
                    // the group then takes this gift card's title and the GIFTS redeem method.
                    catalogItem.setTitle(item.getTitle());

                    catalogItem.setItems(new RealmList<CatalogItem>());

                    catalogItem.setRedeemMethod(RewardType.GIFTS);

                    catalogItems.put(item.getPoints(), catalogItem);
                }

                // Each gift card is copied into a new CatalogItem with its image, redemption URL,
                // points and title, so a group's items are all CatalogItems alongside incentives.
                CatalogItem subItem = new CatalogItem();
                    subItem.setImageUrl(item.getImageUrl());
                    subItem.setRedemptionUrl(item.getRedemptionUrl());
                    subItem.setPoints(item.getPoints());
                    subItem.setTitle(item.getTitle());

                    subItem.setRedeemMethod(RewardType.GIFTS);

                catalogItem.getItems().add(subItem);
            }
        }

        // values() follows the map's key order, so the returned list is sorted by ascending
        // points.
        return new ArrayList<CatalogItem>(catalogItems.values());
    }

    private void RefreshScreen(final Function0<Unit> callback){
        // Before onViewCreated there is nothing to redraw, so the callback runs at once and no
        // request is made.
        if (points == null || adapter == null) {
            callback.invoke();
            return;
        }

        // Ends every refresh path, success or failure: redraws the points, replaces the adapter
        // contents with a fresh grouping of the cached collections, updates the empty view and
        // then calls the caller's callback, which is what stops the swipe spinner.
        final Function0<Unit> updateCallback = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                points.setText(ExtensionsKt.FormattedPoints(UserController.Companion.getInstance().getItem()));
                adapter.clear();
                adapter.addAll(CreateCatalogGroupings());

                CheckForEmptyView(view);

                callback.invoke();

                return null;
            }
        };



        // Requests run in sequence: user, then gift cards, then incentives. A user failure skips
        // both collection requests and a gift card failure skips incentives; each path ends in
        // updateCallback, which redraws from whatever the controllers hold.
        UserController.Companion.getInstance().UpdateFromApi(
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        GiftCardController.Companion.getInstance().updateCollectionFromApi(new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                IncentiveController.Companion.getInstance().updateCollectionFromApi(updateCallback, updateCallback);
                                return null;
                            }
                        }, updateCallback);


                        return null;
                    }
                },
                new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        updateCallback.invoke();
                        return null;
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getFragmentManager().popBackStack();
        // Falls back to the survey list when this fragment is still visible and the back stack
        // reports no entries left.
        if(isVisible() && getFragmentManager().getBackStackEntryCount() == 0) {
            NavigationController.NavigateToSurveys((HomeActivity)ParentActivity);
        }
    }
}
