/*
 * Handles OK in the code dialog. A blank field is ignored. Otherwise the code is looked up in the
 * trips screen's code map: an unknown code marks the field with an error and keeps the dialog
 * open, and a known one opens that trip and closes the dialog.
 */
package com.zenlabex.bustracker.ui;

import android.view.View;
import android.widget.EditText;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.model.FieldTrip;

import util.FormValidator;

class CodeDialogConfirmListener implements View.OnClickListener {

  final CodeDialogShowListener showListener;
  CodeDialogConfirmListener(CodeDialogShowListener showListener) {
    super();
    this.showListener = showListener;
  }

  @Override
  public void onClick(View v) {
    if (showListener.codeField != null) {
      if (FormValidator.isBlank(showListener.codeField)) return;
      // The map keys were upper-cased when stored, so upper-casing the input makes the match
      // case-insensitive; for example "ab12" finds the trip stored under "AB12".
      FieldTrip fieldTrip = showListener.buttonListener.activity.tripsByCode.get(showListener.codeField.getText().toString().toUpperCase());
      if (fieldTrip == null) {
        showListener.codeField.setError(showListener.buttonListener.activity.getString(R.string.field_trips_code_invalid));
        showListener.codeField.requestFocus();
      } else {
        FieldTripActivity.start(showListener.buttonListener.activity, fieldTrip);
        showListener.dialog.dismiss();
      }
    }
  }
}
