/*
 * A plain dialog subclass whose protected constructor allows creation only from subclasses or this
 * package.
 */
package com.dalvevex.arbstandard;

import android.app.AlertDialog;
import android.content.Context;

public class ArbAlertDialog extends AlertDialog {
    protected ArbAlertDialog(Context context){
        super(context);
    }
}
