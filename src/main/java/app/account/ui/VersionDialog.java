/*
 * Shows the current and latest version, a scrollable change description, an optional tip, and
 * update and cancel buttons. Every setter works on views looked up in onCreate, so callers must
 * create or show the dialog before calling them. The dialog attaches no button actions of its own;
 * both buttons act only through listeners the caller sets.
 */
package app.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasaren.newfiveseven.R;

public class VersionDialog extends BaseDialog {

    private Button cancelButton;
    private Button updateButton;
    private TextView contentView;
    private TextView tipView;
    private TextView currentVersionView;
    private TextView latestVersionView;


    public VersionDialog(Context context) {
        super(context);
    }

    private void initViews() {
        cancelButton = findViewById(R.id.dvBTN_canel);
        updateButton = findViewById(R.id.dvBTN_update);
        tipView = findViewById(R.id.dv_tipTv);
        contentView = findViewById(R.id.dv_contentTv);
        currentVersionView = findViewById(R.id.dv_TvOldVersion);
        latestVersionView = findViewById(R.id.dv_TvLatestVersion);

        // Lets long release notes scroll inside the text view.
        contentView.setMovementMethod(new ScrollingMovementMethod());
    }



    public void setUpdateListener(View.OnClickListener listener){
        updateButton.setOnClickListener(listener);
    }


    public void setCancelListener(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
    }


    public void hideUpdateButton(){
        // GONE takes the button out of the layout, so it no longer uses any space.
        updateButton.setVisibility(View.GONE);
    }


    public void setUpdateText(String text) {
        updateButton.setText(text);
    }


    public void setCancelText(String text) {
        cancelButton.setText(text);
    }


    public void setCurrentVersion(String version) {
        // Puts a fixed label before the version text; the latest-version setter does the same.
        currentVersionView.setText("当前版本:" + version);
    }

    public void setLatestVersion(String version) {
        latestVersionView.setText("最新版本:" + version);
    }


    public void setContent(String text) {
        contentView.setText(text);
    }


    public void alignContentLeft(){
        contentView.setGravity(Gravity.LEFT);
    }


    public void showTip(String text) {
        // The tip stays hidden until this is called.
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(text);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version);
        initViews();
    }
}
