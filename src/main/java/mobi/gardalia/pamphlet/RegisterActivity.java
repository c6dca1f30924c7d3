/*
 * Drives phone-number sign-up: the form is checked, a one-time code is sent through Firebase phone
 * auth, and once the code signs the user in, the backend is asked to log the number in or, failing
 * that, to register it as a new member. Name, number, referral and role are read into fields when
 * the send button is pressed, and every later step reads those same fields, so they must not
 * change between sending the code and the server reply. Each failure along the chain puts the
 * screen back into its pre-code state: OTP row hidden, send button shown, register button hidden,
 * boxes cleared. On success the name, number, role and, after login, id are saved as preferences,
 * a cookie is set for the quiz page and the home screen opens.
 */
package mobi.gardalia.pamphlet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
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

public class RegisterActivity extends AppCompatActivity {
    /**
     * Filled from the form only inside the send-OTP click handler; login and register read these
     * fields rather than the text boxes.
     */
    EditText  et_name, et_number, et_referral ;
    /**
     * roletype is worked out in checkValidity and stays unchanged when neither role box is ticked,
     * so it can keep a value from an earlier press.
     */
    String name , number , referral , roletype;
    LinearLayout ll_otp;
    ProgressDialog mProgressDialog;
    /**
     * The six single-digit code boxes; their texts are joined in array order to make the code, so
     * index 0 is the first digit.
     */
    EditText[] et_otp = new EditText[6];
    Button bt_sendotp;
    TextInputLayout til_name;
    CheckBox cb_ambassador, cb_campaigner, cb_terms;
    Button bt_reg;
    TextView tv_pp , tv_terms;
    FirebaseAuth firebaseAuth;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Set only in onCodeSent; verifyOtp needs it to build a credential, so the register button
     * only makes sense after a code has been sent.
     */
    String mVerificationId;
    String TAG = RegisterActivity.class.getSimpleName();
    PhoneAuthProvider.ForceResendingToken mResendToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Firebase is initialised before getInstance so that the auth handle below can be
        // obtained.
        FirebaseApp.initializeApp(this);
        firebaseAuth = FirebaseAuth.getInstance();
        til_name = findViewById(R.id.til_name_reg);
        tv_terms = findViewById(R.id.tv_terms_reg);
        tv_pp = findViewById(R.id.tv_pp_reg);
        et_name = findViewById(R.id.et_name_reg);
        et_number = findViewById(R.id.et_number_reg);
        et_referral = findViewById(R.id.et_referral_reg);
        ll_otp = findViewById(R.id.ll_otp);
        bt_sendotp = findViewById(R.id.bt_sendotp_reg);
        cb_terms = findViewById(R.id.cb_terms_reg);
        cb_ambassador = findViewById(R.id.cb_ambassador);
        cb_campaigner = findViewById(R.id.cb_campaigner);
        bt_reg = findViewById(R.id.bt_reg_reg);
        // The callbacks are built once and reused for every verifyPhoneNumber call, so they all
        // act on this activity's views.
        mCallbacks = getCallBack();
        et_otp[0] = findViewById(R.id.et_otp1);
        et_otp[1] = findViewById(R.id.et_otp2);
        et_otp[2] = findViewById(R.id.et_otp3);
        et_otp[3] = findViewById(R.id.et_otp4);
        et_otp[4] = findViewById(R.id.et_otp5);
        et_otp[5] = findViewById(R.id.et_otp6);

        // A number handed in by the launching screen prefills the phone box; an empty or missing
        // extra leaves it blank.
        if(getIntent() != null){
            if(!TextUtils.isEmpty(getIntent().getStringExtra("number")))
            et_number.setText(getIntent().getStringExtra("number"));
        }

