/*
 * Constructing an instance immediately shows the given message as a long Android toast.
 */
package com.utility;

import android.content.Context;
import android.widget.Toast;

public class ViewToastMsg {
    public ViewToastMsg(Context context,String message) {
        Toast.makeText(context,message, Toast.LENGTH_LONG).show();
    }
}
