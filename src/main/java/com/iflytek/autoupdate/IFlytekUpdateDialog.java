/*
 * Shows the update dialog for the UpdateInfo extra, resolving the layout, view ids and strings by
 * name through ResourceUtils. Confirming hands the same UpdateInfo to IFlytekDownloadService and
 * closes; cancelling just closes.
 */
package com.iflytek.autoupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.iflytek.autoupdate.util.ResourceUtils;

/**
 * 新版本提示框：版本、大小和更新说明，“立即更新”交给IFlytekDownloadService下载
 */
public class IFlytekUpdateDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils res = ResourceUtils.getInstance(this);
		final UpdateInfo info = (UpdateInfo) getIntent().getSerializableExtra(IFlytekUpdate.EXTRA_UPDATE_INFO);
		// The layout must be set before the findViewById calls below, which look up views inside
		// it.
		setContentView(res.getLayoutResId("iflytek_update_dialog"));
		setTitle(res.getStringResId("iflytek_update_title"));
		((TextView) findViewById(res.getIdResId("iflytek_update_version"))).setText(getString(
				res.getStringResId("iflytek_update_version"), info.getUpdateVersion(),
				Formatter.formatFileSize(this, info.getFileSize())));
		((TextView) findViewById(res.getIdResId("iflytek_update_notes"))).setText(info.getUpdateDetail());
		findViewById(res.getIdResId("iflytek_update_ok")).setOnClickListener(v -> {
			// Passed under the same extra key that the service reads in onStartCommand.
			startService(new Intent(this, IFlytekDownloadService.class).putExtra(IFlytekUpdate.EXTRA_UPDATE_INFO, info));
			finish();
		});
		findViewById(res.getIdResId("iflytek_update_cancel")).setOnClickListener(v -> finish());
	}
}
