/*
 * Takes a new password and its confirmation and rejects an empty or mismatched pair with a toast.
 * Otherwise it asks AccountService.changePassword to apply the password. Success shows the
 * returned message and closes the screen; failure shows it and leaves the form open.
 */
package com.meldalor.vpn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldalor.vpn.R;
import com.meldalor.vpn.service.AccountService;
import com.meldalor.vpn.service.ResultCallback;

public class ResetActivity extends BaseActivity {

  @BindView(R.id.etNewPsw)
  EditText etNewPsw;
  @BindView(R.id.etConfirmPsw)
  EditText etConfirmPsw;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reset);
    ButterKnife.bind(this);
    setupVersionText();
  }


  @OnClick({R.id.ivBack, R.id.tvCommit})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ivBack:
        finish();
        break;
      case R.id.tvCommit:
        // Both values are trimmed, so surrounding spaces are neither part of the password nor a
        // cause of mismatch.
        String newPsw = etNewPsw.getText().toString().trim();
        String confirm = etConfirmPsw.getText().toString().trim();
        if (newPsw.equals("")) {
          Toast.makeText(this, getString(R.string.new_password_empty_hint), Toast.LENGTH_SHORT).show();
          return;
        }
        // Since the new password is known to be non-empty here, an empty confirmation always fails
        // this check.
        if (!newPsw.equals(confirm)) {
          Toast.makeText(this, getString(R.string.password_different_hint), Toast.LENGTH_SHORT).show();
          return;
        }
        new AccountService(this).changePassword(newPsw, new ResultCallback() {
          @Override
          public void onSuccess(String message) {
            Toast.makeText(ResetActivity.this, message, Toast.LENGTH_SHORT).show();
            finish();
          }

          @Override
          public void onFailure(String message) {
            Toast.makeText(ResetActivity.this, message, Toast.LENGTH_SHORT).show();
          }
        });
        break;
    }
  }
}
