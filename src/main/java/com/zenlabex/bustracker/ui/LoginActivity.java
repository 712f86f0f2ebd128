/*
 * Signs a user in with email and password, and sends password-reset requests. Both actions check
 * the email field first. Login also requires a password, hides the keyboard, swaps the button and
 * link for the progress view, and calls the auth API. On completion the form comes back; a
 * forbidden reply shows an error and refocuses the email field, and success saves the user and
 * opens the dashboard.
 */
package com.zenlabex.bustracker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.zenlabex.bustracker.api.requests.ForgotPasswordRequest;
import com.zenlabex.bustracker.api.requests.LoginRequest;
import com.zenlabex.bustracker.model.User;

import util.FormValidator;
import util.MessageNotifier;
import retrofit2.Call;
import retrofit2.Response;

import javax.inject.Inject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends BaseToolbarActivity {

  // UI references.
  private EditText emailField;
  private EditText passwordField;
  private View loginStatus;
  private Button loginButton;
  private TextView forgotPasswordLink;

  @Inject AuthenticationApi authApi;
  @Inject MessageNotifier notifier;

  /**
   * Shows the progress UI and hides the login form.
   */
  private void showProgress(final boolean show) {
    // true shows the progress view and hides the button and link; false reverses all three.
    loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
    loginButton.setVisibility(show ? View.GONE : View.VISIBLE);
    forgotPasswordLink.setVisibility(show ? View.GONE : View.VISIBLE);
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    // CLEAR_TASK with NEW_TASK starts a fresh task, so back cannot return to screens opened before
    // login.
    intent = intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_login;
  }

  public void attemptLogin() {
    if (!FormValidator.isValidEmail(emailField)) return;
    // A true result from isRequired stops the attempt, the opposite sense of isValidEmail above.
    if (FormValidator.isRequired(passwordField, R.string.validation_password_required)) return;

    // Store values at the time of the login attempt.
    String email = emailField.getText().toString();
    String password = passwordField.getText().toString();

    // hide keyboard
    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // getSystemService may return null, and with no focused view there is no window token to hide
    // the keyboard from.
    if (inputManager != null) {
      View focusView = getCurrentFocus();
      if (focusView != null) {
        inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
      }
    }
    showProgress(true);
    authApi.login(new LoginRequest(email, password)).enqueue(new AbstractCallback<User>(this) {
      @Override
      protected void handleComplete(Call<User> call) {
        showProgress(false);
      }
      @Override
      protected void handleForbidden(Response<User> response) {
        // A forbidden reply means the credentials were rejected; the progress view is hidden by
        // handleComplete.
        notifier.showMessage(getRootView(), R.string.login_invalid_message);
        emailField.requestFocus();
      }
      @Override
      protected void handleSuccess(Response<User> response) {
        User user = response.body();
        // A success with an empty body leaves the user on this screen with no message.
        if (user != null) {
          getApp().saveUser(user);
          DashboardActivity.start(LoginActivity.this);
        }
      }
    });
  }

  public void forgotPassword(View view) {
    if (!FormValidator.isValidEmail(emailField)) return;
    String email = emailField.getText().toString();
    // A not-found reply shows the invalid-email message, and success shows a confirmation; the
    // user stays on this screen in both cases.
    authApi.forgotPassword(new ForgotPasswordRequest(email)).enqueue(new AbstractCallback<Void>(this) {
      @Override
      protected void handleComplete(Call<Void> call) {
        showProgress(false);
      }
      @Override
      protected void handleNotFound(Response<Void> response) {
        notifier.showMessage(getRootView(), R.string.login_forgot_password_invalid);
      }
      @Override
      protected void handleSuccess(Response<Void> response) {
        notifier.showSuccessMessage(getRootView(), R.string.login_forgot_password_conf);
      }
    });
  }

  public void login(View view) {
    attemptLogin();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must run before any callback uses authApi or notifier.
    getApp().getComponent().inject(this);

    // Set up the login form.
    emailField = (EditText) findViewById(R.id.email);
    passwordField = (EditText) findViewById(R.id.password);
    passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // The keyboard's Done action on the password field submits like the button; returning true
        // consumes it.
        if (id == EditorInfo.IME_ACTION_DONE) {
          attemptLogin();
          return true;
        }
        return false;
      }
    });
    loginStatus = findViewById(R.id.login_status);
    loginButton = (Button) findViewById(R.id.login_button);
    forgotPasswordLink = (TextView) findViewById(R.id.forgot_password);
    forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        forgotPassword(v);
      }
    });
  }
}
