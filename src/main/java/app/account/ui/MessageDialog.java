/*
 * Shows a message with confirm and cancel buttons. Cancel dismisses the dialog, and confirm runs
 * whatever listener the caller sets once the dialog has been created.
 */
package app.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasaren.newfiveseven.R;

public class MessageDialog extends BaseDialog {
    private Button cancelButton;
    private Button confirmButton;
    private TextView messageView;
    /**
     * Null when the one-argument constructor is used, which leaves the layout's own text in place.
     */
    private String message;

    public MessageDialog(Context context) {
        super(context);
    }

    private void initViews() {
        messageView = findViewById(R.id.dlg_tv_message);
        confirmButton = findViewById(R.id.dlg_btn_confirm);
        cancelButton = findViewById(R.id.dlg_btn_cancel);
        cancelButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }

    public void setConfirmListener(View.OnClickListener listener){
        // Requires onCreate to have run, because confirmButton is looked up there.
        confirmButton.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        initViews();
        if(message != null)
            messageView.setText(message);
    }

    public MessageDialog(Context context, String message) {
        super(context);
        this.message = message;

    }
}
