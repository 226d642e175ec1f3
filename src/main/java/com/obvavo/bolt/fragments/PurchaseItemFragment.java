/*
 * Shows one catalog item in the rewardscreen layout and lets the user buy it. GetSelectedItemView
 * fills in the item. The Purchase button opens a Yes/No alert whose first action calls
 * IncentiveController.purchaseItem. That call reports back through a success callback, which shows
 * a congratulations alert and goes to Rewards, or a failure callback, which shows an error alert.
 * The item is held in a field set by newInstance, so only its item URL is saved with the instance
 * state, and onCreate finds the matching CatalogItem again in IncentiveController's collection.
 */
package com.obvavo.bolt.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.IncentiveController;
import com.obvavo.bolt.models.CatalogItem;
import com.obvavo.bolt.navigation.NavigationController;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PurchaseItemFragment extends BaseFragment{
    private CatalogItem _selectedItem;
    
    @Override
    public  void  onAttach(Activity  activity)   {
        super.onAttach(activity);
        // Stores the host in BaseFragment's ParentActivity field.
        ParentActivity  =  activity;
    }
    
    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Get Selected Item
    	View dialogView = inflater.inflate(com.obvavo.bolt.R.layout.rewardscreen, container, false);
        // Fills the view from _selectedItem, so onCreate must have restored it when the fragment
        // is recreated.
        GetSelectedItemView(dialogView);
        
        //Action Buttons
        Button btnRedeem  = (Button)dialogView.findViewById(com.obvavo.bolt.R.id.btnRedeemReward);

        //Analytics
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(com.obvavo.bolt.R.id.content_frame);
        // Reports the class of whichever fragment currently occupies content_frame, as both screen
        // name and class override.
        FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), fragment.getClass().getSimpleName(), fragment.getClass().getSimpleName());


        //Redeem Button
		btnRedeem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Alert dialogFragment = Alert.newInstance("Purchase", Alert.AlertTypeEnum.Message, getResources().getString(com.obvavo.bolt.R.string.wallet_redeem_confirmation),"Yes","No");
				dialogFragment.show(getFragmentManager().beginTransaction(), "Purchase");


				// Work for the confirmation alert's first action. The purchase starts only from
				// here, not from the Purchase tap itself.
				dialogFragment.setBtnAction1(new Runnable() {
					@Override
					public void run() {
						// The first callback handles a successful purchase and the second a
						// rejection; each receives a message that is shown to the user.
						IncentiveController.Companion.getInstance()
								.purchaseItem(_selectedItem, new Function1<String, kotlin.Unit>() {
									@Override
									public Unit invoke(String msg) {
										// The screen may have been left, or its state saved, while the
										// request ran.
										if (!isAdded()) return null;
										// The allowing-state-loss variants avoid an exception when
										// the callback arrives after the state was saved.
										dialogFragment.dismissAllowingStateLoss();
										PurchaseItemFragment.this.getFragmentManager().beginTransaction()
												.add(Alert.newInstance("Congratulations!", Alert.AlertTypeEnum.Message, msg, "OK", ""), "Purchase")
												.commitAllowingStateLoss();

										//redirect to Rewards page
										HomeActivity act = (HomeActivity) PurchaseItemFragment.this.getActivity();
										// Navigates to Rewards right after showing the success
										// alert, unless the state is saved: popping the back stack
										// would then throw, so the screen stays with the alert.
										if (!isStateSaved()) NavigationController.NavigateToRewards(act);
										return null;
									}
                                }, new Function1<String, Unit>() {
									@Override
									public Unit invoke(String msg) {
										//if purchase was rejected, we show error msg
										if (!isAdded()) return null;
										dialogFragment.dismissAllowingStateLoss();
										PurchaseItemFragment.this.getFragmentManager().beginTransaction()
												.add(Alert.newInstance("Oops!", Alert.AlertTypeEnum.Message, msg, "OK", ""), "PurchaseFailed")
												.commitAllowingStateLoss();
										// Nothing navigates on failure, so the user stays on this
										// item.
										return null;
									}
								});
					}
				});
			}
		});

        return dialogView;
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the URL is kept; onCreate matches it against the catalog.
        outState.putString("item_url", this._selectedItem.getItemUrl());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instances from newInstance already have _selectedItem.
        if(savedInstanceState == null) return;

        String item_url = savedInstanceState.getString("item_url");
        for (CatalogItem item : IncentiveController.Companion.getInstance().getCollection()) {
            // If no item matches, _selectedItem stays null.
            if(item_url.equals(item.getItemUrl())) {
                this._selectedItem = item;
                break;
            }
        }
    }

    
     public static PurchaseItemFragment newInstance(
             CatalogItem selectedItem) {

    	 PurchaseItemFragment newFragment = new PurchaseItemFragment();
         // Set as a field rather than an argument, hence the save and restore in
         // onSaveInstanceState and onCreate.
         newFragment._selectedItem = selectedItem;
         return newFragment;
     }
     
     private void GetSelectedItemView(View _selectedItemView)
     {   	 	
         //Populate UI Section
         ImageView myImage = (ImageView) _selectedItemView.findViewById(com.obvavo.bolt.R.id.giftIconImage);
 		    // ImageLoader loads the image asynchronously into the view.
 		    ImageLoader.getInstance().displayImage(_selectedItem.getImageUrl(), myImage);
 		    ((TextView)_selectedItemView.findViewById(com.obvavo.bolt.R.id.txtTitle)).setText(_selectedItem.getTitle());
 		    ((TextView)_selectedItemView.findViewById(com.obvavo.bolt.R.id.txtSubtitle)).setText(_selectedItem.getSubtitle());
         ((TextView)_selectedItemView.findViewById(com.obvavo.bolt.R.id.txtRedemptionInstructions)).setText(_selectedItem.getRedemptionInstructions());
         
         TextView txtExpMsg = (TextView)_selectedItemView.findViewById(com.obvavo.bolt.R.id.txtExpMsg);
         txtExpMsg.setText(txtExpMsg.getText().toString().replace("@value",_selectedItem.getDaysValid().toString()));                      
         // One day or fewer takes the singular string and more takes the plural, each with @value
         // replaced. For example, 5 days gives the plural text with 5 in it.
         if(_selectedItem.getDaysValid() <= 1)
        	 txtExpMsg.setText(getResources().getString(com.obvavo.bolt.R.string.wallet_selectedItem_expMsgDay).replace("@value", _selectedItem.getDaysValid().toString()));
         else
        	 txtExpMsg.setText(getResources().getString(com.obvavo.bolt.R.string.wallet_selectedItem_expMsgDays).replace("@value", _selectedItem.getDaysValid().toString()));
         
         //Action Buttons
         ((Button)_selectedItemView.findViewById(com.obvavo.bolt.R.id.btnRedeemReward)).setText("Purchase Offer");
         // The layout's Home button is repurposed as a Details button that shows the item's terms
         // in an alert.
         Button btnHome = (Button)_selectedItemView.findViewById(com.obvavo.bolt.R.id.btnHome);
         btnHome.setText("Details");
         //Details Button
         btnHome.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				Alert.newInstance(String.format("%s Offer Details", _selectedItem.getTitle()), Alert.AlertTypeEnum.Message, _selectedItem.getTerms(), "OK", "").show(getFragmentManager().beginTransaction(), "Redeem");
 			}
 		});
     }
}
