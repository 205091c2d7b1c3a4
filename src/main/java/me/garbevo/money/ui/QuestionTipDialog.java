/*
 * Shows a non-cancelable two-button dialog and reports which button was pressed as code 0 or 1,
 * together with the dialog, to one registered listener. The content is built in onCreate, and the
 * dialog never closes itself, so the listener must dismiss it.
 */
package me.garbevo.money.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.garbevo.money.R;

public class QuestionTipDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView ignoreBtn,settingBtn;

    private OnQuestionListener onQuestionListener;

    public QuestionTipDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // A click on any other view id produces no event, and a click while no listener is set is
        // dropped.
        if(vid == R.id.ignore_btn)
        {
            if(onQuestionListener!=null)
            {
                onQuestionListener.onEvent(OnQuestionListener.IGNORE_EVENT,this);
            }
        } else if(vid == R.id.setting_btn)
        {
            if(onQuestionListener!=null)
            {
                onQuestionListener.onEvent(OnQuestionListener.SETTING_EVENT,this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.question_dialog_layout,null);

        ignoreBtn = (TextView) view.findViewById(R.id.ignore_btn);
        settingBtn = (TextView) view.findViewById(R.id.setting_btn);

        ignoreBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);

        setContentView(view);
        // The back key and outside taps are disabled, so only a listener's response can close the
        // dialog.
        setCancelable(false);
    }

    public void setOnQuestionListener(OnQuestionListener onQuestionListener)
    {
        this.onQuestionListener = onQuestionListener;
    }

    /**
     * The dialog argument lets the handler dismiss or reuse the exact instance that sent the
     * event.
     */
    public interface OnQuestionListener
    {
        int IGNORE_EVENT = 0;
        int SETTING_EVENT = 1;
        void onEvent(int event,QuestionTipDialog dialog);
    }
}
