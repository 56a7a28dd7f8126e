/*
 * Checks TextInputComponent with an EmailValidator. Empty and incomplete addresses fail and show
 * the validator's message on the inner TextInputLayout. Once an error is shown, entering a valid
 * address clears it without another validate call.
 */
package a2z.Mobile.BaseMultiEvent.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import a2z.Mobile.Event5845.R;
import android.support.design.widget.TextInputLayout;
import android.view.ContextThemeWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextInputComponentTest {

    @Test
    public void emailFieldRejectsEmptyAndMalformedAndAcceptsAnAddress() {
        TextInputComponent input = new TextInputComponent(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        input.setValidator(new EmailValidator("Enter your e-mail"));
        // tip is the TextInputLayout that displays the error text.
        TextInputLayout tip = input.findViewById(R.id.tip);

        input.setText("");
        assertFalse(input.validate());
        assertEquals("Enter your e-mail", String.valueOf(tip.getError()));

        input.setText("someone@");
        assertFalse(input.validate());
        assertEquals("Enter your e-mail", String.valueOf(tip.getError()));

        // Once an error shows, typing revalidates, so a good address clears it.
        input.setText("someone@example.com");
        assertNull(tip.getError());
        assertTrue(input.validate());
    }
}
