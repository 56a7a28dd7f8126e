/*
 * Builds a drawer screen in onCreate. It inflates the drawer layout, binds the toolbar,
 * coordinator, app bar and drawer, colours the toolbar with AppContainer's theme colour, and wires
 * the drawer toggle. The drawer menu is filled from NavigationManager's navigation map, and a
 * tapped item is looked up in that map again by its menu id. Subclasses adjust the toolbar through
 * configureToolbar, which runs after the toggle and the navigation are in place. The
 * "openNavDrawer" extra opens the drawer at start.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.activity;

import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager;
import a2z.Mobile.BaseMultiEvent.utils.AppContainer;
import a2z.Mobile.Event5845.R;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

/**
 * The event's drawer screen: a themed toolbar, the drawer with the event's navigation items, and
 * the content places fragmentHolder (in parent_nested_scroll) and parent_coordinator.
 */
public abstract class AbsDrawerActivity extends BaseActivity {

    protected Toolbar parentToolbar;
    protected CoordinatorLayout parentCoordinatorLayout;
    protected AppBarLayout parentAppBarLayout;
    protected DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        parentToolbar = findViewById(R.id.toolbar);
        parentCoordinatorLayout = findViewById(R.id.parent_coordinator);
        parentAppBarLayout = findViewById(R.id.parent_appbar);
        drawerLayout = findViewById(R.id.drawer_layout);

        parentToolbar.setBackgroundColor(AppContainer.get().getThemeColor());
        // setSupportActionBar runs before setTitle, so the intent's title lands on this toolbar.
        setSupportActionBar(parentToolbar);
        if (getIntent().hasExtra("title")) {
            setTitle(getIntent().getStringExtra("title"));
        }
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, parentToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState draws the toggle's icon to match the drawer's current open or closed state.
        toggle.syncState();
        setupNavigation(findViewById(R.id.nav_view));
        configureToolbar();
        if (getIntent().getBooleanExtra("openNavDrawer", false)) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /** The event's navigation items; choosing one opens its screen. */
    private void setupNavigation(NavigationView navigationView) {
        final NavigationManager navigation = NavigationManager.getInstance();
        Menu menu = navigationView.getMenu();
        int order = 0;
        // The order counter runs 0, 1, 2…, so the menu shows the items in the map's iteration
        // order.
        for (NavigationManager.NavItem item : navigation.getNavigationMap().values()) {
            menu.add(Menu.NONE, item.MenuID(), order++, item.Name());
        }
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            // The lookup finds an item only when its key in the map equals its MenuID().
            NavigationManager.NavItem item = navigation.getNavigationMap().get(menuItem.getItemId());
            // The drawer closes on any tap. An id missing from the map opens nothing and returns
            // false, so that item is not shown as selected.
            drawerLayout.closeDrawer(GravityCompat.START);
            if (item != null) {
                startActivity(navigation.intentFor(this, item));
            }
            return item != null;
        });
    }

    /** Adjusts the toolbar once it is set up, the drawer toggle on it. */
    protected void configureToolbar() {
    }
}
