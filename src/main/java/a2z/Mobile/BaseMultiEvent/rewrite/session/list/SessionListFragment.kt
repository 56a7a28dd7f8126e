/*
 * Builds the rows of a session list from the data provider's sessions and, for the itinerary, the
 * current user's appointments. The rows are rebuilt on every resume, search edit and favourite
 * toggle. load filters the sessions by the Config read from the fragment's "config" argument,
 * nests sub-sessions under listed parents, and merges in appointments. It sorts everything by
 * start time and, unless a single day is shown, inserts a header row per day. A click opens the
 * session detail screen or the appointment's overlay; query is the only state kept between loads.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session
import a2z.Mobile.BaseMultiEvent.rewrite.data.provider.DataProvider
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import a2z.Mobile.BaseMultiEvent.rewrite.planner.AppointmentDetailFragment
import a2z.Mobile.BaseMultiEvent.rewrite.session.detail.SessionDetailActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.getArgumentExtra
import a2z.Mobile.BaseMultiEvent.utils.v2.withConfig
import a2z.Mobile.Event5845.R
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import kotlinx.android.parcel.Parcelize
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The sessions of one day (dateId), the user's itinerary (myItin: starred sessions and
 * appointments by day), or all sessions with a search field (shouldShowSearch).
 */
class SessionListFragment : Fragment(), SessionListAdapter.Listener {
    private val adapter = SessionListAdapter(this)
    /**
     * Trimmed search text; empty means no search filter.
     */
    private var query = ""

    /**
     * Read again on each call. A fragment without the argument behaves as the default Config:
     * every day, no itinerary, no search.
     */
    private fun config(): Config = getArgumentExtra("config") ?: Config()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_session_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(ViewIds.recyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // Whether the empty text shows is decided by load, which runs in onResume after this.
        view.findViewById<TextView>(ViewIds.emptyText).text = config().noFavorites
        view.findViewById<EditText>(ViewIds.searchInput).apply {
            visibility = if (config().shouldShowSearch) View.VISIBLE else View.GONE
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Every edit reruns the whole load at once, on the main thread.
                    query = s.toString().trim()
                    load()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        val config = config()
        val user = UserRepository.INSTANCE.currentUser
        // The day filter compares the session's Date text with dateId exactly, and the itinerary
        // keeps favourites only. A search matches title or location ignoring case, and a session
        // with no location can match by title alone.
        val shown = DataProvider.getInstance().sessions
                .filter { config.dateId == null || it.date == config.dateId }
                .filter { !config.myItin || it.isFavorite }
                .filter { query.isEmpty() || it.title.contains(query, true) || it.location?.contains(query, true) == true }
        // A sub-session is listed under its session when that one is listed too, else on its own.
        val shownIds = shown.map { it.id }.toSet()
        // E.g. shown sessions 5 and 6 where 6 has parent 5: 6 goes into children[5] and is nested
        // in row 5. If 5 were filtered out, 6 would be a top row.
        val children = shown.filter { it.parentId in shownIds }.sortedBy { startOf(it) }.groupBy { it.parentId }
        // Each top row is paired with its start millis so that sessions and appointments can be
        // sorted together.
        val sessions = shown.filter { it.parentId !in shownIds }
                .map { Pair(startOf(it), display(it, user.registeredSessionIds, children[it.id].orEmpty())) }
        // Appointments get id -1 and their own id as groupId, which onItemClick uses to open them.
        // A booth id of null or -1 labels the source "Mobile"; any other id labels it "Exhibitor".
        val appointments = if (!config.myItin) emptyList() else user.appointments.values.map {
            Pair(it.startTime.time, SessionListDisplay(groupId = it.id, title = it.title,
                    subtitle = TIME.format(it.startTime) + " - " + TIME.format(it.endTime), note = it.notes,
                    source = if (it.boothId == null || it.boothId == -1) "Mobile" else "Exhibitor"))
        }
        // sortedBy is stable, so at equal start times sessions stay ahead of appointments.
        val rows = (sessions + appointments).sortedBy { it.first }
        // The day's own list needs no date headers; the others get one per day.
        val items = if (config.dateId != null) rows.map { it.second } else rows.groupBy { DAY.format(it.first) }
                .flatMap { (day, dayRows) -> listOf(SessionListDisplay(title = day)) + dayRows.map { it.second } }
        adapter.setItems(items)
        // When the fragment has no view, this step is skipped and only the adapter is updated.
        view?.findViewById<View>(ViewIds.emptyText)?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * groupId 0 sets a session row apart from header and appointment rows (-1). Children are built
     * without children of their own, so nesting is one level deep.
     */
    private fun display(session: Session, registered: Set<Int>, children: List<Session> = emptyList()): SessionListDisplay = SessionListDisplay(
            id = session.id, groupId = 0, title = session.title,
            subtitle = session.startTime + " - " + session.endTime, tertiary = session.location,
            isRegistered = registered.contains(session.id), isFavorite = session.isFavorite,
            children = children.map { display(it, registered) })

    /**
     * The two texts are joined to fit SESSION_TIME, e.g. "Monday, 3 June 2019" and "9:30 AM" give
     * "Monday, 3 June 2019-9:30 AM". A null parse result sorts as 0.
     */
    private fun startOf(session: Session): Long =
            SESSION_TIME.parse(session.date + "-" + session.startTime)?.time ?: 0

    override fun onItemClick(item: SessionListDisplay) {
        // Rows with id -1 are appointments, whose groupId is the appointment id. Any other row
        // opens the session detail screen by "sessionid", the key SessionDetailPresenter reads
        // when no session is passed whole.
        if (item.id == -1) {
            val intent = OverlayActivity.Builder(13).withTitle(item.title ?: "").createIntent(activity!!)
            intent.putExtra("config", AppointmentDetailFragment.Config(apptId = item.groupId))
            startActivity(intent)
        } else {
            startActivity(Intent(activity, SessionDetailActivity::class.java).putExtra("sessionid", item.id))
        }
    }

    override fun onFavoriteClick(item: SessionListDisplay) {
        // Stores the flipped flag and reloads, so an unstarred session drops out of the itinerary
        // at once.
        DataProvider.getInstance().setSessionFavorite(item.id, !item.isFavorite)
        load()
    }

    /**
     * What the list shows: [myItin] the itinerary, [shouldShowSearch] a search field, [dateId]
     * one day's sessions; the texts are the itinerary's filter and empty-state labels.
     */
    @Parcelize
    data class Config(
            val myItin: Boolean = false,
            val shouldShowSearch: Boolean = false,
            val dateId: String? = null,
            val filterTitle: String? = null,
            val clearFilter: String? = null,
            val noFavorites: String? = null) : Parcelable

    companion object {
        /**
         * SESSION_TIME must fit the text startOf joins. Locale.US keeps English day and month
         * names on every device. These formats are shared by all instances and are used only from
         * load on the main thread.
         */
        private val SESSION_TIME = SimpleDateFormat("EEEE, d MMMM yyyy-h:mm a", Locale.US)
        private val DAY = SimpleDateFormat("EEEE, d MMMM yyyy", Locale.US)
        private val TIME = SimpleDateFormat("h:mm a", Locale.US)

        fun newInstance(config: Config): Fragment = SessionListFragment().withConfig(config)
    }
}
