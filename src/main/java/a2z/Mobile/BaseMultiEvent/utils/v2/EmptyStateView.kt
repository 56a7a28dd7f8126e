/*
 * Builds a placeholder for an empty list entirely in code. It inflates a fixed layout into itself,
 * hides the title when it is blank and falls back to a default message string. It draws an icon
 * only when one is given.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.Event5845.R
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.widget.TextView
import com.mikepenz.iconics.IconicsDrawable

class EmptyStateView(context: Context,
                     title: String? = null,
                     message: String? = null,
                     icon: String? = null) : ConstraintLayout(context) {

    init {
        LayoutInflater.from(this.context).run {
            inflate(R.layout.list_item_default_empty_state, this@EmptyStateView, true)
        }
        // setTextOrGone hides the title for null, empty or whitespace-only text.
        this@EmptyStateView.findViewById<TextView>(ViewIds.tvTitle).setTextOrGone(title)
        // Only null falls back to the default string; an empty message is shown as given.
        this@EmptyStateView.findViewById<TextView>(ViewIds.tvMessage)
                .text = message ?: Strings.fromResource(R.string.default_list_empty_state)

        // With no icon, the image view keeps whatever the layout gives it.
        icon?.let {
            // The icon string is passed to IconicsDrawable, which draws it light grey and 80dp in
            // size.
            val drawable =
                    IconicsDrawable(context, it).color(Color.LTGRAY).sizeDp(80)
            findViewById<AppCompatImageView>(ViewIds.ivImage).setImageDrawable(drawable)
        }
    }
}
