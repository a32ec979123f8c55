package com.obvobex.epiroc;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvobex.epiroc.utils.StringUtils;
import com.obvobex.epiroc.widget.LoadingDialog;

/**
 * Base of every screen: the activity as {@link #ctx}, the location service, the loading dialog
 * and the update prompt.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context ctx;
    protected LocationService locationService;

    /** Non-null from showLoading() until hideLoading(). */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ctx = this;
        super.onCreate(savedInstanceState);
        locationService = new LocationService(this);
    }

    /** The permissions MainActivity asks for: locating starts once they are answered. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        locationService.start();
    }

    /**
     * Shows the loading dialog; does nothing while it is already shown.
     */
    protected void showLoading() {
        if (isLoading()) {
            return;
        }
        mLoadingDialog = new LoadingDialog();
        mLoadingDialog.show(getSupportFragmentManager());
    }

    protected void hideLoading() {
        if (mLoadingDialog == null) {
            return;
        }
        mLoadingDialog.dismissAllowingStateLoss();
        mLoadingDialog = null;
    }

    /**
     * True from showLoading() until hideLoading(), even before the dialog's fragment is added.
     */
    protected boolean isLoading() {
        return mLoadingDialog != null;
    }

    /**
     * The update prompt. "1" in foced makes the update forced: the dialog then cannot be
     * dismissed and has no later button, and opening the download address leaves it showing.
     */
    protected void createUIData(final String url, String info, String foced, String version) {
        final boolean forced = "1".equals(foced);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.update_title, StringUtils.defaultEmptyString(version)))
                .setMessage(info)
                .setCancelable(!forced)
                .setPositiveButton(R.string.update_now, null);
        if (!forced) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!forced);
        dialog.show();
        // Set after show() so the button does not dismiss a forced dialog on its own.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownload(url);
                if (!forced) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void openDownload(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
