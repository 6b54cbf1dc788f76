package app.account.ui;

import android.app.Dialog;
import android.content.Context;

import b5.a_2;

public class BaseDialog extends Dialog {
    a_2 disposables = new a_2();

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Disposes the holder first, so anything registered in it ends with the dialog.
        disposables.dispose();
        super.dismiss();
    }
}
