/*
 * Progress dialog that keeps the context it was built with and adds no other behaviour.
 */
package cn.qualefen.android;

import android.app.ProgressDialog;
import android.content.Context;

public class UpgradeDialog extends ProgressDialog {
    
    private final String TAG =  "UpgradeDialog";
    private Context mContext = null;
    public UpgradeDialog(Context context) {
        super(context);
        mContext = context;
        mContext.getPackageName();
        
    }

}
