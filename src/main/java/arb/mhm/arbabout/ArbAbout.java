/*
 * Builds and shows a full-screen about dialog as soon as an ArbAbout is constructed, since both
 * constructors go straight to execute. execute inflates the layout, fills the version, company,
 * web and email fields according to the TAboutInfo value, and wires the buttons. The link texts
 * are read back from their TextViews when clicked, so each click uses whatever text was set. Every
 * failure, whether during setup or inside a button handler, goes to ArbGlobal.addError under the
 * same tag instead of being thrown.
 */
package arb.mhm.arbabout;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInternet;
import arb.mhm.arbstandard.ArbSystem;
import arb.mhm.arbstandard.R;

public class ArbAbout {

    /**
     * Holds the dialog built by the last execute call; the close button dismisses through this
     * field.
     */
    public Dialog dialog;

    /**
     * Shows the dialog with the rights text visible, the same as passing true to the
     * three-argument form.
     */
    public ArbAbout(final Context context, final TAboutInfo aboutInfo) {
        execute(context, aboutInfo, true);
    }

    public ArbAbout(final Context context, final TAboutInfo aboutInfo, boolean isShowGolden) {
        execute(context, aboutInfo, isShowGolden);
    }

    /**
     * Can be called again on the same object; it replaces dialog with a new one and does not
     * dismiss any earlier dialog.
     */
    public void execute(final Context context, final TAboutInfo aboutInfo, boolean isShowGolden) {
        try {
            dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

            dialog.setContentView(R.layout.ari_about);
            dialog.setTitle(R.string.arb_about);
            dialog.setCanceledOnTouchOutside(true);

            TextView textVersion = (TextView) dialog.findViewById(R.id.textVersion);
            // The version line is the localized label, a colon, a space and the name returned by
            // ArbSystem.getVersionName.
            textVersion.setText(context.getString(R.string.arb_version) + ": " + ArbSystem.getVersionName(context));

            TextView textCompany = (TextView) dialog.findViewById(R.id.textCompany);
            // For any other value, including null, company, web and email keep the text given in
            // the layout.
            if (aboutInfo == TAboutInfo.SmartEducation) {
                textCompany.setText("Example-Academy");
            } else if (aboutInfo == TAboutInfo.GoldenGames) {
                textCompany.setText("Example-Studio");
            }

            final TextView textWeb = (TextView) dialog.findViewById(R.id.textWeb);
            // The listener reads textWeb only when clicked, so it opens the address set just below
            // even though it is registered first.
            textWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArbInternet.openURL(context, textWeb.getText().toString());
                }
            });
            if (aboutInfo == TAboutInfo.SmartEducation) {
                textWeb.setText("www.example-academy.example");
            } else if (aboutInfo == TAboutInfo.GoldenGames) {
                textWeb.setText("www.example-studio.example");
            }

            final TextView textEmail = (TextView) dialog.findViewById(R.id.textEmail);
            if (aboutInfo == TAboutInfo.SmartEducation) {
                textEmail.setText("info@example-academy.example");
            } else if (aboutInfo == TAboutInfo.GoldenGames) {
                textEmail.setText("info@example-studio.example");
            }
            // INVISIBLE rather than GONE keeps the rights line's space, so the rest of the layout
            // does not shift.
            if (!isShowGolden) {
                View textRights = dialog.findViewById(R.id.textRights);
                textRights.setVisibility(View.INVISIBLE);
            }
            textEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArbInternet.sendEmail(context, textEmail.getText().toString());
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

            final Button buttonMoreApps = (Button) dialog.findViewById(R.id.buttonMoreApps);
            buttonMoreApps.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The developer name is chosen on each click from aboutInfo and appended
                        // to the store's developer-page address.
                        String nameApp = "";
                        if (aboutInfo == TAboutInfo.SmartEducation) {
                            nameApp = "Example Courses";
                        } else if (aboutInfo == TAboutInfo.GoldenGames) {
                            nameApp = "Example-Studio";
                        }

                        String url = "https://play.google.com/store/apps/developer?id=" + nameApp;
                        ArbInternet.openURL(context, url);
                    } catch (Exception e) {
                        ArbGlobal.addError("AriAbout", e);
                    }
                }
            });
            Button buttonRatingApps = (Button) dialog.findViewById(R.id.buttonRatingApps);
            buttonRatingApps.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        ArbInternet.reatingApp(context);
                    } catch (Exception e) {
                        ArbGlobal.addError("AriAbout", e);
                    }
                }
            });

            Button buttonShareApps = (Button) dialog.findViewById(R.id.buttonShareApps);
            buttonShareApps.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        ArbInternet.shareApp(context);
                    } catch (Exception e) {
                        ArbGlobal.addError("AriAbout", e);
                    }
                }
            });

            // More Apps is switched on only once ArbGlobal.indexRunApp reaches 6; below that the
            // button keeps the visibility the layout gives it.
            if (ArbGlobal.indexRunApp >= 6) {
                buttonMoreApps.setVisibility(View.VISIBLE);
            }
            // show is the last step, so the user never sees a half-filled dialog; an exception in
            // any earlier step skips it and nothing appears.
            dialog.show();
        } catch (Exception err) {
            ArbGlobal.addError("AriAbout", err);

        }
    }

    public enum TAboutInfo {
        GoldenGames,
        SmartEducation
    }
}
