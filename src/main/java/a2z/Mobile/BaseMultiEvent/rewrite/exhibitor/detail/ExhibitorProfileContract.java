/*
 * Splits the exhibitor profile into a view that shows a booth and messages, and a presenter that
 * loads the booth and changes its favourite and visited flags.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth;

import android.os.Bundle;

/**
 * The exhibitor profile's view and presenter.
 */
public interface ExhibitorProfileContract {

    interface ExhibitorProfileView {
        /** Shows the booth; a booth whose id is -1 was not found. */
        void bindBooth(Booth booth);

        void showSnackbar(int labelId);

        /** "booth" (a Booth) and/or "boothid" (an int). */
        Bundle getBoothArguments();
    }

    interface ExhibitorProfilePresenter {
        void attach(ExhibitorProfileView view, Bundle arguments);

        void detach();

        /**
         * In the implementation shown, both setters make the view rebind the booth afterwards.
         */
        void setVisited(Booth booth, boolean visited);

        void setFavorite(Booth booth, boolean favorite);
    }
}
