/*
 * Opens a dialog asking for a private field-trip code when the button is tapped. The OK button is
 * given no listener here; once the dialog is shown, CodeDialogShowListener swaps in its own click
 * handler, so the dialog stays open until a matching code is entered or Cancel is pressed.
 */
package com.zenlabex.bustracker.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zenlabex.bustracker.R;

class CodeButtonListener implements View.OnClickListener {

  final FieldTripsActivity activity;
  CodeButtonListener(FieldTripsActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    LayoutInflater inflater = LayoutInflater.from(activity);
    // The layout is inflated with no parent, so its root view must itself be the EditText or this
    // cast fails.
    EditText codeInput = (EditText) inflater.inflate(R.layout.dialog_field_trip_code, null);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
    builder.setTitle(R.string.field_trips_enter_code_title);
    builder.setView(codeInput);
    // Back press and outside taps cannot close the dialog, so Cancel or a valid code are the only
    // exits.
    builder.setCancelable(false);
    builder.setNegativeButton(R.string.alert_dialog_cancel, new CodeDialogCancelListener(this));
    builder.setPositiveButton(R.string.alert_dialog_ok, null);

    final AlertDialog dialog = builder.create();
    // The positive button only exists after show, so wiring it is deferred to the show listener.
    dialog.setOnShowListener(new CodeDialogShowListener(this, codeInput, dialog));
    dialog.show();
  }
}
