/*
 * Handles the Cancel button of the field-trip code dialog by dismissing it, leaving the trips
 * screen unchanged.
 */
package com.zenlabex.bustracker.ui;

import android.content.DialogInterface;

class CodeDialogCancelListener implements DialogInterface.OnClickListener {

  final CodeButtonListener buttonListener;
  CodeDialogCancelListener(CodeButtonListener buttonListener) {
    super();
    this.buttonListener = buttonListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
