/*
 * Text view that applies a font asset named by the first attribute of its styleable, falling back
 * to Roboto Regular when that name is blank.
 */
package com.obvavo.bolt.views

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.obvavo.bolt.R
import com.obvavo.bolt.util.StringUtils

class BoltTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.com_obvavo_bolt_views_BoltTextView
        )

        val fontName = a.getString(0)

        var fontPath = "fonts/Roboto-Regular.ttf"
        if (!StringUtils.stringIsBlank(fontName))
            // A name such as "X.ttf" becomes "fonts/X.ttf" inside the app's assets.
            fontPath = "fonts/${fontName!!}"

        // Layout preview skips asset loading.
        if (!isInEditMode)
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath), Typeface.NORMAL)

        // Releases the styled attributes once the font name has been read.
        a.recycle()
    }
}
