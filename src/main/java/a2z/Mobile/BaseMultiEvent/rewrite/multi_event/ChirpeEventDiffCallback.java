/*
 * DiffUtil pairs rows with areItemsTheSame, checks each pair with areContentsTheSame, and calls
 * getChangePayload only for pairs whose contents differ. Contents differ when the favourite flag
 * or any sameDetails value differs. A payload is returned only when the details are equal, so a
 * non-null payload always means a favourite-only change.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * Diffs two event lists by event id. A row whose favourite state alone changed gets a "Favorited"
 * payload, so the adapter updates just its checkbox.
 */
class ChirpeEventDiffCallback extends DiffUtil.Callback {
    private final List<ChirpeEvent> oldEvents;
    private final List<ChirpeEvent> newEvents;

    ChirpeEventDiffCallback(List<ChirpeEvent> oldEvents, List<ChirpeEvent> newEvents) {
        this.oldEvents = oldEvents;
        this.newEvents = newEvents;
    }

    @Override
    public int getOldListSize() {
        return oldEvents.size();
    }

    @Override
    public int getNewListSize() {
        return newEvents.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // Rows pair by id alone, so a renamed event keeps its row and is only rebound.
        return oldEvents.get(oldPosition).getId() == newEvents.get(newPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        ChirpeEvent oldEvent = oldEvents.get(oldPosition);
        ChirpeEvent newEvent = newEvents.get(newPosition);
        return oldEvent.isFavorited() == newEvent.isFavorited() && sameDetails(oldEvent, newEvent);
    }

    @Override
    public Object getChangePayload(int oldPosition, int newPosition) {
        ChirpeEvent oldEvent = oldEvents.get(oldPosition);
        ChirpeEvent newEvent = newEvents.get(newPosition);
        // Any detail change returns null, which makes the adapter rebind the whole row instead of
        // only the checkbox.
        if (!sameDetails(oldEvent, newEvent)) {
            return null;
        }
        Bundle payload = new Bundle();
        payload.putBoolean("Favorited", newEvent.isFavorited());
        return payload;
    }

    /**
     * Calls equals on the old event's values, so name, location, start date and icon URL must not
     * be null there.
     */
    private static boolean sameDetails(ChirpeEvent oldEvent, ChirpeEvent newEvent) {
        return oldEvent.getName().equals(newEvent.getName())
                && oldEvent.getLocation().equals(newEvent.getLocation())
                && oldEvent.getStartDate().equals(newEvent.getStartDate())
                && oldEvent.getIconUrl().equals(newEvent.getIconUrl())
                && oldEvent.isRecent() == newEvent.isRecent();
    }
}
