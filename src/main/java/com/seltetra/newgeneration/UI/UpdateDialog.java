/*
 * Shows an AppUpdate in a themed two-button dialog. On the update choice, it hands the package
 * address to UpdateService as the "apkUrl" extra. Both buttons share one click handler, and both
 * end by dismissing the dialog.
 */
package com.seltetra.newgeneration.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.beans.AppUpdate;
import com.seltetra.newgeneration.service.UpdateService;

/**
 * Tells of a new version: its name and what changed. "立即更新" downloads it through UpdateService,
 * "以后再说" only closes.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * Read only in onCreate, where a null value would throw on getVersion(). All three of its
     * fields are used.
     */
    private final AppUpdate appUpdate;

    public UpdateDialog(Context context, AppUpdate appUpdate) {
        super(context, R.style.DialogTheme);
        this.appUpdate = appUpdate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_public2);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText("发现新版本 " + appUpdate.getVersion());
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(appUpdate.getContent());
        TextView later = findViewById(R.id.tv_dialog_click1);
        TextView update = findViewById(R.id.tv_dialog_click2);
        later.setText("以后再说");
        update.setText("立即更新");
        later.setOnClickListener(this);
        update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_dialog_click2 starts the download. Any other view, including tv_dialog_click1,
        // falls through to dismiss().
        if (v.getId() == R.id.tv_dialog_click2) {
            Intent intent = new Intent(getContext(), UpdateService.class);
            intent.putExtra("apkUrl", appUpdate.getDownloadUrl());
            // The service is started from the dialog's context, so the download is not tied to the
            // dialog staying open.
            getContext().startService(intent);
        }
        dismiss();
    }
}
