/*
 * Reads the current event's drawer items from its database and turns an item into the Intent for
 * the screen that shows it. getNavigationMap queries the table on every call and keeps the row
 * order in a LinkedHashMap. intentFor maps the item's Type to an activity class through screenFor
 * and adds the extras. buildIntent takes the map's first entry as the home screen. Nothing is
 * cached, so a change to the event's database shows on the next call.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.manager;

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.list.BeaconListActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.meta.SettingsActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.multi_event.AppHomeActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.qrscanner.QRScanner;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * The current event's navigation: the items of its drawer, from the table Navigation (NavID,
 * Name, Type, FragmentType, URL, SortOrder) of its database, in SortOrder. The first item is the
 * event's home screen.
 */
public class NavigationManager {

    private static final NavigationManager instance = new NavigationManager();

    public static NavigationManager getInstance() {
        return instance;
    }

    /** One item of the drawer: its name, its kind ("Tracks", ...) and the fragment type it opens. */
    public static class NavItem {
        /**
         * The NavID, which is also the item's key in the navigation map.
         */
        private final int menuId;
        private final String name;
        private final String type;
        /**
         * Read from FragmentType and only passed on as an intent extra.
         */
        private final int fragmentType;
        private final String url;

        NavItem(int menuId, String name, String type, int fragmentType, String url) {
            this.menuId = menuId;
            this.name = name;
            this.type = type;
            this.fragmentType = fragmentType;
            this.url = url;
        }

        public int MenuID() {
            return menuId;
        }

        public String Name() {
            return name;
        }

        public String Type() {
            return type;
        }
    }

    /** The items by menu id, in drawer order; empty when the event's database can't be read. */
    public Map<Integer, NavItem> getNavigationMap() {
        // LinkedHashMap keeps insertion order, which is SortOrder from the query; a plain HashMap
        // would scramble the drawer.
        Map<Integer, NavItem> items = new LinkedHashMap<>();
        try (Cursor c = DatabaseManager.getInstance().getDatabase(null)
                .query("SELECT NavID, Name, Type, FragmentType, URL FROM Navigation ORDER BY SortOrder")) {
            while (c.moveToNext()) {
                // Keyed by NavID, so a repeated id keeps its first position while the later row's
                // item replaces the earlier one.
                items.put(c.getInt(0), new NavItem(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3),
                        c.getString(4)));
            }
        } catch (IOException e) {
            // An unreadable database is logged and leaves the map empty, which buildIntent turns
            // into the bare drawer screen.
            Timber.e(e);
        }
        return items;
    }

    /**
     * The item's screen: the activity of its type where it has one, else the drawer screen showing
     * the item's fragment; with its menu id, name and page, if any. The screens show the current
     * event (BaseActivity.getEventId).
     */
    public Intent intentFor(Context context, NavItem item) {
        // All three extras are put for every type, whichever screen opens; their keys must match
        // what that screen looks up.
        Intent intent = new Intent(context, screenFor(item.Type()))
                .putExtra("key_fragment_type", item.fragmentType)
                .putExtra("menuid", item.MenuID())
                .putExtra("title", item.Name());
        // Only items with a URL get a config extra.
        if (item.url != null) {
            intent.putExtra("config", new WebviewFragment.Config(item.url, true, false, true));
        }
        return intent;
    }

    private static Class<?> screenFor(String type) {
        // A String switch compares with equals, so Type must match exactly, case included, and
        // must not be null.
        switch (type) {
            case "Settings":
                return SettingsActivity.class;
            case "QRScanner":
                return QRScanner.class;
            case "Beacons":
                return BeaconListActivity.class;
            case "Events":
                return AppHomeActivity.class;
            // Any other type, e.g. Tracks, opens the drawer screen, which shows the item's
            // fragment type.
            default:
                return FragmentDrawerActivity.class;
        }
    }

    /** The event's home screen: its first navigation item, or the bare drawer screen without one. */
    public Intent buildIntent(Context context, AppConfig config) {
        // Returns on the first pass, so only the first item in SortOrder counts.
        for (NavItem item : getNavigationMap().values()) {
            return intentFor(context, item);
        }
        // Reached only when the map is empty, and the intent carries no extras.
        return new Intent(context, FragmentDrawerActivity.class);
    }
}
