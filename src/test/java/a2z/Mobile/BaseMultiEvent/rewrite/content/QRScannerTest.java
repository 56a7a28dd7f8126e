package a2z.Mobile.BaseMultiEvent.rewrite.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.qrscanner.QRScanner;
import a2z.Mobile.Event5845.R;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QRScannerTest {

    /**
     * Built and resumed with each test instance. JUnit creates a new instance for every test, so
     * each test has its own scanner.
     */
    private final QRScanner scanner = Robolectric.buildActivity(QRScanner.class).setup().get();

    /** Hands a decoded code to the scanner's callback as the library's decoder thread does. */
    private Intent scan(String text) throws Exception {
        ShadowLooper.idleMainLooper();
        // Drains every Intent started so far, so the one returned at the end can only come from
        // the scan.
        while (shadowOf(scanner).getNextStartedActivity() != null) {
            // the camera permission request, the scanner's own on resuming
        }
        BarcodeView view = ((CompoundBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        // resultHandler is a private field of the library's BarcodeView, so reflection is the way
        // to reach the handler the decoder posts to.
        Field field = BarcodeView.class.getDeclaredField("resultHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(view);
        // dispatchMessage runs the callback synchronously on this thread. The Result carries only
        // the text and the format, with no raw bytes or points.
        handler.dispatchMessage(Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)));
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void aScannedUrlOpensItsPage() throws Exception {
        Intent page = scan("http://127.0.0.1:8095/visitor_info.html");

        assertEquals(FragmentDrawerActivity.class.getName(), page.getComponent().getClassName());
        // 15 is the fragment type the drawer activity receives for the web page. The Config parcel
        // carries the scanned URL unchanged.
        assertEquals(15, page.getIntExtra("key_fragment_type", 0));
        assertEquals("http://127.0.0.1:8095/visitor_info.html",
                ((WebviewFragment.Config) page.getParcelableExtra("config")).getUrl());
    }

    @Test
    public void aScannedEventLinkOpensItsScreen() throws Exception {
        Intent screen = scan("a2z5845://pressreleases");

        assertEquals(FragmentDrawerActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(8, screen.getIntExtra("key_fragment_type", 0));
    }

    @Test
    public void aCodeThatIsNeitherOpensNothing() throws Exception {
        assertNull(scan("BADGE 12345"));
        // Both scans run in one test, and the drain loop in scan keeps anything the first call
        // started out of the second call's result.
        assertNull(scan("a2z5845://nosuchscreen"));
    }
}
