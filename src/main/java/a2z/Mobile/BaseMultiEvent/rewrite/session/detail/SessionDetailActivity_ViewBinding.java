/*
 * The constructor finds each view of the session screen by id and assigns it to the activity's
 * fields. For six clickable views it also keeps its own reference and installs a debouncing
 * listener that calls the matching activity method. unbind reverses this in two steps: it nulls
 * every activity field, then removes the six listeners and drops its references. Because the
 * listeners capture target, clearing them is what stops the views from reaching the activity. A
 * second unbind throws, since target is already null.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.detail;

import a2z.Mobile.BaseMultiEvent.widget.DetailWebView2;
import a2z.Mobile.Event5845.R;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of SessionDetailActivity's layout to its fields and click handlers. unbind()
 * undoes all of it so the activity stops holding views after teardown.
 */
public class SessionDetailActivity_ViewBinding implements Unbinder
{

    /**
     * Null after unbind; it doubles as the flag that makes a second unbind throw.
     */
    private SessionDetailActivity target;

    /**
     * The six View fields hold the clickable views so unbind can remove their listeners without
     * looking them up again.
     */
    private View fabSessionView;

    private View notesToolbarView;

    private View mapitToolbarView;

    private View calendarToolbarView;

    private View rateThisSessionView;

    private View sessionQnaView;

