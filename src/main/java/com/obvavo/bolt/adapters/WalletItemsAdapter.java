/*
 * Builds one wallet row per reward item, showing its title and subtitle, its thumbnail and its
 * days to expiry. The row also has a ribbon whose colour and visibility follow the expiry. For
 * items that never expire, the row layout is kept but the ribbon and expiry message are hidden.
 */
package com.obvavo.bolt.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvavo.bolt.R;
import com.obvavo.bolt.models.WalletItem;

import java.util.List;

public class WalletItemsAdapter extends ArrayAdapter {
    public WalletItemsAdapter(Context context, int resource, List<WalletItem> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View walletRow = inflater.inflate(R.layout.walletrow, null);

        // The list holds WalletItem objects, so the raw ArrayAdapter item is cast back.
        WalletItem item = (WalletItem) getItem(position);
        TextView txtExpDay = (TextView) walletRow.findViewById(R.id.txtExpDay);
        txtExpDay.setText(item.ExpDays().toString());

        TextView txtOffer = (TextView) walletRow.findViewById(R.id.txtOffer);
        txtOffer.setText(String.format("%s %s", item.getTitle(), item.getSubtitle()));

        String imageUrl = item.getThumbnailUrl();
        ImageView imageView = (ImageView) walletRow.findViewById(R.id.logoImage);
        ImageLoader.getInstance().displayImage(imageUrl, imageView);

        TextView txtExpMsg2 = (TextView) walletRow.findViewById(R.id.txtExpMsg2);
        LinearLayout ribbon = (LinearLayout) walletRow.findViewById(R.id.ribbon);

        // At one day or fewer, the message switches to the wallet expiry string; above that, it
        // keeps the layout's text.
        if (item.ExpDays() <= 1L) {
            txtExpMsg2.setText(getContext().getString(R.string.wallet_expday_text));
        }

        // Under ten days the ribbon is red, so 5 days gives red with the default message, 1 day
        // gives red with the expiry string, and 12 days gives blue.
        if (item.ExpDays() < 10L) {
            ribbon.setBackgroundResource(R.drawable.red_ribbon);
        } else {
            ribbon.setBackgroundResource(R.drawable.blueribbon);
        }

        // INVISIBLE keeps the ribbon's and message's space in the row, so rows that never expire
        // keep the same layout as the others.
        if (!item.getExpirationDate().equals(WalletItem.NEVER_EXPIRES)) {
            ribbon.setVisibility(View.VISIBLE);
            txtExpMsg2.setVisibility(View.VISIBLE);
        } else {
            ribbon.setVisibility(View.INVISIBLE);
            txtExpMsg2.setVisibility(View.INVISIBLE);
        }
        return walletRow;
    }
}
