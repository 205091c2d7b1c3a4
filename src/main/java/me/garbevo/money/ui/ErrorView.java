/*
 * Inflates an error layout into this view and forwards clicks on its refresh button to one
 * optional listener. All four constructors call the same init, which wires the button, so clicks
 * can be reported as soon as the view is constructed. When no listener is set, a click is ignored.
 */
package me.garbevo.money.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garbevo.money.R;

public class ErrorView extends LinearLayout implements View.OnClickListener{

    private TextView refresh_btn;

    /**
     * Holds at most one listener: setting another replaces it, and setting null turns the callback
     * off.
     */
    private onErrorClickListener onErrorClickListener;

    private Context mContext;

    public ErrorView(Context context) {
        super(context);
        init(context,null);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        // Passing this as the root attaches the inflated layout directly to this view, so the
        // findViewById call below searches it.
        LayoutInflater.from(mContext).inflate(R.layout.error_layout,this);

        refresh_btn = (TextView) findViewById(R.id.refresh_btn);

        refresh_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == R.id.refresh_btn)
        {
            if(onErrorClickListener !=null)
            {
                onErrorClickListener.onErrorClick();
            }
        }
    }

    public void setOnErrorClickListener(onErrorClickListener onErrorClickListener)
    {
        this.onErrorClickListener = onErrorClickListener;
    }

    /**
     * The single callback carries no arguments, so the owner decides what a retry means and which
     * view to reload.
     */
    public interface onErrorClickListener
    {
        void onErrorClick();
    }
    public ErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }
}
