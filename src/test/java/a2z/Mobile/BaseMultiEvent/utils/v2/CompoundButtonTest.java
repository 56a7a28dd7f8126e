package a2z.Mobile.BaseMultiEvent.utils.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.Event5845.R;
import android.content.Context;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompoundButtonTest {

    private static int arrow(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapTogglesTheArrowAndTellsTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        CompoundButton button = new CompoundButton(context);
        List<Boolean> heard = new ArrayList<>();
        button.setCheckChangedListener(checked -> {
            heard.add(checked);
            return Unit.INSTANCE;
        });
        ImageView image = button.findViewById(R.id.btnImg);

        button.performClick();
        assertTrue(button.isChecked());
        assertEquals(R.drawable.ic_arrow_up, arrow(image));

        button.performClick();
        assertEquals(R.drawable.ic_arrow_down, arrow(image));
        assertEquals(Arrays.asList(true, false), heard);
    }
}
