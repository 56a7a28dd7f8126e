package a2z.Mobile.BaseMultiEvent.rewrite.meta;

import a2z.Mobile.BaseMultiEvent.utils.EventIntents;
import a2z.Mobile.Event5845.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

public class LinkCaptureActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only an intent with a non-empty data string is forwarded; otherwise nothing starts.
        if (!TextUtils.isEmpty(getIntent().getDataString())) {
            Intent i = EventIntents.createIntent(getIntent().getDataString(), this, false, null);
            if (i != null) {
                // Together these flags reuse an instance of the target already in the task instead
                // of stacking another copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        }
        // Runs even when there is no link or no intent could be built from it.
        finish();
    }
}
