/*
 * Collects an account name and a password typed twice, checks them locally, and sends them to
 * AccountService.register with the device id and package name. On success the account and password
 * go back to the launching activity as "account" and "psw" with RESULT_OK, and this screen closes.
 * On any failure a toast shows and the form stays.
 */
package com.meldalor.vpn.activity;

import android.content.Intent;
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
import com.meldalor.vpn.storage.AppUtils;

public class RegisterActivity extends BaseActivity {

  @BindView(R.id.etAccount)
  EditText etAccount;
  @BindView(R.id.etPassword)
  EditText etPassword;
  @BindView(R.id.etConfirmPsw)
  EditText etConfirmPsw;

  private AccountService userApi;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register);
    ButterKnife.bind(this);
    userApi = new AccountService(this);

    setupVersionText();
  }


  @OnClick(R.id.tvRegister)
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tvRegister:
        // Inputs are trimmed before every check, so spaces alone count as empty and " abc "
        // matches "abc" in the confirmation.
        final String account = etAccount.getText().toString().trim();
        if (account.equals("")) {
          Toast.makeText(this, getString(R.string.account_empty_hint), Toast.LENGTH_SHORT).show();
          return;
        }
        final String password = etPassword.getText().toString().trim();
        String confirm = etConfirmPsw.getText().toString().trim();
        if (password.equals("")) {
          Toast.makeText(this, getString(R.string.password_empty_hint), Toast.LENGTH_SHORT).show();
          return;
        }
        // Runs after the empty check, so only a non-empty password reaches this comparison; "abc"
        // with an empty confirmation fails here.
        if (!password.equals(confirm)) {
          Toast.makeText(this, getString(R.string.password_different_hint), Toast.LENGTH_SHORT).show();
          return;
        }
        userApi.register(account, password, AppUtils.getDeviceId(this), getPackageName(), new ResultCallback() {
          @Override
          public void onSuccess(String message) {
            Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
            // The values sent back are the trimmed ones, not the raw field text.
            Intent intent = new Intent();
            intent.putExtra("account", account);
            intent.putExtra("psw", password);
            setResult(RESULT_OK, intent);
            finish();
          }

          @Override
          public void onFailure(String message) {
            Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
          }
        });
        break;
    }
  }
}
