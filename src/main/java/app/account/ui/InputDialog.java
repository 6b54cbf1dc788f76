/*
 * Asks for a whole number and shows a hint that names the limit. Callers set the confirm listener
 * after the dialog is created and read the entered value through getInputValue.
 */
package app.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaren.newfiveseven.R;

public class InputDialog extends BaseDialog {
    private Button confirmButton;
    private EditText inputView;
    private TextView hintView;
    private Context context;
    private int defaultValue;
    private int limit;

    public InputDialog(Context context,int defaultValue, int limit) {
        super(context);
        this.context = context;
        this.defaultValue = defaultValue;
        this.limit = limit;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // Works only after onCreate, because the button is looked up there; before that
        // confirmButton is null.
        confirmButton.setOnClickListener(listener);
    }

    public int getInputValue(){
        // Empty input yields defaultValue; any other text is parsed, and non-numeric text throws
        // NumberFormatException.
        int num = defaultValue;
        String speed = inputView.getText().toString();
        if(!speed.isEmpty()){
            num = Integer.parseInt(speed);
        }
        return num;
    }

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_limit);
        confirmButton = findViewById(R.id.dlg_btn_confirm);
        inputView = findViewById(R.id.ildET_input);
        hintView  = findViewById(R.id.ildTv_hint);
        // The limit is passed as text into the string resource's format argument.
        String text = context.getResources().getString(R.string.nas_input_notice,String.valueOf(limit));
        hintView.setText(text);
    }

}
