/*
 * Shows a non-cancelable rating prompt as soon as it is constructed. OK calls
 * ArbInternet.reatingApp, Cancel only closes, and construction failures are logged with Error008.
 */
package arb.mhm.arbstandard;

import android.app.AlertDialog;
import android.content.DialogInterface;

import arb.mhm.arbactivity.ArbCompatActivity;

public class ArbRating {
    public ArbRating (final ArbCompatActivity act) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setMessage(R.string.arb_do_you_want_rating_program);
            // Back presses and outside taps do not close it, so one of the two buttons must be
            // chosen.
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.arb_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ArbInternet.reatingApp(act);

                }
            });

            // Empty handler: AlertDialog dismisses itself after any button press.
            builder.setNeutralButton(R.string.arb_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error008, e);
        }
    }
}
