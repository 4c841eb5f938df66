/*
 * On OK, notifies the dialog's host when one was attached, then dismisses the dialog in either
 * case.
 */
package net.galnelix.figurine.fragments;

import android.content.DialogInterface;

class InfoDialogOkListener implements DialogInterface.OnClickListener {
  final InfoDialogFragment dialog;

  InfoDialogOkListener(InfoDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    if (dialog.host != null) {
      dialog.host.onNavigate();
    }
    dialog.dismiss();
  }
}
