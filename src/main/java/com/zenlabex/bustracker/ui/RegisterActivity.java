/*
 * Collects email, name and password for a new account, checks them in field order, and sends a
 * registration request through the authentication API. On success the returned user is saved on
 * the app and the dashboard is opened; client errors become snackbar messages. A progress view
 * takes the place of the register button from the moment the request is sent until the callback
 * completes. register also runs when the Done key is pressed on the password field.
 */
package com.zenlabex.bustracker.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.AuthenticationApi;
import com.zenlabex.bustracker.api.model.ErrorResponse;
import com.zenlabex.bustracker.api.requests.RegisterRequest;
import com.zenlabex.bustracker.model.User;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;
import util.FormValidator;
import util.HtmlUtils;
import util.MessageNotifier;

public class RegisterActivity extends BaseToolbarActivity {

    @Inject
    AuthenticationApi authApi;

    @Inject
    MessageNotifier snackbarHelper;

    EditText emailField;
    EditText nameField;
    EditText passwordField;
    View registerStatus;
    Button registerButton;

    TextView termsText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    /**
     * The terms text is built from an HTML format string filled with two addresses. Auto-linking
     * is switched off and LinkMovementMethod is set, so taps act on the links from the markup.
     */
    protected void setupViews() {
        termsText = (TextView) findViewById(R.id.terms_and_privacy);
        termsText.setAutoLinkMask(0);
        String terms = String.format(getString(R.string.register_tc), "https://m.schoolrides.example",
                "https://m.schoolrides.example");
        termsText.setText(HtmlUtils.fromHtml(terms));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        registerButton = (Button) findViewById(R.id.register);
        registerStatus = findViewById(R.id.register_status);

        emailField = (EditText) findViewById(R.id.email);
        emailField.requestFocus();

        nameField = (EditText) findViewById(R.id.name);
        passwordField = (EditText) findViewById(R.id.password);
        // Only IME_ACTION_DONE submits the form; for any other editor action it returns false and
        // the keyboard handles it as usual.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    register(textView);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * The status view and the button are always shown one at a time, so the user sees progress in
     * place of the button.
     */
    protected void showProgress(boolean enabled) {
        registerStatus.setVisibility(enabled ? View.VISIBLE : View.GONE);
        registerButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks email, then name, then password, and stops at the first failure: each test runs only
     * while errorField is still null, so only that first field gets focus. A true result from
     * isRequired counts as a failure. When all checks pass, the soft keyboard is hidden from
     * whichever view has focus.
     */
    protected boolean validateForm() {
        View errorField = null;

        if ((errorField == null && emailField != null) &&
                (!FormValidator.isValidEmail(emailField))) {
            errorField = emailField;
        }

        if ((errorField == null && nameField != null) &&
                (FormValidator.isRequired(nameField, R.string.validation_name_required))) {
            errorField = nameField;
        }

        if ((errorField == null && passwordField != null) &&
                (FormValidator.isRequired(passwordField, R.string.validation_password_required) ||
                !FormValidator.isValidPassword(passwordField))) {
            errorField = passwordField;
        }

        if (errorField != null) {
            errorField.requestFocus();
            return false;
        }

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().getComponent().inject(this);
        setupViews();
    }

    public void register(View v) {
        if (!validateForm()) {
            return;
        }
        // Reached only after validation passes, so an invalid form never shows progress or sends a
        // request.
        showProgress(true);
        RegisterRequest request = new RegisterRequest(
                nameField.getText().toString(),
                emailField.getText().toString(),
                passwordField.getText().toString());
        authApi.register(request).enqueue(new AbstractCallback<User>(this) {
            @Override
            protected void handleSuccess(Response<User> response) {
                User user = response.body();
                // A null body leaves the user on this screen with no message; after the dashboard
                // starts, this activity is not finished.
                if (user != null) {
                    getApp().saveUser(user);
                    DashboardActivity.start(RegisterActivity.this);
                }
            }

            // Any other code, or a missing one, falls back to the general API error text.
            @Override
            protected void handleClientError(ErrorResponse response) {
                // Error code 100: the user already exists
                if (response.getCode() != null &&
                        response.getCode() == 100) {
                    snackbarHelper.showError(getRootView(), R.string.register_user_exists);
                } else {
                    snackbarHelper.showError(getRootView(), R.string.general_api_error);
                }
            }

            @Override
            protected void handleComplete(final Call<User> call) {
                // Puts the register button back once the request has completed.
                showProgress(false);
            }
        });
    }
}
