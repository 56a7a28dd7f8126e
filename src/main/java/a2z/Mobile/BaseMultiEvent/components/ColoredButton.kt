/*
 * A button that, whichever constructor is used, paints its background with the integer under
 * "ThemeColor" in the shared AppConfig and its text with the white color resource; the shorter
 * constructors chain into the three-argument one so this init always runs.
 */
package a2z.Mobile.BaseMultiEvent.components

import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.Event5845.R
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

class ColoredButton(context: Context, attrs: AttributeSet?, defStyle: Int) :
        AppCompatButton(context, attrs, defStyle) {

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  init {
    val color = AppConfig.getInstance().getInt("ThemeColor")
    setTextColor(ContextCompat.getColor(context, R.color.white))
    setBackgroundColor(color)
  }
}
