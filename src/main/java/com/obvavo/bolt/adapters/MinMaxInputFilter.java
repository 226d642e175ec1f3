/*
 * An InputFilter whose filter returns null, which keeps each edit as typed; the constructor keeps
 * none of its arguments.
 */
package com.obvavo.bolt.adapters;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

class MinMaxInputFilter implements InputFilter {
    public MinMaxInputFilter(Context ctx, double min, double max, String invalidMessage) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
