/*
 * A plain WebView subclass with only the two-argument constructor, the one that layout inflation
 * calls.
 */
package a2z.Mobile.BaseMultiEvent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that shows the HTML body of a detail screen (bound from the detail layouts).
 */
public class DetailWebView2 extends WebView {

    public DetailWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
