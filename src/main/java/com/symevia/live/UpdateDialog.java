package com.symevia.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.symevia.live.bean.VerInfo;

import java.io.File;

/**
 * Offers a downloaded update: its title, version name and notes; confirm installs it, cancel closes it.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    public VerInfo info;
    public TextView titleText;
    public TextView versionText;
    public TextView descText;
    public Button confirmButton;
    public Button cancelButton;

    public UpdateDialog(Context context, int theme, VerInfo info) {
        super(context, theme);
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_update);
        titleText = (TextView) findViewById(R.id.update_title);
        versionText = (TextView) findViewById(R.id.update_version);
        descText = (TextView) findViewById(R.id.update_desc);
        confirmButton = (Button) findViewById(R.id.update_confirm);
        cancelButton = (Button) findViewById(R.id.update_cancel);
        titleText.setText(info.getTitle());
        versionText.setText(info.getVername());
        if (info.getDesc() != null) {
            // Notes are joined one per line. With no notes, the layout's own text stays.
            descText.setText(TextUtils.join("\n", info.getDesc()));
        }
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Focus starts on confirm, so a remote's OK installs at once.
        confirmButton.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // Either button closes the dialog; only confirm installs first.
        if (view == confirmButton) {
            install();
        }
        dismiss();
    }

    /**
     * Hands the downloaded file to the package installer, as a content:// Uri of the app's FileProvider.
     */
    public void install() {
        // The authority must match the provider declared in the manifest, and the file must lie
        // under its configured roots. Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(info.getInstallPath()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri. NEW_TASK is needed because the
        // context may not be an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
