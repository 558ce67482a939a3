/*
 * Feedback screen that collects a name, an email address and a message, validates the email and
 * message as the user types and again on submit, then sends the feedback as an email through the
 * system share chooser. onCreate wires the views and listeners, FieldValidationWatcher routes text
 * changes to the validators, and submitFeedback builds the mail from the field values and the
 * installed version name.
 */
package com.evravel.galleryapp.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.evravel.galleryapp.app.SplashActivity;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.samantharuthprabhu.R;

/**
 * Because this extends SplashActivity, super.onCreate also runs the ad SDK setup and topic
 * subscription every time this screen opens.
 */
public class ActivityFeedback extends SplashActivity {
    ActivityFeedback activity = null;
    Context baseContext = null;
    static final String LOG_TAG = ActivityFeedback.class.getSimpleName();
    private static Bundle savedState = null;

    private Toolbar toolbar;

    private EditText nameField, emailField, messageField;
    private TextInputLayout nameInputLayout, emailInputLayout, messageInputLayout;
    private Button submitButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records app-start trace markers; onStart and onResume do the same before calling their
        // super methods.
        AppStartTrace.setLauncherActivityOnCreateTime("com.evravel.galleryapp.feedback.ActivityFeedback");

        // Set before super.onCreate; activity is later the context for the Toast and the package
        // lookup in submitFeedback.
        activity = this;
        baseContext = activity.getBaseContext();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Feedback");

        nameField = (EditText) findViewById(R.id.etName);
        emailField = (EditText) findViewById(R.id.etEmail);
        messageField = (EditText) findViewById(R.id.etMessage);
        submitButton = (Button) findViewById(R.id.btnOK);
        nameInputLayout = (TextInputLayout) findViewById(R.id.inputLayoutName);
        emailInputLayout = (TextInputLayout) findViewById(R.id.inputLayoutEmail);
        messageInputLayout = (TextInputLayout) findViewById(R.id.inputLayoutMessage);

        // Only email and message get watchers, so the name field is never validated and may be
        // sent empty; each edit revalidates, so errors appear and clear while typing.
        emailField.addTextChangedListener(new FieldValidationWatcher(emailField));
        messageField.addTextChangedListener(new FieldValidationWatcher(messageField));


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the home case reports the event as consumed; every other item is left
        // to the superclass.
        boolean handled = true;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * One watcher class serves both fields and picks the validator by the id of the view it was
     * built with; any other id is ignored.
     */
    private class FieldValidationWatcher implements TextWatcher {
        private View view;

        private FieldValidationWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.etEmail:
                    validateEmail();
                    break;
                case R.id.etMessage:
                    validateMessage();
                    break;
            }
        }
    }

    private void submitFeedback() {
        // The && short-circuits: with a bad email the message is not checked, so only the email
        // error is shown and the email field takes focus.
        if (validateEmail() && validateMessage()) {
            Toast.makeText(activity, "Submitting feedback...", Toast.LENGTH_LONG).show();

            String version = "";

            String name = nameField.getText().toString();
            String email = emailField.getText().toString();
            String message = messageField.getText().toString();


            // If the lookup throws, version stays empty and the subject ends in " v".
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                version = pInfo.versionName;

            } catch (Exception e) {
            }

            message = " \n"
                    + " Name: " + name
                    + " \n Email: " + email
                    + " \n Message: " + message;


            //Send email
            Intent email_intent = new Intent(Intent.ACTION_SEND);
            email_intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppUtil.EMAIL_ADMIN});
            email_intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback From App User | " + AppUtil.ACTOR_NAME + "  v" + version);
            email_intent.putExtra(Intent.EXTRA_TEXT, message);
            // Typing the intent as an RFC 822 message steers the chooser toward email apps.
            email_intent.setType("message/rfc822");
            startActivity(Intent.createChooser(email_intent, "Send feedback via:"));

        }
    }


    private static boolean isValidEmail(String email) {
        // The emptiness check runs first so the pattern is never matched against an empty string.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void focusView(View v) {
        // The keyboard is forced visible only when the field actually accepted focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    private boolean validateMessage() {
        // Trimming makes a whitespace-only message count as empty.
        if (messageField.getText().toString().trim().isEmpty()) {
            messageInputLayout.setError(getString(R.string.err_msg_enter_message));
            focusView(messageField);
            return false;
        } else {
            messageInputLayout.setErrorEnabled(false);
        }
        return true;
    }


    private boolean validateEmail() {
        String email = emailField.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            emailInputLayout.setError(getString(R.string.err_msg_enter_email));
            focusView(emailField);
            return false;
        } else {
            // Disabling the error clears both the message and the space the layout reserved for
            // it.
            emailInputLayout.setErrorEnabled(false);
            return true;
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.evravel.galleryapp.feedback.ActivityFeedback");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.evravel.galleryapp.feedback.ActivityFeedback");
        super.onStart();
    }
}
