/*
 * Adapter that lists ChirpeEvents, with an optional header row at position 0 whenever the header
 * text is non-empty. It keeps its own copy of the events, which replaceEvents swaps out in full
 * before redrawing. Adapter positions are turned into list indexes by toDataPosition, both when
 * binding and when clicks happen. Row clicks, long clicks and favourite toggles are passed to the
 * MEPEventClickListener given at construction.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent
import a2z.Mobile.BaseMultiEvent.utils.EventPager
import a2z.Mobile.BaseMultiEvent.utils.v2.ImageLoader
import a2z.Mobile.Event5845.R
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

class MEPEventAdapter(val listener: MEPEventClickListener, private var header: String, private var hasHeader: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val events: MutableList<ChirpeEvent> = mutableListOf()
    /**
     * One instance is shared by every row's icon load.
     */
    private val transform = EventPager(20, 2)
    private val textColor: Int

    init {
        // Ids come from getItemId: the header gets -99 and each event gets its own id, so event
        // ids need to be distinct.
        setHasStableIds(true)
        // Read once per adapter; a value of 0 is treated as unset, and bind then leaves the
        // layout's text colour.
        textColor = A2zApplication.getInstance().clientConfig.themeColor
    }

    interface MEPEventClickListener {
        fun onEventClick(it: ChirpeEvent, position: Int)
        fun onEventLongClick(it: ChirpeEvent, position: Int): Boolean
        fun onFavoriteChanged(chirpeEvent: ChirpeEvent, newState: Boolean)
    }


    override fun getItemCount(): Int {
        // The header is counted only when there are events, so an empty list has zero rows; for
        // example 3 events with a header give 4 rows.
        return if (header.isNotEmpty() && events.isNotEmpty()) events.size + 1 else events.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is itself the layout resource id, so it is inflated directly; any type
        // other than the header layout gets an event holder.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        when (viewType) {
            R.layout.mep_header -> return MEPHeaderHolder(view)
            else -> return MEPEventHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && !header.isEmpty()) R.layout.mep_header else R.layout.chirpe_event_item_dense
    }


    // Skips the header row when there is one.
    private fun toDataPosition(position: Int): Int {
        return if (header.isNotEmpty()) position - 1 else position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MEPEventHolder) {
            // With a header, position 1 binds events[0].
            holder.bind(events[toDataPosition(position)])
        } else if (holder is MEPHeaderHolder) {
            holder.bindHeader(header)
        }
    }

    override fun getItemId(position: Int): Long {
        return if (header.isNotEmpty() && position == 0) -99 else events[toDataPosition(position)].id.toLong()
    }

    /**
     * The caller's list is copied into this adapter's own list, and every row is redrawn without
     * per-item change animations.
     */
    fun replaceEvents(events: List<ChirpeEvent>) {
        this.events.clear()
        this.events.addAll(events)
        notifyDataSetChanged()
    }

    inner class MEPEventHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.event_icon)
        internal lateinit var eventIcon: ImageView
        @BindView(R.id.event_name)
        internal lateinit var eventName: TextView
        @BindView(R.id.event_location)
        internal lateinit var eventLocation: TextView
        @BindView(R.id.event_date)
        internal lateinit var eventDate: TextView
        @BindView(R.id.event_favorite)
        internal lateinit var eventFavorite: AppCompatCheckBox
        @BindView(R.id.downloaded_icon)
        internal lateinit var downloadedIcon: ImageView
        private var unbinder: Unbinder? = null

        /**
         * Listeners are set once per holder here rather than in bind, so rebinding a recycled row
         * does not add more.
         */
        init {
            unbinder?.unbind()
            unbinder = ButterKnife.bind(this, itemView)
            // The position is read when the click happens, not captured at bind time, so it
            // follows the row if it moves. A row has none while the list is being refreshed, and
            // its clicks are then ignored.
            itemView.setOnClickListener({ if (getAdapterPosition() != RecyclerView.NO_POSITION) listener.onEventClick(events[toDataPosition(getAdapterPosition())], toDataPosition(getAdapterPosition())) })
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    // Returns false when the row has no position, so the long press is not
                    // consumed.
                    return adapterPosition != RecyclerView.NO_POSITION && listener.onEventLongClick(events[toDataPosition(adapterPosition)], toDataPosition(adapterPosition))
                }
            })
            eventFavorite.setOnClickListener {
                // CompoundButton toggles itself before calling the click listener, so isChecked is
                // already the new state; the adapter does not change event.isFavorited, and the
                // next bind resets the box from that field.
                if (adapterPosition != RecyclerView.NO_POSITION) listener.onFavoriteChanged(events[toDataPosition(adapterPosition)], eventFavorite.isChecked)
            }

        }

        fun bind(event: ChirpeEvent) {
            val context = itemView.context

            if (textColor != 0) {
                eventName.setTextColor(textColor)
            }

            eventName.text = event.name
            eventLocation.text = event.location
            eventDate.text = event.getDisplayDate(context)
            eventFavorite.isChecked = event.isFavorited

            // Asks for a 200 by 200 icon, with the calendar drawable shown while it loads and if
            // it fails.
            val query = ImageLoader.load(event.iconUrl, 200, 200)
            query.transform(transform).placeholder(R.drawable.fa_calendar_o).error(R.drawable.fa_calendar_o).into(eventIcon)
        }

    }

    inner class MEPHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.header_text)
        internal var headerText: TextView? = null
        private var unbinder: Unbinder? = null

        init {
            unbinder?.unbind()
            unbinder = ButterKnife.bind(this, itemView)
        }

        fun bindHeader(header: String) {
            // headerText is filled by ButterKnife in init; the !! throws if the layout has no
            // header_text view.
            headerText!!.text = header
        }
    }
}
