/*
 * Button that loads its font the same way as BoltTextView, reading the first attribute of the
 * BoltTextView styleable as a file under fonts/ and falling back to Roboto Regular.
 */
package com.obvavo.bolt.views

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import com.obvavo.bolt.R
import com.obvavo.bolt.util.StringUtils

class Button @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatButton(context, attrs, defStyle) {

    init {
        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.com_obvavo_bolt_views_BoltTextView
        )

        val fontName = a.getString(0)

        var fontPath = "fonts/Roboto-Regular.ttf"
        if (!StringUtils.stringIsBlank(fontName))
            fontPath = "fonts/" + fontName!!

        // In edit mode, as in layout preview, no typeface is loaded from assets.
        if (!isInEditMode)
            setTypeface(Typeface.createFromAsset(context.assets, fontPath), Typeface.NORMAL)

        // Recycled only after the font name has been read from it.
        a.recycle()
    }

    companion object {
        private val Tag = "Button"
    }
}
