/*
 * Holds one database and gives each presenter it creates that same database, with a new presenter
 * on every create call.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.beacon.list;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.MvpPresenter;

import com.squareup.sqlbrite2.BriteDatabase;

/**
 * Makes the beacon list's presenter over one event's database.
 */
class BeaconListPresenterFactory implements MvpPresenter<BeaconListPresenter> {
  private final BriteDatabase database;

  BeaconListPresenterFactory(BriteDatabase database) {
    this.database = database;
  }

  @Override public BeaconListPresenter create() {
    return new BeaconListPresenter(database);
  }
}
