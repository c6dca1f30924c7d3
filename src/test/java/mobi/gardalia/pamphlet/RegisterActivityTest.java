/*
 * Drives the registration screen: entering details, asking for a code, typing the six digits and
 * registering. fill() sets every field and always presses send, so each check shows up as a field
 * error or a toast. After a correct code, the test expects the saved preferences, a cookie for the
 * quiz address, no progress dialog left open, and a backend login that returns the new member. The
 * wrong and short inputs must keep the code row hidden, start no screen and create no member. The
 * terms and privacy links must open the web screen.
 */
package mobi.gardalia.pamphlet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.gardalia.pamphlet.Utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 and J5: registration after a phone code, its checks, and the terms and privacy links. */
public class RegisterActivityTest extends BackendTestCase {

    RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    void fill(RegisterActivity a, String name, String number, boolean ambassador, boolean campaigner, boolean terms) {
        ((EditText) a.findViewById(R.id.et_name_reg)).setText(name);
        ((EditText) a.findViewById(R.id.et_number_reg)).setText(number);
        ((EditText) a.findViewById(R.id.et_referral_reg)).setText("REF1");
        a.cb_ambassador.setChecked(ambassador);
        a.cb_campaigner.setChecked(campaigner);
        a.cb_terms.setChecked(terms);
        // Every call presses send, so validation runs on each fill.
        a.findViewById(R.id.bt_sendotp_reg).performClick();
    }

    void typeCode(RegisterActivity a, String code) {
        // The code is typed one digit per box; code must have at least six characters.
        for (int i = 0; i < 6; i++) a.et_otp[i].setText(code.substring(i, i + 1));
        a.findViewById(R.id.bt_reg_reg).performClick();
    }

    @Test
    public void registersAfterCodeAndOpensHome() {
        RegisterActivity a = open();
        fill(a, "Asha", "9876543210", true, true, true);
        waitFor(() -> a.ll_otp.getVisibility() == View.VISIBLE);
        typeCode(a, smsCode());
        // Registration saves the number asynchronously, so the test waits for it before taking the
        // next screen.
        waitFor(() -> !AppUtils.getPreference(a, "number").isEmpty());
        next(HomeActivity.class);
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("9876543210", AppUtils.getPreference(a, "number"));
        // Choosing both roles saves both role codes, joined by '#'.
        assertEquals("000192#000178", AppUtils.getPreference(a, "roletype"));
        assertEquals("mobi=9876543210", CookieManager.getInstance().getCookie(AppUtils.quiz_url));
        // Every dialog shown during the run is checked, so any spinner left open fails the test.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("a spinner stays", d instanceof ProgressDialog && d.isShowing());
        }
        // Asks the backend directly to log in, which proves the member was stored with the given
        // name.
        String login = backend.handle("{\"type\":\"login\",\"request_data\":{\"mobile_no\":\"9876543210\"}}");
        assertEquals("Asha", JsonParser.parseString(login).getAsJsonObject()
                .getAsJsonArray("message").get(0).getAsJsonObject().get("first_name").getAsString());
    }

    @Test
    public void checksNameRoleAndTerms() {
        RegisterActivity a = open();
        // Each call breaks one field, in turn the name, the number, the role and the terms, and
        // the error it raises is checked right after.
        fill(a, "", "9876543210", true, false, true);
        assertEquals("Name is empty", ((TextInputLayout) a.findViewById(R.id.til_name_reg)).getError());
        fill(a, "Asha", "", true, false, true);
        assertEquals("Mobile number can not be empty", ShadowToast.getTextOfLatestToast());
        fill(a, "Asha", "9876543210", false, false, true);
        assertEquals("Please select role type", ShadowToast.getTextOfLatestToast());
        fill(a, "Asha", "9876543210", false, true, false);
        assertEquals("Please check terms of service", ShadowToast.getTextOfLatestToast());
        // None of the failed checks may show the code row.
        assertEquals(View.GONE, a.ll_otp.getVisibility());
    }

    @Test
    public void wrongOrShortCodeIsRefused() {
        RegisterActivity a = open();
        // A five-digit number must not reach the code step; the test waits for the spinner to
        // close before checking.
        fill(a, "Asha", "98765", false, true, true);
        waitFor(() -> !a.mProgressDialog.isShowing());
        assertEquals(View.GONE, a.ll_otp.getVisibility());

        fill(a, "Asha", "9876543210", false, true, true);
        waitFor(() -> a.ll_otp.getVisibility() == View.VISIBLE);
        // Filling only one of the six boxes is refused before anything is sent.
        a.et_otp[0].setText("1");
        a.findViewById(R.id.bt_reg_reg).performClick();
        assertEquals("Enter OTP", ShadowToast.getTextOfLatestToast());
        String code = smsCode();
        // Uses a code that differs from the one sent: 000000, or 111111 if 000000 was the one
        // sent.
        typeCode(a, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "Not signed , some problem".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code hides the code row again, starts no screen and leaves the backend with no
        // members.
        assertEquals(View.GONE, a.ll_otp.getVisibility());
        assertNull(started());
        assertTrue(backend.users.isEmpty());
    }

    @Test
    public void termsAndPrivacyOpenInWebActivity() {
        RegisterActivity a = open();
        a.findViewById(R.id.tv_terms_reg).performClick();
        // The terms link opens the web screen, which loads the terms page itself.
        WebActivity web = (WebActivity) next(WebActivity.class);
        assertEquals("https://sites.google.com/view/app-terms/home?authuser=1",
                shadowOf(web.webView).getLastLoadedUrl());
        a.findViewById(R.id.tv_pp_reg).performClick();
        // The privacy link is only checked on its started intent, by the url extra it carries.
        Intent intent = started();
        assertEquals("https://sites.google.com/view/app-privacy/home?authuser=1", intent.getStringExtra("url"));
    }
}
