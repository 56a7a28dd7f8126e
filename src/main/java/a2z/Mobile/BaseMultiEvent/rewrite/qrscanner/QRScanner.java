/*
 * Runs a continuous camera barcode scanner inside the drawer activity's layout and acts on each
 * decoded text. The scanner layout is inflated into the base class's coordinator layout in
 * onCreate, and the callback is registered there, but the camera only resumes in onResume once
 * CAMERA permission is held. Without permission, the user is asked directly or through a snackbar,
 * and a grant restarts the activity. Each decoded text is shown as status, sent to analytics, and
 * then opened as a web-URL intent or a parsed intent when either matches. A flashlight checkbox
 * toggles the torch and is hidden on devices without a flash.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.qrscanner;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.AbsDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.utils.EventIntents;
import a2z.Mobile.BaseMultiEvent.utils.ParseUtils;
import a2z.Mobile.Event5845.R;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.List;

public class QRScanner extends AbsDrawerActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    /**
     * Assigned in initViews during onCreate; onPause, onKeyDown, the flash toggle and the scan
     * callback all dereference it afterwards.
     */
    private CompoundBarcodeView barcodeView;
    private CheckBox flashlightSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout is added to the base class's
        // parentCoordinatorLayout; this must happen before the findViewById calls below or they
        // return null.
        inflater.inflate(R.layout.activity_qr_scanner, parentCoordinatorLayout, true);

        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        flashlightSwitch = findViewById(R.id.switch_flashlight);

        TextView statusText = findViewById(R.id.zxing_status_view);
        statusText.setText(getLabel(6523));

        // Only registers the callback; results arrive once barcodeView.resume() runs in
        // startScannerIfPermitted, and in continuous mode it may fire again for later decodes.
        barcodeView.decodeContinuous(scanCallback);

        if (!hasFlashlight()) {
            flashlightSwitch.setVisibility(View.GONE);
        } else {
            flashlightSwitch.setOnClickListener(this);
        }

        // Below API 21 the app bar is raised in z-order above its sibling views; below API 19
        // bringToFront does not relayout by itself, hence the explicit invalidate and
        // requestLayout on the parent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            parentAppBarLayout.bringToFront();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                parentCoordinatorLayout.invalidate();
                parentCoordinatorLayout.requestLayout();
            }
        }
    }

    private BarcodeCallback scanCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() != null) {
                barcodeView.setStatusText(result.getText());

                AnalyticsTracker.getInstance(QRScanner.this).track(
                        AnalyticsEventBuilder
                                .create()
                                .action("QRScan")
                                .category("Custom")
                                .label("QRScanner")
                                .referrer("QRScanner")
                                .value(result.getText())
                                .build()
                );

                Intent i = null;

                // A web URL is tried first and gets the true flag; otherwise text that
                // ParseUtils.parse accepts (non-null) gets false; any other text only updates the
                // status and analytics, with no navigation.
                if (Patterns.WEB_URL.matcher(result.getText()).matches()) {
                    i = EventIntents.createIntent(result.getText(), QRScanner.this, true, null);
                } else if (ParseUtils.parse(result.getText()) != null) {
                    i = EventIntents.createIntent(result.getText(), QRScanner.this, false, null);
                }

                if (i != null) {
                    // The extra and the transition pair with the open-enter/open-exit animations
                    // used elsewhere for forward navigation.
                    i.putExtra("animate_exit", true);
                    startActivity(i);
                    overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // The permission check runs on every resume, so the camera starts only while CAMERA is
        // granted; otherwise a request is made instead.
        startScannerIfPermitted();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the camera while the activity is not in the foreground; the next onResume
        // resumes it again.
        barcodeView.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; the activity's own handling runs only when the
        // scanner does not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    private boolean hasFlashlight() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_flashlight) {
            // The checkbox state was already toggled by the click, so checked means the user just
            // asked for the torch on.
            if (flashlightSwitch.isChecked()) {
                barcodeView.setTorchOn();
            } else {
                barcodeView.setTorchOff();
            }
        }
    }

    private void requestCameraPermission() {
        // With a rationale due, an indefinite snackbar waits for its action before asking;
        // otherwise the system dialog is requested at once. Both paths use request code 0, which
        // onRequestPermissionsResult handles.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            Snackbar.make(parentCoordinatorLayout,
                    getLabel(6509),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(getLabel(6496),
                            (view -> requestCameraPermissionFromAction(view)))
                    .setActionTextColor(AppConfig.getInstance().getColor("ThemeColor"))
                    .show();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[] { Manifest.permission.CAMERA },
                    0);
        }
    }

    private void requestCameraPermissionFromAction(View view) {
        ActivityCompat.requestPermissions(
                this,
                new String[] { Manifest.permission.CAMERA },
                0);
    }

    private void startScannerIfPermitted() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        } else {
            barcodeView.resume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Exactly one granted result is required. Finishing and starting the same intent
            // creates a fresh instance whose onResume now passes the permission check and resumes
            // the camera.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // restart activity after camera permission granted
                finish();
                startActivity(getIntent());
            } else {
                // Denial or an empty result only shows a message here; no request is repeated from
                // this method.
                Snackbar.make(parentCoordinatorLayout, getLabel(6495), Snackbar.LENGTH_LONG).show();
            }
        } else {
            // Codes other than 0 are not ours and go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void trackScreenView() {
        // The referrer comes from the launching intent's extra, or is empty when that extra is
        // absent.
        AnalyticsTracker.getInstance(this).track(
                AnalyticsEventBuilder
                        .create()
                        .action("Load")
                        .category("QRScanner")
                        .label("QRScanner")
                        .referrer(getIntent().hasExtra("referrer") ? getIntent().getStringExtra("referrer") : "")
                        .build()
        );
    }
}
