/*
 * Binds the views of an exhibitor profile screen to fields of ExhibitorProfileActivity and routes
 * their clicks to its handler methods, then releases all of it again on unbind. The constructor
 * looks up each view in the source view tree, assigns it to the activity, and keeps every
 * clickable view in a private field. unbind() uses those fields to detach the listeners and clear
 * the references. The constructor and unbind() pair up as one bind/release cycle: a second
 * unbind() throws instead of doing anything.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail;

import a2z.Mobile.BaseMultiEvent.widget.DetailWebView2;
import a2z.Mobile.Event5845.R;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikepenz.iconics.view.IconicsTextView;

public class ExhibitorProfileActivity_ViewBinding implements Unbinder
{

    /**
     * Activity whose fields are filled in and later cleared; null once unbind() has run, which is
     * how a repeated unbind is detected.
     */
    private ExhibitorProfileActivity target;

    /**
     * This field and the eleven below keep each view that got a click listener, so unbind() can
     * remove the listener even though several of them (the map, notes and visited views) are never
     * stored on the activity.
     */
    private View fabExhibitorFavView;

    private View companyEmailView;

    private View companyWebsiteView;

    private View companyPhoneView;

    private View calendarSvView;

    private View calendarTbView;

    private View mapItSvView;

    private View mapItTbView;

    private View notesTbView;

    private View notesSvView;

    private View visitedSvView;

    private View visitedTbView;

    /**
     * The target must already have inflated the layout that source belongs to: every lookup here
     * is a required one, and ButterKnife's Utils throws IllegalStateException if an id is missing
     * or, for the typed lookups, if the view is not of the expected class. The quoted description
     * string names the field or method in that error message.
     */
    public ExhibitorProfileActivity_ViewBinding(ExhibitorProfileActivity target, View source)
    {
        this.target = target;

        target.expandedTitlebar =
            Utils.findRequiredViewAsType(source, R.id.expanded_titlebar, "field 'expandedTitlebar'", LinearLayout.class);
        // One lookup serves both a field and a click handler, so the view is found untyped first
        // and only then cast for the field.
        View view =
            Utils.findRequiredView(source, R.id.fab_exhibitor_fav, "field 'fab' and method 'onExhibitorFabClick'");
        target.fab = Utils.castView(view, R.id.fab_exhibitor_fav, "field 'fab'", FloatingActionButton.class);
        // The untyped view is kept as well, because unbind() must reach it to remove the listener
        // after the activity field is nulled.
        fabExhibitorFavView = view;
        // DebouncingOnClickListener ignores clicks that follow each other too quickly, so a fast
        // double tap on the favourite button calls onExhibitorFabClick only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onExhibitorFabClick();
            }
        });
        target.exhibitorActions = Utils.findRequiredViewAsType(source, R.id.exhibitor_actions, "field 'exhibitorActions'", LinearLayout.class);
        target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", CoordinatorLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScrollView'", NestedScrollView.class);
        target.exhibitorActionsToolbar = Utils.findRequiredViewAsType(source, R.id.exhibitor_actions_toolbar, "field 'exhibitorActionsToolbar'", FrameLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.exhibitor_name, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.exhibitor_subtitle, "field 'subtitle'", TextView.class);
        target.exhibitorLogo = Utils.findRequiredViewAsType(source, R.id.exhibitor_logo, "field 'exhibitorLogo'", ImageView.class);
        target.mapItIcon = Utils.findRequiredViewAsType(source, R.id.mapit_icon, "field 'mapItIcon'", ImageView.class);
        target.visitedIcon = Utils.findRequiredViewAsType(source, R.id.visited_icon, "field 'visitedIcon'", ImageView.class);
        target.notesIcon = Utils.findRequiredViewAsType(source, R.id.notes_icon, "field 'notesIcon'", ImageView.class);
        target.visitedIconToolbar = Utils.findRequiredViewAsType(source, R.id.visited_icon_tb, "field 'visitedIconToolbar'", IconicsTextView.class);
        target.detailBody = Utils.findRequiredViewAsType(source, R.id.exhibitor_detail_body, "field 'detailBody'", DetailWebView2.class);
        target.exhibitorLogoCard = Utils.findRequiredViewAsType(source, R.id.exhibitor_logo_card, "field 'exhibitorLogoCard'", CardView.class);
        target.exhibitorContactCard = Utils.findRequiredViewAsType(source, R.id.exhibitor_contact_card, "field 'exhibitorContactCard'", CardView.class);
        // Email, website and phone all go to the same onClick(View) and pass the clicked view
        // along, so the activity tells them apart by that view, unlike the other handlers, which
        // take no argument.
        view = Utils.findRequiredView(source, R.id.company_email, "field 'companyEmail' and method 'onClick'");
        target.companyEmail = Utils.castView(view, R.id.company_email, "field 'companyEmail'", TextView.class);
        companyEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.company_website, "field 'companyWebsite' and method 'onClick'");
        target.companyWebsite = Utils.castView(view, R.id.company_website, "field 'companyWebsite'", TextView.class);
        companyWebsiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.company_phone, "field 'companyPhone' and method 'onClick'");
        target.companyPhone = Utils.castView(view, R.id.company_phone, "field 'companyPhone'", TextView.class);
        companyPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        target.mapItSvLabel = Utils.findRequiredViewAsType(source, R.id.map_it_sv_label, "field 'mapItSvLabel'", TextView.class);
        // The calendar, map, notes and visited actions each come in two forms, one with an sv id
        // and one with a tb id, and both forms of an action call the same handler.
        view = Utils.findRequiredView(source, R.id.calendar_sv, "field 'calendarSv' and method 'onMeetingClick'");
        target.calendarSv = Utils.castView(view, R.id.calendar_sv, "field 'calendarSv'", LinearLayout.class);
        calendarSvView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onMeetingClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_tb, "field 'calendarTb' and method 'onMeetingClick'");
        target.calendarTb = Utils.castView(view, R.id.calendar_tb, "field 'calendarTb'", LinearLayout.class);
        calendarTbView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onMeetingClick();
            }
        });
        target.calendarSvIcon = Utils.findRequiredViewAsType(source, R.id.calendar_icon, "field 'calendarSvIcon'", ImageView.class);
        target.calendarSvLabel = Utils.findRequiredViewAsType(source, R.id.calendar_sv_label, "field 'calendarSvLabel'", TextView.class);
        target.notesSvLabel = Utils.findRequiredViewAsType(source, R.id.notes_sv_label, "field 'notesSvLabel'", TextView.class);
        target.visitedSvLabel = Utils.findRequiredViewAsType(source, R.id.visited_sv_label, "field 'visitedSvLabel'", TextView.class);
        // Only a method is bound for the map, notes and visited views: the activity gets no field
        // for them, so the private fields here are their only reference.
        view = Utils.findRequiredView(source, R.id.map_it_sv, "method 'onMapItClick'");
        mapItSvView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onMapItClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.map_it_tb, "method 'onMapItClick'");
        mapItTbView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onMapItClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.notes_tb, "method 'onNotesClick'");
        notesTbView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onNotesClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.notes_sv, "method 'onNotesClick'");
        notesSvView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onNotesClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.visited_sv, "method 'onVisitedClick'");
        visitedSvView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onVisitedClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.visited_tb, "method 'onVisitedClick'");
        visitedTbView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onVisitedClick();
            }
        });

        // The dimension is read through the source view's context, so the pixel value reflects
        // that context's screen density.
        Context context = source.getContext();
        // getDimensionPixelSize rounds the dimension to a whole pixel count, so the activity gets
        // an int it can use directly as a toolbar height.
        target.actionToolbarHeight = context.getResources().getDimensionPixelSize(R.dimen.action_toolbar_height);

    }

    /**
     * Must run at most once per binding; it clears the activity's view fields and detaches the
     * twelve click listeners set in the constructor.
     */
    @Override
    public void unbind()
    {
        // The target is copied to a local first so it can still be used after this.target is set
        // to null below.
        ExhibitorProfileActivity target = this.target;
        // A null target means unbind() already ran, so a second call fails loudly instead of
        // touching fields that are already cleared.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target before the cleanup steps marks the binding as released, so a later
        // call hits the check above.
        this.target = null;

        // Only the fields this binding assigned are reset, including actionToolbarHeight's
        // neighbours but not that int, which holds no view reference.
        target.expandedTitlebar = null;
        target.fab = null;
        target.exhibitorActions = null;
        target.mainContent = null;
        target.nestedScrollView = null;
        target.exhibitorActionsToolbar = null;
        target.toolbar = null;
        target.appBarLayout = null;
        target.title = null;
        target.subtitle = null;
        target.exhibitorLogo = null;
        target.mapItIcon = null;
        target.visitedIcon = null;
        target.notesIcon = null;
        target.visitedIconToolbar = null;
        target.detailBody = null;
        target.exhibitorLogoCard = null;
        target.exhibitorContactCard = null;
        target.companyEmail = null;
        target.companyWebsite = null;
        target.companyPhone = null;
        target.mapItSvLabel = null;
        target.calendarSv = null;
        target.calendarTb = null;
        target.calendarSvIcon = null;
        target.calendarSvLabel = null;
        target.notesSvLabel = null;
        target.visitedSvLabel = null;

        // Each listener is detached before its field is cleared, because the anonymous listener
        // holds the activity and would otherwise keep it alive through the view.
        fabExhibitorFavView.setOnClickListener(null);
        fabExhibitorFavView = null;
        companyEmailView.setOnClickListener(null);
        companyEmailView = null;
        companyWebsiteView.setOnClickListener(null);
        companyWebsiteView = null;
        companyPhoneView.setOnClickListener(null);
        companyPhoneView = null;
        calendarSvView.setOnClickListener(null);
        calendarSvView = null;
        calendarTbView.setOnClickListener(null);
        calendarTbView = null;
        mapItSvView.setOnClickListener(null);
        mapItSvView = null;
        mapItTbView.setOnClickListener(null);
        mapItTbView = null;
        notesTbView.setOnClickListener(null);
        notesTbView = null;
        notesSvView.setOnClickListener(null);
        notesSvView = null;
        visitedSvView.setOnClickListener(null);
        visitedSvView = null;
        visitedTbView.setOnClickListener(null);
        visitedTbView = null;
    }
}
