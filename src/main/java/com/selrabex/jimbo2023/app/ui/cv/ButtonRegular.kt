/*
 * A button that keeps its typeface but forces normal style.
 */
package com.selrabex.jimbo2023.app.ui.cv

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The app's button in its normal weight. */
class ButtonRegular @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    init {
        // Reuses the typeface that the attributes set in the superclass constructor.
        setTypeface(typeface, Typeface.NORMAL)
    }
}
