/*
 * Verifies a phone number with Firebase Phone Auth and then looks up the number on the backend.
 * Send OTP stores the typed number in the field number and starts verification. Then either the
 * code arrives and onCodeSent shows the OTP field and login button, or Firebase verifies on its
 * own and onVerificationCompleted signs in directly. A successful Firebase sign-in calls login(),
 * whose reply either saves the session to preferences and opens HomeActivity, or sends the user to
 * registration. Every failure goes through resetOtp(), which hides the spinner and returns the
 * screen to the send step.
 */
package mobi.gardalia.pamphlet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mobi.gardalia.pamphlet.Model.ProfileDetail;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONObject;

/**
 * Log in with a registered mobile number: phone code, then the "login" request. A number the
 * server does not know goes on to RegisterActivity with the "number" extra.
 */
public class LoginActivity extends AppCompatActivity {
    EditText et_number, et_otp;
    Button bt_sendotp, bt_login;
    /**
     * Set when Send OTP is tapped and used later by login(); editing the text field afterwards
     * does not change which number logs in.
     */
    String number;
    /**
     * Set by onCodeSent; the login button that reads it is shown only after that callback has set
     * it.
     */
    String mVerificationId;
    FirebaseAuth firebaseAuth;
    /**
     * The single spinner: showLoading replaces it and hideLoading dismisses it.
     */
    ProgressDialog mProgressDialog;
    String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Firebase is initialized before FirebaseAuth.getInstance() is called.
        FirebaseApp.initializeApp(this);
        firebaseAuth = FirebaseAuth.getInstance();
        et_number = findViewById(R.id.et_number_login);
        et_otp = findViewById(R.id.et_otp_login);
        bt_sendotp = findViewById(R.id.bt_sendotp_login);
        bt_login = findViewById(R.id.bt_login_login);

        bt_sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = et_number.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(LoginActivity.this, "Mobile number can not be empty", Toast.LENGTH_SHORT).show();
                } else if (AppUtils.checkNetwork(LoginActivity.this)) {
                    showLoading("Please wait...");
                    // The typed number gets the "+91" prefix. Firebase may wait up to 2 minutes to
                    // read the code automatically, and the callbacks are bound to this activity.
                    PhoneAuthProvider.getInstance(firebaseAuth).verifyPhoneNumber("+91" + number, 2,
                            TimeUnit.MINUTES, LoginActivity.this, getCallBack());
                } else {
                    Toast.makeText(LoginActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_otp = et_otp.getText().toString().trim();
                // Only a six-character code is accepted; any other length just shows a prompt.
                if (str_otp.length() != 6) {
                    Toast.makeText(LoginActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                } else if (AppUtils.checkNetwork(LoginActivity.this)) {
                    showLoading("Please wait...");
                    // The credential pairs the typed code with the verification id from
                    // onCodeSent.
                    signIn(PhoneAuthProvider.getCredential(mVerificationId, str_otp));
                } else {
                    Toast.makeText(LoginActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public PhoneAuthProvider.OnVerificationStateChangedCallbacks getCallBack() {
        return new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Automatic verification skips the OTP field; the spinner stays up until login()
                // answers or a failure resets the screen.
                signIn(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);
                // The failure is only logged, and the user is returned to the send step with no
                // message.
                resetOtp();
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                super.onCodeSent(verificationId, token);
                hideLoading();
                mVerificationId = verificationId;
                // The OTP field is cleared so that a code typed for an earlier attempt is not sent
                // with the new id.
                et_otp.setText("");
                et_otp.setVisibility(View.VISIBLE);
                et_otp.requestFocus();
                bt_sendotp.setVisibility(View.GONE);
                bt_login.setVisibility(View.VISIBLE);
            }
        };
    }

    private void signIn(PhoneAuthCredential credential) {
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Logs in with the number stored when Send OTP was tapped.
                            login(number);
                        } else {
                            resetOtp();
                            Toast.makeText(LoginActivity.this, "Not signed , some problem", Toast.LENGTH_SHORT).show();
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }

    /**
     * The parameter number hides the field, but signIn passes the field, so the two hold the same
     * value.
     */
    public void login(final String number) {
        JSONObject request = new JSONObject();
        // builds {"type":"login","request_data":{"mobile_no":...}}
        try {
            JSONObject request_data = new JSONObject();
            request.put("type", "login");
            request.put("request_data", request_data);
            request_data.put("mobile_no", number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String requestBody = request.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // Status 1 means a known user; any other status is treated as an unknown
                    // number and leads to registration.
                    if (object.getInt("status") == 1) {
                        ProfileDetail details = new Gson().fromJson(response, ProfileDetail.class);
                        // Only the first user in the reply is saved; an empty list ends in the
                        // catch below with "Some Problem".
                        ProfileDetail.Message user = details.mMessages.get(0);
                        AppUtils.savePreference(LoginActivity.this, "number", number);
                        AppUtils.savePreference(LoginActivity.this, "name", user.mName);
                        AppUtils.savePreference(LoginActivity.this, "roletype", user.mRoleType);
                        AppUtils.savePreference(LoginActivity.this, "id", user.mId);
                        // The quiz pages at quiz_url receive the user's mobile number in a "mobi"
                        // cookie.
                        CookieManager.getInstance().setCookie(AppUtils.quiz_url, "mobi=" + user.mMobileNo);
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        // finishAffinity closes this activity and every earlier one in the task,
                        // so Back from HomeActivity leaves the app instead of returning here.
                        finishAffinity();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        // RegisterActivity receives the verified number as the "number" extra, and
                        // this screen closes.
                        intent.putExtra("number", number);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, "Some Problem", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // A network failure returns the screen to the send step, so the user must ask for
                // a new code.
                resetOtp();
                Toast.makeText(LoginActivity.this, "Error : Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("query", requestBody);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "cancel request");
    }

    /**
     * Returns the screen to its first state. Every failure path calls it, so the non-cancelable
     * spinner is always dismissed.
     */
    void resetOtp() {
        hideLoading();
        et_otp.setText("");
        et_otp.setVisibility(View.GONE);
        bt_login.setVisibility(View.GONE);
        bt_sendotp.setVisibility(View.VISIBLE);
    }

    protected void showLoading(String message) {
        // Any dialog still showing is dismissed first, so repeated calls leave only one spinner.
        hideLoading();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so only hideLoading can remove it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
