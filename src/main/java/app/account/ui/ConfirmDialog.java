/*
 * Message dialog whose positive and negative buttons both just dismiss it; the layout is inflated
 * and bound in onCreate, so the views exist only once the dialog is shown.
 */
package app.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;

public class ConfirmDialog extends BaseDialog {

    private Button negativeButton, positiveButton, extraButton;
    private TextView messageView;
    public ConfirmDialog(Context context) {
        super(context);
    }

    private void bindViews() {
        messageView = findViewById(R.id.message);
        positiveButton = findViewById(R.id.positive);
        negativeButton =findViewById(R.id.negative);
        extraButton =findViewById(R.id.extra);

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_dialog);
        bindViews();

        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }
}
