package a2z.Mobile.BaseMultiEvent.rewrite.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkCaptureActivityTest {

    @Test
    public void aSessionsLinkOpensItsScreenAndAnEmptyOneJustFinishes() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("chirpe://Sessions"));
        LinkCaptureActivity capture = Robolectric.buildActivity(LinkCaptureActivity.class, link).setup().get();

        Intent opened = shadowOf(capture).getNextStartedActivity();
        assertEquals(FragmentDrawerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(6, opened.getIntExtra("key_fragment_type", -1));
        assertTrue(capture.isFinishing());

        LinkCaptureActivity empty = Robolectric.buildActivity(LinkCaptureActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup().get();
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertTrue(empty.isFinishing());
    }
}
