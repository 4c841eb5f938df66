/*
 * Builds an about dialog with the app name, the icon and a message formatted with the installed
 * version name, and tells the hosting activity to navigate when OK is pressed. The host is picked
 * up in onAttach and read by the OK listener.
 */
package net.galnelix.figurine.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.galnelix.figurine.R;
import net.galnelix.figurine.listener.NavigationListener;

public class InfoDialogFragment extends DialogFragment {
  NavigationListener host;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Activities that don't implement NavigationListener leave host null, which the OK listener
    // checks.
    if (activity instanceof NavigationListener) {
      this.host = (NavigationListener) activity;
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Activity activity = getActivity();
    LayoutInflater inflater = activity.getLayoutInflater();
    // No parent is passed because the view becomes the dialog's content.
    @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.info, null);

    // Shown in the message if the package lookup throws.
    String versionName = "?";
    try {
      PackageManager packageManager = getActivity().getPackageManager();
      versionName = packageManager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // nothing to do
    }

    TextView message = (TextView) view.findViewById(R.id.infoMessage);
    message.setText(getString(R.string.info_message, versionName));

    return new AlertDialog.Builder(activity)
      .setPositiveButton(android.R.string.ok, new InfoDialogOkListener(this))
      .setTitle(R.string.app_name)
      .setIcon(R.drawable.ic_launcher)
      .setView(view)
      .create();
  }
}
