/*
 * Lists catalog groups, one row per CatalogItem with its title, its points and a horizontal strip
 * of the group's items shown through CatalogStripAdapter. Tapping a strip item whose redeem method
 * is GIFTS runs the gift card checks. They check the user's point balance, then email
 * verification, then ask for confirmation before opening SendRewardFragment. Any other item opens
 * PurchaseItemFragment. Both screens replace content_frame in the host activity and go on the back
 * stack.
 */
package com.obvavo.bolt.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.fragments.Alert;
import com.obvavo.bolt.fragments.PurchaseItemFragment;
import com.obvavo.bolt.fragments.SendRewardFragment;
import com.obvavo.bolt.models.CatalogItem;
import com.obvavo.bolt.navigation.NavigationController;
import com.obvavo.bolt.util.ExtensionsKt;
import com.obvavo.bolt.viewmodels.RewardType;

import java.util.List;

public class CatalogItemsAdapter extends ArrayAdapter {
    /**
     * Supplies the fragment manager for dialogs and screens and the context for layout managers;
     * the email path casts it to HomeActivity.
     */
    private final AppCompatActivity myActivity;
    public CatalogItemsAdapter(AppCompatActivity activity, int textViewResourceId, List<CatalogItem> items) {
        super(activity, textViewResourceId, items);
        this.myActivity = activity;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only a missing one is inflated, with no parent.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.catalogstrip, null);
        }
        final CatalogItem currentElement = (CatalogItem) getItem(pos);
        TextView tt = (TextView) v.findViewById(R.id.gift_card_val);
        tt.setText(currentElement.getTitle());
        tt = (TextView) v.findViewById(R.id.gift_point);

        // Starts from the layout's "@value" text each time, since a reused row already holds a
        // filled one. Grouped digits: 12500 points becomes "12,500".
        String str = getContext().getString(R.string.gift_points_text);
        str = str.replace("@value", String.format("%,d", currentElement.getPoints()));
        tt.setText(str);
        RecyclerView catalogRecycle = (RecyclerView)  v.findViewById(R.id.catalog_grouping_items);

        // A new strip adapter is built on each bind, wrapping this row's own item list.
        CatalogStripAdapter adapter = new CatalogStripAdapter(currentElement.getItems(), new CatalogStripAdapter.OnCatalogItemClickListener() {
            @Override
            public void onClick(CatalogItem catalogItem) {
                // The clicked item's redeem method decides between the gift card flow and the
                // purchase screen.
                if(catalogItem.getRedeemMethod() == RewardType.GIFTS){
                    RedeemGiftCoupon(catalogItem);
                } else{
                    LoadCatalogSelectedFragment(catalogItem);
                }
            }
        });
        catalogRecycle.setAdapter(adapter);

        // Setup RecyclerView
        LinearLayoutManager catalogLayout = new LinearLayoutManager(myActivity);
        catalogLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        catalogLayout.scrollToPosition(0);
        catalogRecycle.setLayoutManager(catalogLayout);

        return v;
    }
    /**
     * commitAllowingStateLoss lets the transaction run even after the activity has saved its
     * state, at the cost of the change being dropped if the activity is later restored.
     */
    private void LoadCatalogSelectedFragment(CatalogItem currentElement){
        myActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, PurchaseItemFragment.newInstance(currentElement))
                .addToBackStack("Purchase")
                .commitAllowingStateLoss();
    }

    private void RedeemGiftCoupon(final CatalogItem giftcard){
        // The balance is kept as a string and parsed each time; a non-numeric value makes
        // Integer.parseInt throw. An item of 12500 against a balance of "10000" shows the
        // not-enough alert, while an equal balance passes.
        if (giftcard.getPoints() > Integer.parseInt(UserController.Companion.getInstance().getItem().getRewardsPoints())){
            String bodyMsg = String.format("I'm sorry, but your balance of %s is not enough to purchase this giftcard.",ExtensionsKt.FormattedPoints(UserController.Companion.getInstance().getItem()));
            final Alert confirmDialog = Alert.newInstance("Not enough points", Alert.AlertTypeEnum.Message, bodyMsg, "OK", "");
            confirmDialog.setBtnAction1(new Runnable() {
                @Override
                public void run() {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show(myActivity.getSupportFragmentManager().beginTransaction(), "AlertFragment");
        } else if (!UserController.Companion.getInstance().getItem().isEmailVerified()){
            final Alert confirmDialog = Alert.newInstance("Email not verified", Alert.AlertTypeEnum.Message, "Email address must be verified to redeem a giftcard.", "Cancel", "Verify");
            confirmDialog.setBtnAction1(new Runnable() {
                @Override
                public void run() {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setBtnAction2(new Runnable() {
                @Override
                public void run() {
                    confirmDialog.dismiss();
                    // This cast requires the adapter to live in a HomeActivity; any other
                    // AppCompatActivity throws ClassCastException here.
                    HomeActivity a = (HomeActivity) myActivity;
                    NavigationController.NavigateToAccount(a);
                }
            });
            confirmDialog.show(myActivity.getSupportFragmentManager().beginTransaction(), "AlertFragment");
        } else{
            // Points are formatted without digit grouping, so 12500 reads "Redeem 12500" here but
            // "12,500" in the row.
            String msgTitle = String.format("Redeem %s", giftcard.getPoints());
            String msg = String.format("Redeem points for %s", giftcard.getTitle());
            final Alert confirmDialog = Alert.newInstance(msgTitle, Alert.AlertTypeEnum.Message, msg, "Cancel", "Redeem");
            confirmDialog.setBtnAction2(new Runnable() {
                @Override
                public void run() {
                    confirmDialog.dismiss();
                    Bundle bundle = new Bundle();
                    // Points travel as a string under "Points" and the redemption address under
                    // "URL", the keys the receiving fragment must use.
                    bundle.putString("Points", String.valueOf(giftcard.getPoints()));
                    bundle.putString("URL", giftcard.getRedemptionUrl());
                    SendRewardFragment sendRewardFragment = new SendRewardFragment();
                    sendRewardFragment.setArguments(bundle);
                    myActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, sendRewardFragment)
                            .addToBackStack("Rewards")
                            .commitAllowingStateLoss();
                }
            });
            confirmDialog.show(myActivity.getSupportFragmentManager().beginTransaction(), "AlertFragment");
        }
    }
}
