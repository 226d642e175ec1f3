/*
 * Builds WalletItems whose expiration strings use the server's UTC format and checks
 * WalletItem.ExpDays. It then checks the days, wording and ribbon that WalletItemsAdapter draws
 * for each row. expiringIn sets a date a given number of milliseconds from now; one item is dated
 * at Long.MAX_VALUE to stand for an item that never expires.
 */
package com.obvavo.bolt.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.R;
import com.obvavo.bolt.adapters.WalletItemsAdapter;
import com.obvavo.bolt.models.WalletItem;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** WalletItem.ExpDays and the wallet row's days, wording and ribbon. */
public class WalletExpiryTest extends AppTestCase {
    /**
     * One hour and one day in milliseconds.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    /** An expiration date that far ahead, as the server writes it (24-hour time, UTC). */
    private static WalletItem expiringIn(long millis) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Formatting in UTC makes the written time independent of the JVM's default zone.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        WalletItem item = new WalletItem();
        item.setTitle("Item");
        item.setExpirationDate(utc.format(new Date(System.currentTimeMillis() + millis)));
        return item;
    }

    @Test
    public void daysLeftPickWordingAndRibbon() {
        WalletItem never = new WalletItem();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:s'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Dated at Long.MAX_VALUE milliseconds, this item lies far beyond any day count shown.
        never.setExpirationDate(utc.format(new Date(Long.MAX_VALUE)));
        // The extra 2 hours keep each count clear of a day boundary while the test runs. For
        // example, 20 days and 2 hours gives 20, so partial days are dropped.
        WalletItem[] items = {expiringIn(20 * DAY + 2 * HOUR), expiringIn(5 * DAY + 2 * HOUR),
                expiringIn(DAY + 2 * HOUR), never};
        assertEquals(Long.valueOf(20), items[0].ExpDays());
        assertEquals(Long.valueOf(5), items[1].ExpDays());
        assertEquals(Long.valueOf(1), items[2].ExpDays());
        WalletItem garbled = new WalletItem();
        garbled.setExpirationDate("next week");
        // An unparsable date gives null.
        assertNull(garbled.ExpDays());
        // A missing date gives null as well.
        assertNull(new WalletItem().ExpDays());

        WalletItemsAdapter adapter = new WalletItemsAdapter(context, R.layout.walletrow, Arrays.asList(items));
        String[] days = {"20", "5", "1"};
        String[] wording = {"days left", "days left", "day left"};
        // 20 days gets the blue ribbon; 5 days and 1 day get the red one.
        int[] ribbon = {R.drawable.blueribbon, R.drawable.red_ribbon, R.drawable.red_ribbon};
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, new FrameLayout(context));
            assertEquals(days[i], ((TextView) row.findViewById(R.id.txtExpDay)).getText().toString());
            assertEquals(wording[i], ((TextView) row.findViewById(R.id.txtExpMsg2)).getText().toString());
            // getCreatedFromResId shows which drawable resource the ribbon background came from.
            assertEquals(ribbon[i], shadowOf(row.findViewById(R.id.ribbon).getBackground()).getCreatedFromResId());
            assertEquals(View.VISIBLE, row.findViewById(R.id.ribbon).getVisibility());
        }
        View row = adapter.getView(3, null, new FrameLayout(context));
        // The never-expiring row hides both the ribbon and the wording.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ribbon).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.txtExpMsg2).getVisibility());
    }
}
