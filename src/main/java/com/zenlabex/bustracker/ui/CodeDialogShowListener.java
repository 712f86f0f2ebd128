/*
 * Runs once the code dialog is on screen and attaches the confirm listener to its OK button; that
 * listener reads the field, dialog and button listener kept here.
 */
package com.zenlabex.bustracker.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class CodeDialogShowListener implements DialogInterface.OnShowListener {

  final AlertDialog dialog;
  final EditText codeField;
  final CodeButtonListener buttonListener;
  CodeDialogShowListener(CodeButtonListener buttonListener, EditText codeField, AlertDialog dialog) {
    super();
    this.buttonListener = buttonListener;
    this.codeField = codeField;
    this.dialog = dialog;
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    AlertDialog alertDialog = (AlertDialog) dialogInterface;
    // getButton only returns the button after the dialog has been shown, which is why this is done
    // on show.
    Button confirm = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    confirm.setOnClickListener(new CodeDialogConfirmListener(this));
  }
}
