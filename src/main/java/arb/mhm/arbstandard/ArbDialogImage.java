/*
 * Shows one image in a full-screen dialog built from the arb_dialog_image layout, taken from a
 * drawable resource ID or a Bitmap. The dialog is kept in a field so the inner close listener can
 * cancel it. IsViewClose must be set before Execute for the close icon to be hidden.
 */
package arb.mhm.arbstandard;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import arb.mhm.arbactivity.ArbCompatActivity;

public class ArbDialogImage {
    public boolean IsViewClose = true;
    private Dialog dialog;

    public void Execute(ArbCompatActivity activity, int ImageResId) {
        Execute(activity, ImageResId, null);
    }

    public void Execute(ArbCompatActivity activity, Bitmap ImageBitmap) {
        Execute(activity, 0, ImageBitmap);
    }

    /**
     * Does nothing when neither source is given; when both are given, the resource ID wins and the
     * bitmap is ignored. Tapping outside the content also cancels the dialog.
     */
    public void Execute(ArbCompatActivity activity, int ImageResId, Bitmap ImageBitmap) {
        if (ImageBitmap == null && ImageResId == 0) return;
        try {
            dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialog.setContentView(R.layout.arb_dialog_image); // setting Content view
            dialog.setTitle(activity.getString(R.string.arb_pictures));
            ImageView im_close = (ImageView) dialog.findViewById(R.id.imageClose);
            im_close.setOnClickListener(new close_click());
            if (!IsViewClose) {
                im_close.setVisibility(View.GONE);
            }
            ArbImageView img_show = (ArbImageView) dialog.findViewById(R.id.image_dialog);
            if (ImageResId != 0) {
                img_show.setImageResource(ImageResId);
            } else {
                img_show.setImageBitmap(ImageBitmap);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error006, e);
        }
    }

    /**
     * An inner, non-static class, so it reads the enclosing dialog field; after a second Execute,
     * every listener cancels the newer dialog.
     */
    public class close_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                dialog.cancel();
            } catch (Exception e) {
                ArbGlobal.addError(ArbMessage.Error006, e);
            }
        }
    }
}