    public SessionDetailActivity_ViewBinding(final SessionDetailActivity target, View source)
    {
        this.target = target;

        // Reused for each clickable view: it is found as a plain View for the listener, then cast
        // for the activity's field.
        View view;
        // findRequiredViewAsType fails with an exception when the id is absent or the view has
        // another type; the quoted text names the field in that message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.expandedTitlebar = Utils.findRequiredViewAsType(source, R.id.header, "field 'expandedTitlebar'", LinearLayout.class);
        target.sessionTitle = Utils.findRequiredViewAsType(source, R.id.svlabel, "field 'sessionTitle'", TextView.class);
        // The session_start_time view is stored as sessionSubTitle; the id, not the field name,
        // decides which view is bound.
        target.sessionSubTitle = Utils.findRequiredViewAsType(source, R.id.session_start_time, "field 'sessionSubTitle'", TextView.class);
        // detail_body must be a DetailWebView2 or the lookup throws.
        target.detailBody = Utils.findRequiredViewAsType(source, R.id.detail_body, "field 'detailBody'", DetailWebView2.class);
        target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", CoordinatorLayout.class);
        target.sessionActionsToolbar = Utils.findRequiredViewAsType(source, R.id.session_actions_toolbar, "field 'sessionActionsToolbar'", FrameLayout.class);
        // The three scroll-view ids are bound as LinearLayouts, so each must be one in the layout
        // despite its name.
        target.notesScrollView = Utils.findRequiredViewAsType(source, R.id.notes_scroll_view, "field 'notesScrollView'", LinearLayout.class);
        target.mapItScrollView = Utils.findRequiredViewAsType(source, R.id.mapit_scroll_view, "field 'mapItScrollView'", LinearLayout.class);
        target.calendarScrollView = Utils.findRequiredViewAsType(source, R.id.calendar_scroll_view, "field 'calendarScrollView'", LinearLayout.class);
        // The description names both the field and the click method, since a missing view breaks
        // both.
        view = Utils.findRequiredView(source, R.id.fab_session, "field 'fabSession' and method 'onFabSessionClick'");
        // castView checks the type separately, so the stored View and the typed field are the same
        // object.
        target.fabSession = Utils.castView(view, R.id.fab_session, "field 'fabSession'", FloatingActionButton.class);
        fabSessionView = view;
        // Debounced, so a quick double tap calls onFabSessionClick once; target is the final
        // constructor parameter captured here.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onFabSessionClick();
            }
        });
        // The notes row calls showNotes through the same find, cast, keep and listen steps.
        view = Utils.findRequiredView(source, R.id.notes_toolbar, "field 'notesToolbar' and method 'showNotes'");
        target.notesToolbar = Utils.castView(view, R.id.notes_toolbar, "field 'notesToolbar'", LinearLayout.class);
        notesToolbarView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.showNotes();
            }
        });
        // mapit_toolbar calls showMap, and calendar_toolbar below calls showCalendar.
        view = Utils.findRequiredView(source, R.id.mapit_toolbar, "field 'mapItToolbar' and method 'showMap'");
        target.mapItToolbar = Utils.castView(view, R.id.mapit_toolbar, "field 'mapItToolbar'", LinearLayout.class);
        mapitToolbarView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.showMap();
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_toolbar, "field 'calendarToolbar' and method 'showCalendar'");
        target.calendarToolbar = Utils.castView(view, R.id.calendar_toolbar, "field 'calendarToolbar'", LinearLayout.class);
        calendarToolbarView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.showCalendar();
            }
        });
        // Icons and labels are plain fields with no listener, so unbind only nulls them.
        target.notesIcon = Utils.findRequiredViewAsType(source, R.id.notes_icon, "field 'notesIcon'", ImageView.class);
        target.mapItIcon = Utils.findRequiredViewAsType(source, R.id.map_icon, "field 'mapItIcon'", ImageView.class);
        target.calendarIcon = Utils.findRequiredViewAsType(source, R.id.calendar_icon, "field 'calendarIcon'", ImageView.class);
        target.notesSvLabel = Utils.findRequiredViewAsType(source, R.id.notes_sv_label, "field 'notesSvLabel'", TextView.class);
        target.mapItSvLabel = Utils.findRequiredViewAsType(source, R.id.mapit_sv_label, "field 'mapItSvLabel'", TextView.class);
        target.calendarSvLabel = Utils.findRequiredViewAsType(source, R.id.calendar_sv_label, "field 'calendarSvLabel'", TextView.class);
        // The rating and Q&A buttons are AppCompatButtons wired like the toolbars.
        view = Utils.findRequiredView(source, R.id.rate_this_session, "field 'rateThisSession' and method 'rateButtonClick'");
        target.rateThisSession = Utils.castView(view, R.id.rate_this_session, "field 'rateThisSession'", AppCompatButton.class);
        rateThisSessionView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.rateButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.session_qna, "field 'sessionQnA' and method 'sessionQnAClick'");
        target.sessionQnA = Utils.castView(view, R.id.session_qna, "field 'sessionQnA'", AppCompatButton.class);
        sessionQnaView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.sessionQnAClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        SessionDetailActivity target = this.target;
        // Guards against a second call, which would otherwise act on cleared views.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so the binding stops referencing the activity even if a later step
        // throws.
        this.target = null;

        // Every field set in the constructor is nulled here; a field added there needs a matching
        // line here.
        target.toolbar = null;
        target.appBarLayout = null;
        target.expandedTitlebar = null;
        target.sessionTitle = null;
        target.sessionSubTitle = null;
        target.detailBody = null;
        target.mainContent = null;
        target.sessionActionsToolbar = null;
        target.notesScrollView = null;
        target.mapItScrollView = null;
        target.calendarScrollView = null;
        target.fabSession = null;
        target.notesToolbar = null;
        target.mapItToolbar = null;
        target.calendarToolbar = null;
        target.notesIcon = null;
        target.mapItIcon = null;
        target.calendarIcon = null;
        target.notesSvLabel = null;
        target.mapItSvLabel = null;
        target.calendarSvLabel = null;
        target.rateThisSession = null;
        target.sessionQnA = null;

        // The listener is removed through the stored view before the reference to it is dropped;
        // otherwise the view would keep the listener and, through it, the activity.
        fabSessionView.setOnClickListener(null);
        fabSessionView = null;
        notesToolbarView.setOnClickListener(null);
        notesToolbarView = null;
        mapitToolbarView.setOnClickListener(null);
        mapitToolbarView = null;
        calendarToolbarView.setOnClickListener(null);
        calendarToolbarView = null;
        rateThisSessionView.setOnClickListener(null);
        rateThisSessionView = null;
        sessionQnaView.setOnClickListener(null);
        sessionQnaView = null;
    }
}
