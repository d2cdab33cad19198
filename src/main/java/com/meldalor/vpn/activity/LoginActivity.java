/*
 * Launch screen. onCreate first looks for a saved login; if it finds one, it puts it in GlobalData
 * and moves on to MainActivity without showing a layout. Otherwise it shows the form and asks for
 * permissions. The login button checks both fields and calls AccountService. The register button
 * opens RegisterActivity, whose result fills the form.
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
import com.meldalor.vpn.entity.LoginInfo;
import com.meldalor.vpn.service.AccountService;
import com.meldalor.vpn.storage.GlobalData;
import com.meldalor.vpn.storage.PermissionUtils;
import com.meldalor.vpn.storage.SpHelper;

/**
 * The launcher: goes on with a saved login, or logs in with the account and password entered.
 */
public class LoginActivity extends BaseActivity {

  @BindView(R.id.etAccount)
  EditText etAccount;
  @BindView(R.id.etPassword)
  EditText etPassword;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The login that AccountService.login saved; a logout leaves it empty.
    LoginInfo saved = SpHelper.getObjectAs("loginInfo", LoginInfo.class);
    // A saved object with no user name counts as logged out.
    if (saved != null && saved.getUser_name() != null) {
      GlobalData.loginInfo = saved;
      startActivity(new Intent(this, MainActivity.class));
      // finish and return skip setContentView and binding, so on this path the bound fields are
      // never set.
      finish();
      return;
    }
    setContentView(R.layout.activity_login);
    ButterKnife.bind(this);
    setupVersionText();
    // Registering reads the device id, which needs the phone-state permission.
    PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
      @Override
      public void onPermission(String permissionName) {
      }
    });
  }

  @OnClick({R.id.tvLogin, R.id.tvRegister})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tvLogin:
        // The input is trimmed, so input of only spaces counts as empty.
        String account = etAccount.getText().toString().trim();
        if (account.equals("")) {
          Toast.makeText(this, getString(R.string.account_empty_hint), Toast.LENGTH_SHORT).show();
          return;
        }
        String password = etPassword.getText().toString().trim();
        if (password.equals("")) {
          Toast.makeText(this, getString(R.string.password_empty_hint), Toast.LENGTH_SHORT).show();
          return;
        }
        new AccountService(this).login(account, password, new AccountService.LoginCallback() {
          @Override
          public void onSuccess(LoginInfo loginInfo) {
            // After a successful login this screen is finished, so Back does not return to the
            // form.
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
          }

          @Override
          public void onFailure(String message) {
            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
          }
        });
        break;
      case R.id.tvRegister:
        // Request code 1 is the code onActivityResult checks for.
        startActivityForResult(new Intent(this, RegisterActivity.class), 1);
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // RegisterActivity hands back the new account and password to fill the form.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      // RESULT_OK is taken to mean data carries both extras; a missing extra is null and leaves
      // that field empty.
      etAccount.setText(data.getStringExtra("account"));
      etPassword.setText(data.getStringExtra("psw"));
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
