package a2z.Mobile.BaseMultiEvent.rewrite.session.list

/**
 * One row of the session list. A date header has id and groupId -1; an appointment has id -1 and
 * its appointment id as groupId; a session has its session id.
 */
data class SessionListDisplay(
        val id: Int = -1,
        val groupId: Int = -1,
        val title: String? = null,
        val subtitle: String? = null,
        val tertiary: String? = null,
        val note: String? = null,
        val source: String? = null,
        val isRegistered: Boolean = false,
        val isFavorite: Boolean = false,
        val children: List<SessionListDisplay> = emptyList())
