package com.meldalor.vpn.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.meldalor.vpn.R;
import com.meldalor.vpn.network.RetrofitClient;
import com.meldalor.vpn.service.ActionCallback;
import com.meldalor.vpn.storage.AppUtils;

/**
 * Base of every screen: its requests are tagged with the screen, and a loading dialog shows while
 * they run.
 */
public class BaseActivity extends Activity {

    private ProgressDialog loadingDialog;

    private final ActionCallback loadingCallback = new ActionCallback() {
        @Override
        public void onStart() {
            if (!isFinishing()) loadingDialog.show();
        }

        @Override
        public void onFinish() {
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        RetrofitClient.registerTag(this);
        // Set here too, as a screen may send requests from onCreate, before it is resumed.
        RetrofitClient.setLoadingListener(loadingCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RetrofitClient.setLoadingListener(loadingCallback);
    }

    @Override
    protected void onDestroy() {
        loadingDialog.dismiss();
        super.onDestroy();
    }

    protected void setupVersionText() {
        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText(AppUtils.getAppVersion(this));
    }
}
