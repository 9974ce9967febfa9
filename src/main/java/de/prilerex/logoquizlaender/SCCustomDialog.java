/*
 * Title-less alert dialog with a header and a message. By default it shows one long button that
 * closes it. If setYesNo was called, it shows left and right buttons instead. The left button
 * calls the ReinstallDB listener, and every button click dismisses the dialog.
 */
package de.prilerex.logoquizlaender;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SCCustomDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public ImageButton yes;
    String title, message;
    boolean isYesNo;
    ReinstallDB listener;


    public SCCustomDialog(Activity activity, String title, String message) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sc_alert);
        yes = (ImageButton) findViewById(R.id.bLong);
        yes.setOnClickListener(this);
        findViewById(R.id.rlLong).setVisibility(View.VISIBLE);
        RelativeLayout rlDialog = (RelativeLayout) findViewById(R.id.rlDialog);
        rlDialog.setBackgroundColor(Color.TRANSPARENT);
        TextView lMessage = (TextView) findViewById(R.id.lMessage);
        TextView lHeader = (TextView) findViewById(R.id.lHeader);
        lHeader.setText(title);
        lMessage.setText(message);
        // isYesNo is read when the dialog is created, so setYesNo must be called before the dialog
        // is first shown.
        if (isYesNo) {
            findViewById(R.id.rlLong).setVisibility(View.INVISIBLE);
            findViewById(R.id.rlRight).setVisibility(View.VISIBLE);
            findViewById(R.id.rlLeft).setVisibility(View.VISIBLE);
            findViewById(R.id.bRight).setOnClickListener(this);
            findViewById(R.id.bLeft).setOnClickListener(this);
        }
    }

    /**
     * Also switches the layout to two buttons, with listener handling the left one.
     */
    public void setYesNo(ReinstallDB listener) {
        this.listener = listener;
        isYesNo = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bLong:
                dismiss();
                break;
            case R.id.bLeft:
                // Reached only in yes/no mode, because bLeft gets this click listener only then,
                // so listener has been set.
                listener.onReinstallDB();
                dismiss();
                break;
            case R.id.bRight:
                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }

}
