package util;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlabex.bustracker.R;

/**
 * Form checks that put their message on the field that fails them.
 */
public final class FormValidator {
    private static final int MIN_PASSWORD_LENGTH = 6;

    private FormValidator() {
    }

    public static boolean isBlank(EditText field) {
        return TextUtils.isEmpty(field.getText().toString().trim());
    }

    /**
     * True when the field is blank; the field then shows the given message and takes the focus.
     */
    public static boolean isRequired(EditText field, int messageId) {
        if (isBlank(field)) {
            field.setError(field.getContext().getString(messageId));
            field.requestFocus();
            return true;
        }
        field.setError(null);
        return false;
    }

    public static boolean isValidEmail(EditText field) {
        if (isRequired(field, R.string.validation_email_required)) {
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches()) {
            field.setError(field.getContext().getString(R.string.validation_email_invalid));
            field.requestFocus();
            return false;
        }
        return true;
    }

    public static boolean isValidPassword(EditText field) {
        if (field.getText().length() < MIN_PASSWORD_LENGTH) {
            field.setError(field.getContext().getString(R.string.validation_password_invalid, MIN_PASSWORD_LENGTH));
            field.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Puts the message on the spinner's selected view, where a spinner shows its error.
     */
    public static void showSpinnerError(Spinner spinner, int messageId) {
        if (spinner.getSelectedView() instanceof TextView) {
            ((TextView) spinner.getSelectedView()).setError(spinner.getContext().getString(messageId));
        }
        spinner.requestFocus();
    }
}
