/*
 * Shows one wallet item's details and runs a confirm-then-redeem flow for it. newInstance stores
 * the item in a field, and on recreation onCreateView finds it again by the URL that
 * onSaveInstanceState saved, going back when no match exists. The redeem button opens a Yes/No
 * Alert; Yes calls WalletController.RedeemItem, whose first callback shows a congratulations Alert
 * with a barcode or image and, on OK, refreshes the collection and pops back, while the second
 * shows the error message. The redeeming and confirmed_redeeming flags keep a second tap from
 * opening a second dialog or sending a second request.
 */
package com.obvavo.bolt.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvavo.bolt.R;
import com.obvavo.bolt.controllers.WalletController;
import com.obvavo.bolt.models.WalletItem;
import com.obvavo.bolt.util.BarcodeHelper;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@SuppressLint("ValidFragment")
public class WalletSelectedItemFragment extends BaseFragment {
    /**
     * Set by newInstance or restored by URL match in onCreateView; null means there is nothing to
     * show.
     */
    private WalletItem _selectedWalletItem;
    /**
     * True while the confirmation dialog is up; cleared by No or by the dialog's custom dismiss
     * action, so the button opens at most one dialog at a time.
     */
    private boolean redeeming = false;
    /**
     * Set on the first Yes and never reset in this class, so one fragment instance sends at most
     * one RedeemItem request.
     */
    private boolean confirmed_redeeming = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // restore
        if (savedInstanceState != null) {
            // The first collection item whose getItemUrl equals the saved URL wins; a null or
            // unmatched URL leaves the item unset, which sends the screen back below.
            String url = savedInstanceState.getString("item_url");
            for (WalletItem walletItem : WalletController.Companion.getInstance().getCollection()) {
                if (url != null && url.equals(walletItem.getItemUrl())) {
                    _selectedWalletItem = walletItem;
                    break;
                }
            }
        }


        View view = inflater.inflate(R.layout.rewardscreen, container, false);
        final Button btnRedeemReward = (Button) view.findViewById(R.id.btnRedeemReward);

