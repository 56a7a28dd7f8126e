/*
 * Tells the session list's DiffUtil when two rows are the same row and when that row's shown
 * content changed.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import android.support.v7.util.DiffUtil

class SessionDiffer : DiffUtil.ItemCallback<SessionListDisplay>() {
    /**
     * Every date header has id and groupId -1, so the title is what tells two headers apart.
     */
    override fun areItemsTheSame(oldItem: SessionListDisplay, newItem: SessionListDisplay) =
            oldItem.id == newItem.id && oldItem.groupId == newItem.groupId && oldItem.title == newItem.title

    override fun areContentsTheSame(oldItem: SessionListDisplay, newItem: SessionListDisplay) = oldItem == newItem
}
