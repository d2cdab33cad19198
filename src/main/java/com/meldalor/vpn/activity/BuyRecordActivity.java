/*
 * Shows the user's past purchases. After setting up the layout and binding, it asks AccountService
 * once for the records. On success it puts them in a list adapter; on failure it shows the message
 * it is given.
 */
package com.meldalor.vpn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldalor.vpn.R;
import com.meldalor.vpn.adapter.BuyRecordAdapter;
import com.meldalor.vpn.entity.BuyRecordInfo;
import com.meldalor.vpn.service.AccountService;

import java.util.List;

/**
 * Lists the user's past purchases.
 */
public class BuyRecordActivity extends BaseActivity {

  @BindView(R.id.rvRecord)
  RecyclerView rvRecord;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_buy_record);
    // Binding needs the layout set first, because it looks the views up in that layout.
    ButterKnife.bind(this);
    setupVersionText();
    rvRecord.setLayoutManager(new LinearLayoutManager(this));
    // This request is sent from onCreate, before onResume, so the loading dialog depends on the
    // listener that BaseActivity also sets in onCreate.
    new AccountService(this).loadBuyRecords(new AccountService.OrdersCallback() {
      @Override
      public void onSuccess(List<BuyRecordInfo> orders) {
        rvRecord.setAdapter(new BuyRecordAdapter(BuyRecordActivity.this, orders));
      }

      @Override
      public void onFailure(String message) {
        // No adapter is set on failure, so the list stays empty.
        Toast.makeText(BuyRecordActivity.this, message, Toast.LENGTH_SHORT).show();
      }
    });
  }

  @OnClick(R.id.ivBack)
  public void onViewClicked() {
    finish();
  }
}
