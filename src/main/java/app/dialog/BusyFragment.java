/*
 * Creates a ProgressDialog from a message kept in the fragment arguments, so the message is still
 * there when the fragment is recreated.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Modal progress dialog with a message, shown while the activity is busy.
 */
public class BusyFragment extends DialogFragment {
    private static final String ARG_MESSAGE = "message";

    public static BusyFragment newInstance(String message) {
        BusyFragment fragment = new BusyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        // Neither the back key nor a tap outside closes it; only a dismissal from code does.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setMessage(requireArguments().getString(ARG_MESSAGE));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
