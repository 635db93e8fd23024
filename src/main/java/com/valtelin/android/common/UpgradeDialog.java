/*
 * Builds a dialog that asks the user to upgrade and offers to open a Market search for the given
 * package, using either the default text or a caller-supplied message. The positive button fires a
 * VIEW intent. If no activity can handle that intent, an error dialog is shown instead.
 */
package com.valtelin.android.common;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class UpgradeDialog extends AlertDialog.Builder {
	public static final String DEFAULT_MESSAGE = "You're using the free version of this app. Upgrade to the paid version to remove the ads and support continued development!";
	public UpgradeDialog(final String pkgName, final Context context) {
		this(pkgName, DEFAULT_MESSAGE, context);
	}
	
	public UpgradeDialog(final String pkgName, final String message, final Context context) {
		super(context);
		setTitle("Upgrade to Premium Version?");
		setMessage(message);
		setPositiveButton("Go to Market", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// To open the Android Market
				Intent i = new Intent("android.intent.action.VIEW");
				i.setData(Uri.parse("market://search?q=pname:" + pkgName));
				try {
					context.startActivity(i);
				} catch (ActivityNotFoundException e) {
					// The one-argument constructor starts with an empty message, so the text set
					// on the next line replaces it before the dialog is shown.
					ErrorDialog ed = new ErrorDialog(context);
					ed.setMessage("You don't have the marketplace installed.");
					ed.show();
				}
			}
		});
		setNegativeButton("Cancel", null);
	}
}
