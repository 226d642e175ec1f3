/*
 * Drives the wallet screens of a signed-in home activity against the test server that HomeScreens
 * provides. Each test waits for the wallet controller's collection to hold its two items,
 * navigates to the wallet list, opens a row and presses through the redeem dialogs. The three
 * tests cover a redeem that succeeds and shows a barcode, a redeem the server refuses because the
 * item was already redeemed through a direct client call, and a redeem whose reply arrives after
 * the activity is recreated. openWallet must run after sign-in because it waits on the loaded
 * collection, and openItem takes the list that openWallet returns.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.controllers.WalletController;
import com.obvavo.bolt.fragments.Alert;
import com.obvavo.bolt.fragments.WalletFragment;
import com.obvavo.bolt.fragments.WalletSelectedItemFragment;
import com.obvavo.bolt.models.User;
import com.obvavo.bolt.models.WalletItem;
import com.obvavo.bolt.navigation.NavigationController;

import org.junit.Test;

/** The wallet, its item details and redeeming. */
public class WalletTest extends HomeScreens {
    /**
     * Waits for both items before navigating, so the adapter is built from the full collection;
     * the tests index rows 0 and 1.
     */
    private ListView openWallet() throws Exception {
        waitFor(() -> WalletController.Companion.getInstance().getCollection().size() == 2);
        NavigationController.NavigateToWallet(home);
        shows(WalletFragment.class);
        return view(R.id.WalletListView);
    }

    private void openItem(ListView list, int position) throws Exception {
        // performItemClick needs a row view, so getView with a null convertView builds a fresh
        // one; the position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shows(WalletSelectedItemFragment.class);
    }

    @Test
    public void redeemShowsBarcodeAndOkGoesBackToRefreshedWallet() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        ListView list = openWallet();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Free Coffee Any size, any roast", ((TextView) row.findViewById(R.id.txtOffer)).getText().toString());
        // The regex accepts either 29 or 30, since the days left depends on the time at which the
        // test runs.
        assertTrue(((TextView) row.findViewById(R.id.txtExpDay)).getText().toString().matches("29|30"));

        openItem(list, 0);
        assertEquals("Free Coffee", text(R.id.txtTitle));
        assertTrue(text(R.id.txtExpMsg).matches("Expires in (29|30) days"));
        view(R.id.btnRedeemReward).performClick();
        // The server is called only after the Redeem confirmation is accepted with its positive
        // button.
        press(alertTitled("Redeem"), R.id.btnPositive);

        Alert done = alertTitled("Congratulations!");
        assertEquals("Show this barcode at the counter.", alertText(done, R.id.dialog_message));
        assertEquals("CF20240001", alertText(done, R.id.footer_title));
        ImageView barcode = done.getDialog().findViewById(R.id.alertImage);
        assertEquals(View.VISIBLE, barcode.getVisibility());
        assertNotNull(barcode.getDrawable());
        // The server's stored account for ANN now marks the coffee item as redeemed, so the redeem
        // reached the server and was not only local.
        assertTrue(server.account(ANN).contains("\"title\":\"Free Coffee\",\"redeemed\":true"));

        press(done, R.id.btnPositive);
        shows(WalletFragment.class);
        // One row remains after OK, so the wallet was refreshed and the redeemed item dropped.
        assertEquals(1, ((ListView) view(R.id.WalletListView)).getAdapter().getCount());
    }

    @Test
    public void redeemedElsewhereIsRefusedAndPullRefreshesList() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        ListView list = openWallet();
        openItem(list, 1);
        assertEquals("2-for-1 Movie Ticket", text(R.id.txtTitle));

        // Redeemed elsewhere (another device): the server knows, the app does not.
        WalletItem movie = WalletController.Companion.getInstance().getCollection().get(1);
        // execute() sends the redemption synchronously with Ann's token and device uid. The server
        // then marks the item redeemed while the app's collection still holds it.
        User user = UserController.Companion.getInstance().getItem();
        WalletController.Companion.getInstance().getClient()
                .postWalletReward(movie.getRedemptionUrl(), null, user.getAccessToken(), user.getDeviceUid()).execute();

        view(R.id.btnRedeemReward).performClick();
        press(alertTitled("Redeem"), R.id.btnPositive);
        // The app's own redeem of the same item is then answered with a refusal, shown in an
        // "Oops!" alert.
        assertEquals("This item was already redeemed.", alertText(alertTitled("Oops!"), R.id.dialog_message));
        press(alert(), R.id.btnPositive);

        // Going back does not refresh the list: it still shows 2 rows until the pull fetches the
        // server's state, after which the count drops to 1.
        home.getSupportFragmentManager().popBackStack();
        shows(WalletFragment.class);
        ListView shown = view(R.id.WalletListView);
        assertEquals(2, shown.getAdapter().getCount());
        pull(R.id.wallet_items_wrapper);
        waitFor(() -> shown.getAdapter().getCount() == 1);
    }

    @Test
    public void redeemAnsweredAfterRotationThenGoneItemGoesBackToList() throws Exception {
        signedInHome(ANN, ANN_PASSWORD);
        openItem(openWallet(), 0);
        view(R.id.btnRedeemReward).performClick();
        synchronized (server) { // the reply waits until the screen is rebuilt
            press(alertTitled("Redeem"), R.id.btnPositive);
            // recreateHome runs inside the synchronized block, so the activity is rebuilt before
            // the server can send its reply.
            recreateHome();
        }
        // The reply reaches the screen that was left, after the wallet refresh that drops the item.
        waitFor(() -> WalletController.Companion.getInstance().getCollection().size() == 1);
        // The redeem still reached the server even though the screen that sent it is gone.
        assertTrue(server.account(ANN).contains("\"title\":\"Free Coffee\",\"redeemed\":true"));
        recreateHome();
        // After a further recreation, home shows the wallet list rather than the detail of the
        // item that no longer exists.
        shows(WalletFragment.class);
    }
}
