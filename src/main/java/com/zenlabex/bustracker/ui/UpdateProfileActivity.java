/*
 * Edits the signed-in user's name and email. The fields are prefilled from values the app holds,
 * checked, and sent to the profile API as an update request. On success any returned user replaces
 * the stored one and the screen closes; client errors show the server's message. The progress view
 * and the update button take turns while the request runs, and pausing always shows the button
 * again.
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
import com.zenlabex.bustracker.api.requests.UpdateUserRequest;
import com.zenlabex.bustracker.model.User;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;
import util.FormValidator;
import util.MessageNotifier;

public class UpdateProfileActivity extends BaseToolbarActivity {

    @Inject
    ProfileApi profileApi;

    @Inject
    MessageNotifier snackbarHelper;

    EditText emailField;
    EditText nameField;
    View statusView;
    Button updateButton;
    String userId = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, UpdateProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_update_profile;
    }

    /**
     * Shows either the status view or the update button, never both at once.
     */
    protected void showProgress(boolean enabled) {
        statusView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        updateButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Email is checked first and name only if email passed, so at most one field gets focus on
     * failure; a true result from isRequired marks the name as missing. When both pass, the soft
     * keyboard is hidden.
     */
    protected boolean validateForm() {
        View errorField = null;

        if (emailField != null && !FormValidator.isValidEmail(emailField)) {
            errorField = emailField;
        }

        if (errorField == null && nameField != null && FormValidator.isRequired(nameField, R.string.validation_name_required)) {
            errorField = nameField;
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
        this.statusView = findViewById(R.id.update_status);
        emailField = (EditText) findViewById(R.id.email);
        // Because the fields are prefilled from the app's stored email and name, an untouched form
        // sends the current values again.
        emailField.setText(getApp().getEmail());
        nameField = (EditText) findViewById(R.id.name);
        nameField.setText(getApp().getName());
        // showProgress relies on both statusView and this button being found here.
        updateButton = (Button) findViewById(R.id.update_password_button);
        userId = getApp().getUserUuid();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Resetting progress on pause means the button shows again on return, even if a request was
     * still running.
     */
    @Override
    public void onPause() {
        super.onPause();
        showProgress(false);
    }

    /**
     * Nothing is sent when validation fails; otherwise the name and email are read after
     * validation and placed in the request.
     */
    public void update(View view) {
        if (!validateForm()) {
            return;
        }
        showProgress(true);
        UpdateUserRequest request = new UpdateUserRequest(
                nameField.getText().toString(),
                emailField.getText().toString());
        profileApi.updateUser(request).enqueue(new AbstractCallback<User>(this) {
                    @Override
                    protected void handleSuccess(Response<User> response) {
                        // The screen is finished even when the body is null; only saving the user
                        // depends on the body.
                        if (response.body() != null) {
                            getApp().saveUser(response.body());
                        }
                        UpdateProfileActivity.this.finish();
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
