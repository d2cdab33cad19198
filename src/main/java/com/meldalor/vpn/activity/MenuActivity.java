/*
 * Shows the signed-in account name and turns taps on the menu rows into navigation or logout,
 * closing the menu after each tap.
 */
package com.meldalor.vpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldalor.vpn.R;
import com.meldalor.vpn.service.AccountService;
import com.meldalor.vpn.storage.GlobalData;

public class MenuActivity extends BaseActivity {

  @BindView(R.id.tvAcc)
  TextView tvAcc;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_menu);
    // Binding must follow setContentView, since it looks up the ids inside the content view.
    ButterKnife.bind(this);
    // Without login data the account text keeps whatever the layout gives it.
    if (GlobalData.loginInfo != null) {
      tvAcc.setText(GlobalData.loginInfo.getUser_name());
    }
    setupVersionText();
  }


  @OnClick({R.id.ivBack, R.id.llChangePsw, R.id.llPayHistory, R.id.llHelp, R.id.llQA, R.id.llAbout})
  public void onViewClicked(View view) {
    // Every branch calls finish, so the menu never stays behind the screen it opened. The help row
    // builds an AccountService with a null argument, calls logout, and then closes.
    switch (view.getId()) {
      case R.id.ivBack:
        finish();
        break;
      case R.id.llChangePsw:
        startActivity(new Intent(this, ResetActivity.class));
        finish();
        break;
      case R.id.llPayHistory:
        Intent intent = new Intent(this, BuyRecordActivity.class);
        startActivity(intent);
        finish();
        break;
      case R.id.llHelp:
        new AccountService(null).logout();
        finish();
        break;
      case R.id.llQA:
        startActivity(new Intent(this, ResetActivity.class));
        finish();
        break;
      case R.id.llAbout:
        startActivity(new Intent(this, ResetActivity.class));
        finish();
        break;
    }
  }
}
