/*
 * Turns a LinearLayout into a two-state toggle that shows text with an image. Each click flips the
 * state, swaps the image between the checked and unchecked drawables, and passes the new state to
 * an optional listener. All three constructors do the same setup: they inflate the layout into
 * this view, apply the app theme color to the text and make a click call toggle(). The image
 * changes only when setChecked or toggle runs, so a new resource id shows at the next state
 * change.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.Event5845.R
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView

class CompoundButton : LinearLayout, Checkable {
    private var checked = false
    /**
     * Read only by updateImage, so assigning a new id does not redraw the current image.
     */
    var checkedImgResId = R.drawable.ic_arrow_up
    var uncheckedImgResId = R.drawable.ic_arrow_down

    /**
     * Gets the state after the change, on every setChecked and toggle call.
     */
    var checkChangedListener: ((Boolean) -> Unit)? = null

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.component_compound_button, this)
        // The theme color is read once here, so later theme changes do not recolor the text.
        findViewById<TextView>(ViewIds.btnText).setTextColor(AppContainer.get().themeColor)
        setOnClickListener { toggle() }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.component_compound_button, this)
        findViewById<TextView>(ViewIds.btnText).setTextColor(AppContainer.get().themeColor)
        setOnClickListener { toggle() }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.component_compound_button, this)
        findViewById<TextView>(ViewIds.btnText).setTextColor(AppContainer.get().themeColor)
        setOnClickListener { toggle() }
    }


    fun setText(newText: String) {
        findViewById<TextView>(ViewIds.btnText).text = newText
    }

    override fun isChecked() = checked

    /**
     * Refreshes the image and notifies even when the value is unchanged, so setChecked(false) on
     * an unchecked button still calls the listener.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked
        updateImage()
        notifyListener()
    }

    override fun toggle() {
        checked = !checked
        updateImage()
        notifyListener()
    }


    private fun updateImage() {
        val resId = if (checked) checkedImgResId else uncheckedImgResId
        // The inflated layout must contain btnImg as an AppCompatImageView.
        findViewById<AppCompatImageView>(ViewIds.btnImg).setImageResource(resId)
    }

    private fun notifyListener() {
        checkChangedListener?.invoke(checked)
    }
}
