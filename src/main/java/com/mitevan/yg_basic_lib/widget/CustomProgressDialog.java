/*
 * Modal dialog that shows a message in the customprogressdialog layout, centered in its window.
 * The two-argument constructor applies the CustomProgressDialog style and makes the dialog
 * dismissable neither by the back key nor by outside touches.
 */
package com.mitevan.yg_basic_lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.R;

public class CustomProgressDialog extends Dialog {
	
	private Context context = null;
	
	public CustomProgressDialog(Context context, String strMessage){
		this(context, R.style.CustomProgressDialog, strMessage);
		this.context = context;
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}
	public CustomProgressDialog(Context context, int theme, String strMessage) {
        super(context, theme);
        this.setContentView(R.layout.customprogressdialog);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.context = context;
        TextView tvMsg = (TextView)this.findViewById(R.id.id_tv_loadingmsg);
        // If the layout has no id_tv_loadingmsg view, the message is not shown.
        if (tvMsg != null){
            tvMsg.setText(strMessage);
        }
    }

    /**
     * Only logs when the dialog window loses focus.
     */
    public void onWindowFocusChanged(boolean hasFocus){

        if (!hasFocus){
            Log.i("CustomProgressDialog", "CustomProgressDialog keyDown event");
        }
    }
}