        bt_sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot the form into fields now; checkValidity and all later network steps use
                // these values, not the live text.
                name = et_name.getText().toString();
                number = et_number.getText().toString();
                referral = et_referral.getText().toString();
                if (checkValidity()) {
                    if (AppUtils.checkNetwork(RegisterActivity.this)) {
                        // Prepends the fixed "+91" dialing prefix, so the user is expected to type
                        // the number without it; for example "9876543210" goes out as
                        // "+919876543210".
                        sendOtp("+91" + number);
                    }else {
                        Toast.makeText(RegisterActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        bt_reg.setOnClickListener(new View.OnClickListener(
        ) {
            @Override
            public void onClick(View v) {
                if(AppUtils.checkNetwork(RegisterActivity.this)){
                    // Joins the six boxes in order; an empty box shortens the result, so "12",
                    // "3", "", "4", "5", "6" gives "12456", five characters, which fails the
                    // length check below.
                    String str_otp = et_otp[0].getText().toString() + et_otp[1].getText().toString() + et_otp[2].getText().toString() + et_otp[3].getText().toString() + et_otp[4].getText().toString() + et_otp[5].getText().toString();
                    if(!TextUtils.isEmpty(str_otp)){
                        if(str_otp.trim().length() == 6){
                            // The spinner is shown before verification starts and is dismissed by
                            // whichever later step ends the chain, in success or failure.
                            showLoading("Please wait...");
                            verifyOtp(str_otp);
                        }else {
                            Toast.makeText(RegisterActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(RegisterActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(RegisterActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }


            }
        });

        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("url", "https://sites.google.com/view/app-terms/home?authuser=1");
                startActivity(intent);
            }
        });

        tv_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("url", "https://sites.google.com/view/app-privacy/home?authuser=1");
                startActivity(intent);
            }
        });
        setTextChangeListener();

    }

    /**
     * Sends the add-member request and, when the server answers with status 1, saves the profile
     * locally and opens the home screen. It is reached from login when the server reports no
     * existing member for the number.
     */
    public void register(final String name, final String number, final String role, String referral) {

        JSONObject request = new JSONObject();
        // builds {"type":"addMember_details","request_data":{"first_name":...,"mobile":...,"referral_c":...,"role_type":...}}
        try {
            JSONObject query = new JSONObject();
            // The inner object is attached before it is filled; org.json keeps the reference, so
            // the fields added next still appear when toString runs below.
            request.put("type", "addMember_details");
            request.put("request_data", query);
            query.put("first_name", name);
            query.put("mobile", number);
            query.put("referral_c", referral);
            query.put("role_type", role);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Serialised once here; the request posts it as the single form field "query" from
        // getParams, not as a raw JSON body.
        final String requestBody = request.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("akm",response);
                hideLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // Only status 1 counts as success; any other status returns the screen to the
                    // send-code step so the user starts over.
                    if (object.getInt("status") == 1) {
                        String message = object.getString("message");
                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                        AppUtils.savePreference(RegisterActivity.this, "number", number);
                        AppUtils.savePreference(RegisterActivity.this, "name", name);
                        AppUtils.savePreference(RegisterActivity.this, "roletype", role);
                        // The cookie ties later web pages at the quiz address to this mobile
                        // number.
                        CookieManager.getInstance().setCookie(AppUtils.quiz_url, "mobi=" + number);
                        Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // Only this activity is closed here, unlike login which uses
                        // finishAffinity.
                        finish();

                    } else {
                        ll_otp.setVisibility(View.GONE);
                        bt_sendotp.setVisibility(View.VISIBLE);
                        bt_reg.setVisibility(View.GONE);
                        try {
                            for (int i = 0; i < et_otp.length; i++) {
                                et_otp[i].setText("");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(RegisterActivity.this, "Some Problem", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // Same reset as a non-1 status, plus a toast, so a network failure also sends the
                // user back to request a new code.
                hideLoading();
                ll_otp.setVisibility(View.GONE);
                bt_sendotp.setVisibility(View.VISIBLE);
                bt_reg.setVisibility(View.GONE);
                try {
                    for (int i = 0; i < et_otp.length; i++) {
                        et_otp[i].setText("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                Toast.makeText(RegisterActivity.this, "Error : Something went wrong", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.e(TAG,requestBody);
                params.put("query", requestBody);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Asks the server whether the number already belongs to a member; status 1 means it does and
     * the saved profile is taken from the reply, anything else falls through to register with the
     * fields captured at send time.
     */
    public void login(final String number) {
        showLoading("Please wait");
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
                // An empty reply is ignored after the spinner is hidden, so the screen stays on
                // the OTP step with nothing else happening.
                if (!TextUtils.isEmpty(response)) {
                  Log.e("akm", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        if (status == 1) {
                            // The reply is parsed again into ProfileDetail; only the first entry
                            // of its message list is read, so a status-1 reply with an empty list
                            // throws and lands in the catch.
                            ProfileDetail details = new Gson().fromJson(response, ProfileDetail.class);
                            // The saved number is the field from the form, while the cookie below
                            // uses the mobile number from the server's reply.
                            AppUtils.savePreference(RegisterActivity.this, "number", RegisterActivity.this.number);
                            // An empty name from the server does not overwrite a name already
                            // saved on the device.
                            if(!TextUtils.isEmpty(details.mMessages.get(0).mName))
                            AppUtils.savePreference(RegisterActivity.this,"name",details.mMessages.get(0).mName);
                            AppUtils.savePreference(RegisterActivity.this, "roletype", details.mMessages.get(0).mRoleType);
                            AppUtils.savePreference(RegisterActivity.this, "id", details.mMessages.get(0).mId);
                            CookieManager.getInstance().setCookie(AppUtils.quiz_url, "mobi=" + details.mMessages.get(0).mMobileNo);
                            Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                            startActivity(intent);
                            // Closes this activity together with the ones below it in the task, so
                            // back from home does not return to sign-up.
                            finishAffinity();
                        } else {
                            // The spinner was hidden at the top of this handler, so register runs
                            // without one.
                            register(name, number, roletype, referral);
                        }
                    } catch (Exception e) {
                        Toast.makeText(RegisterActivity.this, "Some Problem", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                hideLoading();
                ll_otp.setVisibility(View.GONE);
                bt_sendotp.setVisibility(View.VISIBLE);
                bt_reg.setVisibility(View.GONE);
                try {
                    for (int i = 0; i < et_otp.length; i++) {
                        et_otp[i].setText("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                Toast.makeText(RegisterActivity.this, "Error : Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("query", requestBody);
                return params;
            }
        };
        // Queued with a tag, unlike register, so the VolleySingleton can find it by that tag.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "cancel request");

    }

    /**
     * Validates the snapshot fields, sets roletype from the ticked role boxes and returns true
     * only if all checks pass. The name error appears on its own, but the role and terms toasts
     * show only when no earlier check has failed, so at most one of those toasts appears per
     * press.
     */
    public boolean checkValidity() {

        boolean isCorrect = true;
        if (TextUtils.isEmpty(name)) {
            til_name.setErrorEnabled(true);
            til_name.setError("Name is empty");
            isCorrect = false;
        } else {
            til_name.setError(null);
        }

        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "Mobile number can not be empty", Toast.LENGTH_SHORT).show();
            isCorrect = false;
        }

        // At least one role must be ticked, and with any role ticked the terms box must be ticked
        // too.
        if (cb_ambassador.isChecked() || cb_campaigner.isChecked()) {
            if (!cb_terms.isChecked()) {
                if (isCorrect) {
                    isCorrect = false;
                    Toast.makeText(this, "Please check terms of service", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (isCorrect) {
                isCorrect = false;
                Toast.makeText(this, "Please select role type", Toast.LENGTH_SHORT).show();
            }
        }
        // Both roles are stored as one string joined by "#", ambassador first; one role gives just
        // that constant. This runs even when validation failed.
        if(cb_ambassador.isChecked() && cb_campaigner.isChecked() ){
            roletype = HomeActivity.RT_AMBASSADOR + "#" + HomeActivity.RT_CAMPAIGNER;
        }else if(cb_campaigner.isChecked()){
            roletype = HomeActivity.RT_CAMPAIGNER;
        }else if(cb_ambassador.isChecked()){
            roletype = HomeActivity.RT_AMBASSADOR;
        }
        return isCorrect;
    }

    /**
     * Clears the name error as soon as the box holds any text, so the message from checkValidity
     * does not linger while typing.
     */
    public void setTextChangeListener(){
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    til_name.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Enables and focuses the first code box, then makes each of boxes 0 to 4 enable and focus the
     * next box once it holds text, so the digits are typed in order. Box 5 gets no listener, so
     * focus stays there after the last digit.
     */
    public void setFocus() {
        et_otp[0].setEnabled(true);
        et_otp[0].requestFocus();
        et_otp[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only a non-empty box moves focus on, so deleting a digit leaves focus where it
                // is.
                if(charSequence.length() != 0){
                    et_otp[1].setEnabled(true);
                    et_otp[1].requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_otp[1].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length() != 0){
                    et_otp[2].setEnabled(true);
                    et_otp[2].requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_otp[2].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length() != 0){
                    et_otp[3].setEnabled(true);
                    et_otp[3].requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_otp[3].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length() != 0){
                    et_otp[4].setEnabled(true);
                    et_otp[4].requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_otp[4].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length() != 0){
                    et_otp[5].setEnabled(true);
                    et_otp[5].requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Builds a credential from the stored verification id and the typed code and passes it to the
     * shared sign-in step. If building it throws, the error is logged and the spinner hidden, so
     * the non-cancelable dialog does not trap the user.
     */
    public void verifyOtp(String code) {
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
            signInWithPhoneAuthCredential(credential);
        } catch (Exception e) {
            Log.e("otperror","" + e);
            hideLoading();
        }

    }

    /**
     * Starts Firebase phone verification with a two-minute timeout, bound to this activity; the
     * result arrives in mCallbacks, which hide the spinner shown here.
     */
    private void sendOtp(String phoneNumber) {
        showLoading("Please wait...");
            PhoneAuthProvider.getInstance(firebaseAuth).verifyPhoneNumber(phoneNumber, 2, TimeUnit.MINUTES, RegisterActivity.this, mCallbacks);
        }


    /**
     * onVerificationCompleted signs in straight away with the credential Firebase supplies, with
     * no typed code. onVerificationFailed resets the screen, and onCodeSent reveals the code boxes
     * and stores the id and resend token.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks getCallBack() {
        return new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d(TAG, "onVerificationCompleted:" + credential);

                // Takes the same route as a typed code, so login and register follow in both
                // cases.
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // The reset returns the user to the send-code step; the exception type is only
                // logged and no message is shown.
                hideLoading();
                ll_otp.setVisibility(View.GONE);
                bt_sendotp.setVisibility(View.VISIBLE);
                bt_reg.setVisibility(View.GONE);
                try {
                    for (int i = 0; i < et_otp.length; i++) {
                        et_otp[i].setText("");
                    }
                }catch (Exception x){
                    x.printStackTrace();
                }
                Log.w(TAG, "onVerificationFailed", e);
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Log.d(TAG, "INVALID REQUEST");

                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Log.d(TAG, "Too many Request");
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                super.onCodeSent(verificationId, token);
                Log.d(TAG, "onCodeSent:" + verificationId);
                hideLoading();
                // Boxes are cleared before setFocus so a previous code does not carry over, and
                // the send button is swapped for the register button.
                ll_otp.setVisibility(View.VISIBLE);
                try {
                    for (int i = 0; i < et_otp.length; i++) {
                        et_otp[i].setText("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                bt_sendotp.setVisibility(View.GONE);
                bt_reg.setVisibility(View.VISIBLE);
                setFocus();
                // Stored after the view changes; verifyOtp reads this value when the register
                // button is pressed.
                mVerificationId = verificationId;
                mResendToken = token;
            }
        };
    }

    /**
     * Signs into Firebase with the credential; on success it moves on to the backend login with
     * the number captured at send time, and on failure it resets the screen and hides the spinner.
     * The listener is tied to this activity, so it is not called after the activity stops.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = null;
                            Log.d(TAG, "signInWithCredential:success");
                            Toast.makeText(RegisterActivity.this, "Sign In successfull", Toast.LENGTH_SHORT).show();
                            user = task.getResult().getUser();
                            Log.e(TAG, "user " + user.getPhoneNumber());
                            // The spinner stays up here; login replaces it with its own and hides
                            // it when the server replies.
                            login(number);
                        } else {
                            ll_otp.setVisibility(View.GONE);
                            bt_sendotp.setVisibility(View.VISIBLE);
                            bt_reg.setVisibility(View.GONE);
                            hideLoading();
                            Toast.makeText(RegisterActivity.this, "Not signed , some problem", Toast.LENGTH_SHORT).show();
                            Log.w(TAG, "signInWithCredential:failure", task.getException());

                            // A wrong code shows the same generic toast as any other failure and
                            // is only told apart in the log.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Log.e(TAG, "signInWithCredential:failure , wrong otp code ");
                                // The verification code entered was invalid

                            }
                        }
                    }


                });


    }


    public void signout() {
        firebaseAuth.signOut();

    }

   /**
    * Dismisses any open dialog before showing a new one, so repeated calls leave only one spinner;
    * it cannot be cancelled by the user, so every path must end in hideLoading.
    */
   protected void showLoading(String message){
        hideLoading();
         mProgressDialog = new ProgressDialog(RegisterActivity.this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        }
    protected void hideLoading(){
        // The reference is kept after dismissing, so a second call dismisses the same dialog
        // again.
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }

        }

}