        // The item is no longer in the wallet: nothing to show, so back to the list.
        if (_selectedWalletItem == null) {
            // The inflated view is returned unfilled; the back stack pop takes the user back to
            // the previous screen.
            getFragmentManager().popBackStack();
            return view;
        }

        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), currentFragment.getClass().getSimpleName(), currentFragment.getClass().getSimpleName());


        GetWalletSelectedItem(view);

        btnRedeemReward.setOnClickListener(new View.OnClickListener() {
            // A tap while the dialog is open sees redeeming true and returns; synchronized
            // serialises taps on this listener instance.
            @Override public synchronized void onClick(View view) {
                if (redeeming)
                    return;
                redeeming = true;

                // "Yes" becomes action 1 and "No" action 2 of the Alert.
                final Alert dialogFragment = Alert.newInstance("Redeem", Alert.AlertTypeEnum.Message,
                        getResources().getString(R.string.wallet_redeem_confirmation), "Yes", "No");
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                // When user clicks on Yes
                dialogFragment.setBtnAction1(new Runnable() {
                    @Override
                    public void run() {
                        if (!confirmed_redeeming) {
                            confirmed_redeeming = true;

                            // Passes the item and two callbacks: the first receives a response
                            // cast to Map, the second a value shown as the error text.
                            WalletController.Companion.getInstance().RedeemItem(
                                    _selectedWalletItem,
                                    new Function1<Object, Unit>() {
                                        @Override public Unit invoke(Object val) {
                                            // Keys read from the response are message,
                                            // barcode_value, barcode_type and
                                            // redemption_image_url.
                                            final Map response = (Map)val;

                                            // The screen may have been left while the request ran.
                                            if (!isAdded()) return null;
                                            // The confirmation closes only once the response
                                            // arrives.
                                            dialogFragment.dismiss();

                                            // A missing message becomes an empty string in the
                                            // dialog.
                                            final Alert congratsDialogFragment = Alert.newInstance("Congratulations!", Alert.AlertTypeEnum.Message,
                                                    ((response.get("message") != null) ? response.get("message").toString() : ""), "OK", "");

                                            // A barcode wins over an image: with both
                                            // barcode_value and barcode_type present a barcode is
                                            // drawn; otherwise redemption_image_url is used if
                                            // present; with neither, only text shows.
                                            if (response.get("barcode_value") != null && response.get("barcode_type") != null) {
                                                congratsDialogFragment.Image = BarcodeHelper.createBarcode(
                                                        MapBarcodeType(response.get("barcode_type").toString()),
                                                        response.get("barcode_value").toString()
                                                );

                                                // The raw value is printed under the barcode only up
                                                // to 50 characters, so a 12-digit code shows and an
                                                // 80-character one does not.
                                                if (response.get("barcode_value").toString().length() <= 50)
                                                    congratsDialogFragment.FooterTitle = response.get("barcode_value").toString();
                                            }
                                            else if (response.get("redemption_image_url") != null) {
                                                congratsDialogFragment.ImageUrl = response.get("redemption_image_url").toString();
                                            }

                                            congratsDialogFragment.show(getFragmentManager().beginTransaction(), "Redeem");
                                            congratsDialogFragment.setBtnAction1(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // OK refreshes the controller's collection; the
                                                    // first callback closes the dialog and goes back,
                                                    // while the second does nothing, leaving the dialog
                                                    // open on that path.
                                                    WalletController.Companion.getInstance().UpdateCollectionFromApi(new Function0<Unit>() {
                                                        @Override public Unit invoke() {
                                                            if (!isAdded()) return null;
                                                            congratsDialogFragment.dismiss();
                                                            getFragmentManager().popBackStack();

                                                            return null;
                                                        }
                                                    }, new Function0<Unit>() {
                                                        @Override
                                                        public Unit invoke() {
                                                            return null;
                                                        }
                                                    });
                                                }
                                            });

                                            return null;
                                        }
                                    },
                                    new Function1<Object, Unit>() {
                                        @Override
                                        public Unit invoke(Object val) {
                                            if (!isAdded()) return null;
                                            dialogFragment.dismiss();

                                            // A null value gives the error Alert a null message.
                                            String msg = val != null ? val.toString() : null;
                                            Alert.newInstance("Oops!", Alert.AlertTypeEnum.Message, msg, "OK", "")
                                                    .show(getFragmentManager().beginTransaction(), "RedeemFailed");

                                            return null;
                                        }
                                    }
                            );
                        }
                    }
                });

                // When user clicks on No
                dialogFragment.setBtnAction2(new Runnable() {
                    @Override
                    public void run() {
                        redeeming = false;
                        dialogFragment.dismiss();
                    }
                });

                // Whatever closes the dialog, redeeming is cleared so the button can open it
                // again.
                dialogFragment.setCustomOnDismiss(new Runnable() {
                     @Override public void run() {
                         redeeming = false;
                     }
                 });

                dialogFragment.show(ft, "Redeem");
            }
        });

        return view;
    }


    /**
     * Matches exact, case-sensitive names to ZXing BarcodeFormat constants; anything else, such as
     * "qr_code" or "DATA_MATRIX", falls back to QR_CODE. The caller passes a non-null string,
     * checked before the call.
     */
    private BarcodeFormat MapBarcodeType(String barcodeType) {
        switch (barcodeType) {
            case "AZTEC":               return BarcodeFormat.AZTEC;
            case "CODABAR":             return BarcodeFormat.CODABAR;
            case "CODE_39":             return BarcodeFormat.CODE_39;
            case "CODE_93":             return BarcodeFormat.CODE_93;
            case "CODE_128":            return BarcodeFormat.CODE_128;
            case "EAN_8":               return BarcodeFormat.EAN_8;
            case "EAN_13":              return BarcodeFormat.EAN_13;
            case "ITF":                 return BarcodeFormat.ITF;
            case "MAXICODE":            return BarcodeFormat.MAXICODE;
            case "PDF_417":             return BarcodeFormat.PDF_417;
            case "QR_CODE":             return BarcodeFormat.QR_CODE;
            case "RSS_14":              return BarcodeFormat.RSS_14;
            case "RSS_EXPANDED":        return BarcodeFormat.RSS_EXPANDED;
            case "UPC_A":               return BarcodeFormat.UPC_A;
            case "UPC_E":               return BarcodeFormat.UPC_E;
            case "UPC_EAN_EXTENSION":   return BarcodeFormat.UPC_EAN_EXTENSION;
        }

        return BarcodeFormat.QR_CODE; // for other unsupported types, fallback to QR_CODE !
    }




    /**
     * The item goes into a field, not the arguments bundle, so it does not survive recreation by
     * itself; onSaveInstanceState and the URL lookup in onCreateView restore it.
     */
    public static WalletSelectedItemFragment newInstance(WalletItem selected_item) {
        WalletSelectedItemFragment f = new WalletSelectedItemFragment();
        f._selectedWalletItem = selected_item;
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the URL under "item_url", the key onCreateView reads back.
        outState.putString("item_url", _selectedWalletItem.getItemUrl());
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the layout from _selectedWalletItem; the icon is loaded asynchronously by Universal
     * Image Loader.
     */
    private void GetWalletSelectedItem(View view) {
        // icon
        ImageView giftIconImage = (ImageView) view.findViewById(R.id.giftIconImage);
        ImageLoader.getInstance().displayImage(_selectedWalletItem.getImageUrl(), giftIconImage);
        // icon

        // title and subtitle
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setText(_selectedWalletItem.getTitle());

        TextView txtSubtitle = (TextView) view.findViewById(R.id.txtSubtitle);
        txtSubtitle.setText(_selectedWalletItem.getSubtitle());
        // title and subtitle

        // exp message
        TextView txtExpMsg = (TextView) view.findViewById(R.id.txtExpMsg);

        // A value of 1 or less, including zero or negative, uses the singular-day string; e.g. 1
        // replaces @value with "1" in expMsgDay, while 5 uses expMsgDays.
        if (_selectedWalletItem.ExpDays() <= 1)
            txtExpMsg.setText(getString(R.string.wallet_selectedItem_expMsgDay).replace("@value", _selectedWalletItem.ExpDays().toString()));
        else
            txtExpMsg.setText(getString(R.string.wallet_selectedItem_expMsgDays).replace("@value", _selectedWalletItem.ExpDays().toString()));
        // exp message

        // redemption instructions
        TextView txtRedemptionInstructions = (TextView) view.findViewById(R.id.txtRedemptionInstructions);
        txtRedemptionInstructions.setText(_selectedWalletItem.getRedemptionInstructions());
        // redemption instructions


        // details
        Button button = (Button) view.findViewById(R.id.btnHome);
        // The btnHome button is relabelled "Details"; tapping it shows an Alert titled "<title>
        // Offer Details" with the item's terms as the body.
        button.setText("Details");
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                Alert.newInstance(
                        String.format("%s Offer Details", _selectedWalletItem.getTitle()),
                        Alert.AlertTypeEnum.Message,
                        _selectedWalletItem.getTerms(),
                        "OK",
                        ""
                ).show(getFragmentManager().beginTransaction(), "Redeem");

            }
        });
        // details
    }
}
