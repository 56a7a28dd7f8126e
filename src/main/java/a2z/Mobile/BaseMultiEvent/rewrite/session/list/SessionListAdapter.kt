/*
 * Shows a list of SessionListDisplay rows as three kinds of row (date headers, appointments and
 * sessions), choosing the kind from each row's id and groupId. Session rows can hold nested child
 * sessions in a collapsible holder. The adapter records which parents are expanded in selectedIds,
 * so that state survives view recycling and list updates. Clicks on rows, children and favorite
 * buttons go to the Listener given by the owner. setSelectionEnabled must be called before
 * setItems for the first list to open fully expanded.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseListAdapter
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseViewHolder
import a2z.Mobile.BaseMultiEvent.utils.v2.CompoundButton
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.BaseMultiEvent.utils.v2.visible
import a2z.Mobile.Event5845.R
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

class SessionListAdapter(val listener: Listener) : BaseListAdapter<SessionListDisplay>(
    SessionDiffer(),
    SessionListDisplay()
) {
    /**
     * Read only in setItems, so switching it on has no effect until the next setItems call made
     * while selectedIds is empty.
     */
    private var selectionEnabled = false
    /**
     * Ids of session rows whose children are expanded. Filled by setItems and by the expander
     * toggle, and read in bind.
     */
    private val selectedIds = mutableSetOf<Int>()

    interface Listener {
        fun onItemClick(item: SessionListDisplay)
        fun onFavoriteClick(item: SessionListDisplay)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        HEADER -> HeaderViewHolder(parent)
        APPT -> AppointmentViewHolder(parent)
        else -> SessionViewHolder(parent)
    }

    fun setSelectionEnabled(enabled: Boolean) {
        selectionEnabled = enabled
    }

    /**
     * Seeds selectedIds with every incoming id only while the set is empty. The first list after
     * enabling selection therefore shows all groups expanded, and later updates keep the user's
     * choices. If every group has been collapsed, the next update expands them all again.
     */
    override fun setItems(newItems: List<SessionListDisplay>) {
        if (selectionEnabled && selectedIds.isEmpty()) {
            newItems.forEach { selectedIds.add(it.id) }
        }
        super.setItems(newItems)
    }

    /**
     * An id of -1 marks a row that is not a session: with groupId also -1 it is a date header,
     * otherwise an appointment. Example: id -1 with groupId 4 gives APPT, and id 17 gives ITEM
     * whatever its groupId. A null item also falls through to ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position)?.id == -1) {
            if (getItem(position)?.groupId == -1) HEADER
            else APPT
        }
        else ITEM
    }

    inner class AppointmentViewHolder(parent: ViewGroup) : BaseViewHolder<SessionListDisplay>(
        R.layout.list_item_appointment,
        parent
    ) {
        init {
            itemView.findViewById<AppCompatImageView>(ViewIds.apptIcon).setColorFilter(AppContainer.get().themeColor)
        }
        override fun bind(item: SessionListDisplay) {
            itemView.findViewById<TextView>(ViewIds.apptTitle).text = item.title
            itemView.findViewById<TextView>(ViewIds.apptTime).text = item.subtitle
            itemView.findViewById<TextView>(ViewIds.noteText).text = item.note
            itemView.findViewById<TextView>(ViewIds.sourceLabel).text = item.source
            // Only a source exactly equal to "Mobile" gets blue_grey_500. Every other value, null
            // included, gets blue_grey_300.
            itemView.findViewById<TextView>(ViewIds.sourceLabel).setBackgroundColor(
                Strings.getColor(
                    if (item.source == "Mobile") R.color.blue_grey_500 else R.color.blue_grey_300,
                    itemView.context)
            )
            itemView.setOnClickListener { listener.onItemClick(item) }
        }
    }

    inner class HeaderViewHolder(parent: ViewGroup) : BaseViewHolder<SessionListDisplay>(
        R.layout.list_item_session_header,
        parent
    ) {
        override fun bind(item: SessionListDisplay) {
            itemView.findViewById<TextView>(ViewIds.dateLabel).text = item.title
        }
    }

    inner class SessionViewHolder(parent: ViewGroup) : BaseViewHolder<SessionListDisplay>(
        R.layout.list_item_session,
        parent
    ) {

        init {
            itemView.findViewById<AppCompatImageButton>(ViewIds.favoriteBtn).setColorFilter(
                AppContainer.get().themeColor
            )
            itemView.findViewById<CompoundButton>(ViewIds.childExpanderBtn).setText(Strings.get(6532))

            // Set once per holder, so it reads the current row from itemView.tag, which
            // bindSession sets during bind, instead of capturing an item. A toggle shows or hides
            // the children and records the choice in selectedIds.
            itemView.findViewById<CompoundButton>(ViewIds.childExpanderBtn).checkChangedListener = { checked  ->
                itemView.findViewById<LinearLayout>(ViewIds.childHolder).visible { checked }
                val item = itemView.tag as SessionListDisplay
                if (checked) {
                    selectedIds.add(item.id)
                } else {
                    selectedIds.remove(item.id)
                }
            }

        }

        override fun bind(item: SessionListDisplay) {
            bindSession(itemView, item)
            itemView.findViewById<CompoundButton>(ViewIds.childExpanderBtn).visible { item.children.isNotEmpty() }
            itemView.findViewById<View>(ViewIds.parentClickHandler).setOnClickListener {
                listener.onItemClick(item)
            }

            // bind children
            itemView.findViewById<LinearLayout>(ViewIds.childHolder).removeAllViews()
            // The holder was cleared just above because a recycled holder still contains the
            // previous row's child views.
            for (child in item.children) {
                // Inflated without a parent and attached by addView below. bindSession gives each
                // child its own tag and favorite handler.
                val view = LayoutInflater.from(itemView.context).inflate(R.layout.list_item_session_child, null, false)
                bindSession(view, child)
                view.findViewById<AppCompatImageButton>(ViewIds.favoriteBtn).setColorFilter(
                    AppContainer.get().themeColor
                )
                view.setOnClickListener { listener.onItemClick(child) }
                itemView.findViewById<LinearLayout>(ViewIds.childHolder).addView(view)
            }

            itemView.findViewById<CompoundButton>(ViewIds.childExpanderBtn).visible {
                itemView.findViewById<LinearLayout>(ViewIds.childHolder).childCount > 0
            }

            // Restores this parent's expanded state, so a recycled holder does not carry over the
            // previous row's toggle.
            itemView.findViewById<CompoundButton>(ViewIds.childExpanderBtn).setChecked(selectedIds.contains(item.id))

        }

        /**
         * Shared by parent rows and child views. It hides each text view whose value is null or
         * blank and picks the filled or outlined star from isFavorite.
         */
        private fun bindSession(view: View, item: SessionListDisplay) {
            view.tag = item

            view.findViewById<TextView>(ViewIds.titleText).text = item.title
            view.findViewById<TextView>(ViewIds.titleText).visible { !item.title.isNullOrBlank() }
            view.findViewById<TextView>(ViewIds.subTitleText).text = item.subtitle
            view.findViewById<TextView>(ViewIds.subTitleText).visible { !item.subtitle.isNullOrBlank() }
            view.findViewById<TextView>(ViewIds.tertiaryText).text = item.tertiary
            view.findViewById<TextView>(ViewIds.tertiaryText).visible { !item.tertiary.isNullOrBlank() }
            view.findViewById<AppCompatImageView>(ViewIds.registeredIcon).visible { item.isRegistered }
            view.findViewById<AppCompatImageButton>(ViewIds.favoriteBtn).setImageResource(
                if (item.isFavorite) R.drawable.ic_action_star else R.drawable.ic_action_star_outline
            )
            view.findViewById<AppCompatImageButton>(ViewIds.favoriteBtn).setOnClickListener {
                listener.onFavoriteClick(item)
            }
        }
    }

    companion object {
        /**
         * Distinct view type codes returned by getItemViewType and matched in
         * createItemViewHolder.
         */
        private const val HEADER = 11
        private const val APPT = 12
        private const val ITEM = 13
    }

}
