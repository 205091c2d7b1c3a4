/*
 * Shows a non-cancelable dialog with three text buttons and turns each click into an event code,
 * which is passed with the dialog to one registered listener. The layout is inflated and the
 * buttons are wired in onCreate, so the listener may be set before or after show(). A click while
 * no listener is set is dropped. Nothing here dismisses the dialog, so closing it is left to the
 * listener.
 */
package me.garbevo.money.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.garbevo.money.R;

public class AuthorizationDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView contactService,cancelBtn,okBtn;

    private OnAuthorizationListener onAuthorizationListener;

    public AuthorizationDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Each id maps to its own code from OnAuthorizationListener; a click on a view with any
        // other id sends nothing.
        int vid = v.getId();
        if(vid == R.id.contact_service)
        {
            if(onAuthorizationListener!=null)
            {
                onAuthorizationListener.onEvent(OnAuthorizationListener.CONTACT_SERVICE,this);
            }
        } else if(vid == R.id.cancel_btn)
        {
            if(onAuthorizationListener!=null)
            {
                onAuthorizationListener.onEvent(OnAuthorizationListener.CANCEL_AUTHOR,this);
            }
        } else if(vid == R.id.ok_btn)
        {
            if(onAuthorizationListener != null)
            {
                onAuthorizationListener.onEvent(OnAuthorizationListener.OK_AUTHOR,this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.authorization_dialog_layout,null);

        contactService = (TextView) view.findViewById(R.id.contact_service);
        cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        okBtn = (TextView) view.findViewById(R.id.ok_btn);

        contactService.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        setContentView(view);
        // The back key and outside taps cannot close the dialog, so it stays open until code
        // handling one of the events dismisses it.
        setCancelable(false);
    }

    public void setOnAuthorizationListener(OnAuthorizationListener onAuthorizationListener)
    {
        this.onAuthorizationListener = onAuthorizationListener;
    }

    /**
     * Codes 0, 1 and 2 arrive with the dialog instance, so one listener can serve several dialogs
     * and close the right one.
     */
    public interface OnAuthorizationListener
    {
        int CONTACT_SERVICE = 0;
        int CANCEL_AUTHOR = 1;
        int OK_AUTHOR = 2;

        void onEvent(int eventType,AuthorizationDialog dialog);
    }
}
