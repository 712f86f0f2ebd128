/*
 * Lets the signed-in user set a new password. The password and confirmation fields are checked,
 * then the profile API is called with the new password alone. On success any returned user is
 * saved on the app and the screen closes; client errors show the server's message in a snackbar. A
 * status view takes the place of the update button while the request runs.
 */
package com.zenlabex.bustracker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.ProfileApi;
import com.zenlabex.bustracker.api.model.ErrorResponse;
import com.zenlabex.bustracker.api.requests.UpdatePasswordRequest;
import com.zenlabex.bustracker.model.User;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;
import util.FormValidator;
import util.MessageNotifier;

public class UpdatePasswordActivity extends BaseToolbarActivity {

    @Inject
    ProfileApi profileApi;

    @Inject
    MessageNotifier snackbarHelper;

    EditText passwordField;
    EditText confirmPasswordField;
    View statusView;
    Button updateButton;
    String userId = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, UpdatePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_update_password;
    }

    /**
     * Shows either the status view or the update button, never both at once.
     */
    protected void showProgress(boolean enabled) {
        statusView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        updateButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs four checks in a fixed order and returns at the first failure: password required,
     * password format, confirmation required, then whether the two texts are equal. Only a
     * mismatch shows a snackbar instead of moving focus. Example: two valid but different entries
     * pass the first three checks, then the fourth shows validation_password_match.
     */
    protected boolean validateForm() {
        if (this.passwordField != null) {
            if (FormValidator.isRequired(this.passwordField, R.string.validation_password_required)) {
                this.passwordField.requestFocus();
                return false;
            }
            if (!FormValidator.isValidPassword(this.passwordField)) {
                this.passwordField.requestFocus();
                return false;
            }
        }

        if (this.confirmPasswordField != null) {
            if (FormValidator.isRequired(this.confirmPasswordField, R.string.validation_password_confirm_required)) {
                this.confirmPasswordField.requestFocus();
                return false;
            }
            if (!this.confirmPasswordField.getText().toString().equals(
                    this.passwordField.getText().toString())) {
                snackbarHelper.showError(
                        getRootView(),
                        R.string.validation_password_match);
                return false;
            }
        }

        // The keyboard is hidden only when every check passes, so it stays up while the user
        // corrects a field.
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
        this.statusView = findViewById(R.id.update_status);
        this.passwordField = (EditText) findViewById(R.id.password);
        this.confirmPasswordField = (EditText) findViewById(R.id.password_confirm);
        this.updateButton = (Button) findViewById(R.id.update_password_button);
        this.userId = getApp().getUserUuid();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Nothing is sent and no progress is shown while the form is invalid.
     */
    public void updatePassword(View view) {
        if (!validateForm()) {
            return;
        }
        showProgress(true);
        // The request carries only the new text of the password field; the confirmation is used
        // only in validation.
        UpdatePasswordRequest request = new UpdatePasswordRequest(passwordField.getText().toString());
        profileApi.updatePassword(request).enqueue(new AbstractCallback<User>(this) {
                    @Override
                    protected void handleSuccess(Response<User> response) {
                        // The screen is finished even when the body is null; only saving the user
                        // depends on the body.
                        if (response.body() != null) {
                            getApp().saveUser(response.body());
                        }
                        UpdatePasswordActivity.this.finish();
                    }

                    @Override
                    protected void handleClientError(ErrorResponse errorResponse) {
                        // The text comes from the server's error body, not from a string resource.
                        snackbarHelper.showError(getRootView(), errorResponse.getMessage());
                    }

                    @Override
                    protected void handleComplete(final Call<User> call) {
                        // Puts the update button back once the request has completed.
                        showProgress(false);
                    }
                }
        );
    }
}
