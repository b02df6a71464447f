/*
 * Shows a centred, full-width confirmation dialog from a layout with a title, a message and two
 * text buttons. Each button handler calls an optional DialogListener with the tapped view and the
 * dialog, then dismisses. The constructor gives the right button a localised cancel label and no
 * callback, so by default it just closes the dialog; the left button gets its handler only from
 * setLeftBtnListener. holdDismiss shows the dialog and starts a countdown that dismisses it when
 * time runs out.
 */
package com.calnoto.ulive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.calnoto.ulive.R;

import java.io.Serializable;

/**
 * 定制Dialog
 */
public class CustomDialog extends Dialog
{

	public interface DialogListener
	{

		public void doClickButton(TextView textView, CustomDialog customdialog);		
	}
	
    private TextView title;
    private TextView messageText;
    private TextView cancelBtn;
    private TextView okBtn;

    public CustomDialog(Context context)
    {
        super(context, R.style.CustomProgressDialog);
        // The content view must be set before the findViewById lookups below, otherwise they would
        // not find the layout's views.
        setContentView(R.layout.dialog_layout);
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        // The back key can close the dialog, but a tap outside it cannot.
        setCanceledOnTouchOutside(false);
        title = (TextView)findViewById(R.id.dialog_title);
        messageText = (TextView)findViewById(R.id.dialog_context);
        cancelBtn = (TextView)findViewById(R.id.dialog_cancel);
        okBtn = (TextView)findViewById(R.id.dialog_sure);
        // This default can be replaced by a later call with a real listener.
        setRightBtnListener(context.getResources().getString(R.string.cancel), null);
    }

    public void setTitle(String message)
    {
        title.setText(message);
    }

    public void setMessage(String message)
    {
        messageText.setText(message);
    }

    public void setRightBtnListener(String name, final DialogListener listener)
    {
        cancelBtn.setText(name);
        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v)
            {
                // The callback runs while the dialog is still showing. A null listener just closes
                // the dialog.
                if(listener != null)
                    listener.doClickButton(cancelBtn, CustomDialog.this);
                dismiss();
            }

        });
    }

    public void setLeftBtnListener(String name, final DialogListener listener)
    {
        okBtn.setText(name);
        okBtn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v)
            {
                if(listener != null)
                    listener.doClickButton(okBtn, CustomDialog.this);
                dismiss();
            }
        });
    }

    public void setLeftBtnColor(int color)
    {
        okBtn.setTextColor(color);
    }

    public void setRightBtnColor(int color)
    {
        cancelBtn.setTextColor(color);
    }

    /**
     * For example, 3 seconds becomes a 3000 ms countdown, and the dialog closes about three
     * seconds after it appears.
     */
    public void holdDismiss(int seconds)
    {
        show();
        (new HoldTimer(seconds)).start();
    }

    class HoldTimer extends CountDownTimer implements Serializable
    {

        private static final long serialVersionUID = 1L;

        public HoldTimer(int count)
        {
            // The tick interval does not matter because onTick does nothing; only the total time
            // is used.
            super(count * 1000L, 1000L);
        }

        public void onFinish()
        {
            // Inside this inner class, cancel() is the timer's own cancel, not the dialog's.
            // dismiss() belongs to the enclosing CustomDialog, because CountDownTimer has no
            // dismiss method.
            cancel();
            dismiss();
        }

        public void onTick(long l)
        {
        }
    }
}
