/*
 * Drives the forgot-password screen by typing an email, pressing its button and reading the latest
 * toast. A registered address ends with the activity finishing. Empty, malformed and unknown
 * addresses each produce their own message, and the screen stays open.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import briteto.ecsion.com.ui.ForgotActivity;

// Forgot password.
public class ForgotTest extends AppTestCase {

    private ForgotActivity forgot;

    @Before
    public void openForgot() {
        forgot = Robolectric.setupActivity(ForgotActivity.class);
    }

    /**
     * Both the field and the button are looked up on every call, so one test can make several
     * attempts.
     */
    private void reset(String email) {
        ((EditText) forgot.findViewById(R.id.edtEmail)).setText(email);
        forgot.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void resetForAKnownEmailIsSent() throws Exception {
        register("ann@example.com", "secret");
        reset("ann@example.com");
        waitFor(forgot::isFinishing);
        assertEquals("Email has been sent on your email address.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badOrUnknownEmailsAreTold() {
        // The empty and malformed cases are asserted straight after the click, so the screen must
        // decide them without waiting on the server. Only the unknown address needs waitFor.
        reset("");
        assertEquals("Please enter Email address.", ShadowToast.getTextOfLatestToast());
        reset("ann@example");
        assertEquals("Please enter valid Email address.", ShadowToast.getTextOfLatestToast());
        reset("nobody@example.com");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("No account found"));
        assertFalse(forgot.isFinishing());
    }
}
