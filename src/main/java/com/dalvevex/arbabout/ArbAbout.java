/*
 * Builds and shows a full-screen about dialog the moment an instance is constructed, since both
 * constructors call execute. execute inflates the layout, writes the app version, optionally hides
 * the rights text and wires the clicks. The web and email labels open whatever text they display
 * through ArbInternet.openURL, and the close button dismisses the shared dialog field. Any
 * exception during setup is logged through ArbGlobal.addError and not rethrown.
 */
package com.dalvevex.arbabout;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevex.arbstandard.ArbGlobal;
import com.dalvevex.arbstandard.ArbInternet;
import com.dalvevex.arbstandard.ArbSystem;
import com.dalvevex.arbstandard.R;

public class ArbAbout {
	public Dialog dialog;

	/**
	 * Shows the rights text by default.
	 */
	public ArbAbout(Context context) {
		execute(context, true);
	}

	public ArbAbout(Context context, boolean isRights) {
		execute(context, isRights);
	}

	public void execute(final Context context, boolean isRights) {
		try {
			dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
			dialog.setContentView(R.layout.ari_about);
			dialog.setTitle(R.string.arb_about);
			dialog.setCanceledOnTouchOutside(true);

			TextView textVersion = (TextView) dialog.findViewById(R.id.textVersion);
			textVersion.setText(context.getString(R.string.arb_version) + ": " + ArbSystem.getVersionName(context));

			// INVISIBLE rather than GONE keeps the rights line's space in the layout.
			if (!isRights) dialog.findViewById(R.id.textRights).setVisibility(View.INVISIBLE);

			final TextView textWeb = (TextView) dialog.findViewById(R.id.textWeb);
			textWeb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The URL is the label's displayed text, so the layout controls the link.
					ArbInternet.openURL(context, textWeb.getText().toString());
				}
			});
			final TextView textMail = (TextView) dialog.findViewById(R.id.textEmail);
			textMail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ArbInternet.openURL(context, textMail.getText().toString());
				}
			});

			Button buttonClose = (Button) dialog.findViewById(R.id.buttonClose);
			buttonClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						ArbGlobal.addError("AriAbout", e);
					}
				}
			});

			dialog.show();

		} catch (Exception e) {
			ArbGlobal.addError("AriAbout", e);
		}

	}
}
