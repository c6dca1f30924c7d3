/*
 * Drives the login screen under Robolectric against the test backend in two steps: asking for a
 * code for a number, then typing the code the backend sent and logging in. One test first adds a
 * member to the backend and checks what login saves and that home shows the number. The other uses
 * a number the backend does not know and expects the screen to finish, open registration with that
 * number filled in, and save nothing.
 */
package mobi.gardalia.pamphlet;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import mobi.gardalia.pamphlet.Utils.AppUtils;

import static org.junit.Assert.assertEquals;

/** J3: log in with a registered number; an unknown one goes on to registration. */
public class LoginActivityTest extends BackendTestCase {

    LoginActivity loginWithCode(String number) {
        // Each call builds a new login activity, so tests share no screen state.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.et_number.setText(number);
        a.bt_sendotp.performClick();
        // Sending the code is asynchronous, so the code field must be visible before smsCode is
        // read; reading it earlier could find no code yet.
        waitFor(() -> a.et_otp.getVisibility() == View.VISIBLE);
        a.et_otp.setText(smsCode());
        a.bt_login.performClick();
        return a;
    }

    @Test
    public void registeredNumberSignsInAndOpensHome() {
        // Adds the member to the backend so the login lookup finds this number.
        backend.handle("{\"type\":\"addMember_details\",\"request_data\":{\"first_name\":\"Ravi\","
                + "\"mobile\":\"9123456780\",\"referral_c\":\"\",\"role_type\":\"000192\"}}");
        LoginActivity a = loginWithCode("9123456780");
        // Login saves its preferences asynchronously, so the test waits for a non-empty id before
        // looking for the next screen.
        waitFor(() -> !AppUtils.getPreference(a, "id").isEmpty());
        next(HomeActivity.class);
        // An id of 1 fits this being the only member added in the test.
        assertEquals("1", AppUtils.getPreference(a, "id"));
        assertEquals("Ravi", AppUtils.getPreference(a, "name"));
        assertEquals("000192", AppUtils.getPreference(a, "roletype"));
        assertEquals("9123456780", HomeActivity.moNumber);
    }

    @Test
    public void unknownNumberGoesOnToRegistration() {
        LoginActivity a = loginWithCode("9000000001");
        // The activity must be finishing before the registration screen is looked for.
        waitFor(a::isFinishing);
        RegisterActivity register = (RegisterActivity) next(RegisterActivity.class);
        assertEquals("9000000001", register.et_number.getText().toString());
        // An unknown number leaves the number preference empty.
        assertEquals("", AppUtils.getPreference(a, "number"));
    }
}
