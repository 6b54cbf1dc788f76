/*
 * Two-button prompt dialog whose views are created in onCreate, which runs during show(); until
 * then the button and message fields are null. Setters wrapped in try/catch do nothing before
 * that, while the text setters would throw.
 */
package app.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;

public class PromptDialog extends Dialog {

    private Button negativeButton, positiveButton;
    private TextView messageView;
    public PromptDialog(Context context) {
        super(context);
    }

    private void bindViews() {
        messageView = findViewById(R.id.message);
        positiveButton =findViewById(R.id.positive);
        negativeButton =findViewById(R.id.negative);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public static PromptDialog showMessage(Context context, int stringId) {
        PromptDialog dialog = new PromptDialog(context);
        dialog.show();
        // Set after show() because messageView is only bound once onCreate has run.
        dialog.setMessage(context.getString(stringId));
        return dialog;
    }
    /**
     * Replaces the default dismiss handler, so the positive button closes the dialog only if the
     * new listener does; before show() the listener is dropped.
     */
    public void setPositiveListener(View.OnClickListener l){
        try {
            positiveButton.setOnClickListener(l);
        }
        catch (Exception ex) {

        }
    }

    public void setDismissListener(final DialogInterface.OnDismissListener l){
        try {
            setOnDismissListener(l);
        }
        catch (Exception ex) {

        }
    }


    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setNegativeVisibility(int visibility) {
        // Null-checked, so a call before show() is ignored.
        if (negativeButton != null) negativeButton.setVisibility(visibility);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setMessage(String text) {
        try {
            messageView.setText(text);
        }
        catch (Exception ex) {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog1);
        bindViews();
    }
}
