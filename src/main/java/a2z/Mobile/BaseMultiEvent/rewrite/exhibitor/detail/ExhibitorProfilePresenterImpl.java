/*
 * Looks a booth up by id and hands it to the attached view, or hands a not-found booth with id -1
 * instead. attach records the id from the arguments and loads. setVisited and setFavorite write
 * the flag to the user repository and to the event data, then load again so the view shows the
 * stored state. load does nothing while detached, so writes made after detach still happen but
 * nothing is bound.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth;
import a2z.Mobile.BaseMultiEvent.rewrite.data.provider.DataProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail.ExhibitorProfileContract.ExhibitorProfilePresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail.ExhibitorProfileContract.ExhibitorProfileView;

import android.database.MatrixCursor;
import android.os.Bundle;

/**
 * Loads the booth from the event's data and keeps the user's favourite and visit of it, in the
 * event's data and through the user's repository (which sends favourites to the server).
 */
public class ExhibitorProfilePresenterImpl implements ExhibitorProfilePresenter {

    /**
     * Column names for the not-found cursor. Their order must match the values in notFound's row
     * one to one, thirteen each.
     */
    private static final String[] BOOTH_COLUMNS = {"BoothID", "CompanyID", "Name", "BoothNumber",
            "Description", "Email", "Phone", "Website", "LogoURL", "MapID", "flagged", "marked", "userValue"};

    private final UserRepository userRepository;
    private final DataProvider dataProvider;
    private ExhibitorProfileView view;
    private int boothId;

    public ExhibitorProfilePresenterImpl(UserRepository userRepository, DataProvider dataProvider) {
        this.userRepository = userRepository;
        this.dataProvider = dataProvider;
    }

    @Override
    public void attach(ExhibitorProfileView view, Bundle arguments) {
        this.view = view;
        if (arguments.containsKey("booth")) {
            // A parcelled booth wins over "boothid". Only its id is kept, and the booth is read
            // again from the data on every load, so its flags are current. With neither key the id
            // is -1.
            boothId = ((Booth) arguments.getParcelable("booth")).getId();
        } else {
            boothId = arguments.getInt("boothid", -1);
        }
        load();
    }

    private void load() {
        if (view == null) return;
        Booth booth = dataProvider.getBooth(boothId);
        view.bindBooth(booth != null ? booth : notFound());
    }

    private static Booth notFound() {
        MatrixCursor cursor = new MatrixCursor(BOOTH_COLUMNS);
        // The id -1 is what bindBooth treats as not found. The empty name and number mean nothing
        // shows for them.
        cursor.addRow(new Object[]{-1, 0, "", "", "", null, null, null, null, "0", 0, 0, null});
        // A new MatrixCursor sits before its first row, so it must be moved onto the row before
        // the mapper reads it.
        cursor.moveToFirst();
        return Booth.MAPPER.map(cursor);
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void setVisited(Booth booth, boolean visited) {
        userRepository.updateVisitedExhibitor(booth.getId(), visited);
        dataProvider.setBoothVisited(booth.getId(), visited);
        load();
    }

    @Override
    public void setFavorite(Booth booth, boolean favorite) {
        userRepository.updateFavoritedExhibitor(booth.getId(), favorite);
        dataProvider.setBoothFavorite(booth.getId(), favorite);
        load();
    }
}
