/*
 * Base for the app's dialogs: subclasses add Rx subscriptions to a shared container, and every
 * dismiss disposes them before the dialog closes.
 */
package app.account.ui;

import android.app.Dialog;
import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;

public class BaseDialog extends Dialog {
    CompositeDisposable disposables = new CompositeDisposable();

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        disposables.dispose();
        super.dismiss();
    }
}
