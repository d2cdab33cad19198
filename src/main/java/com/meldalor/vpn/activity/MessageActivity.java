/*
 * Lists the messages passed in the launching intent and hands the adapter the position given under
 * "position".
 */
package com.meldalor.vpn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldalor.vpn.R;
import com.meldalor.vpn.adapter.MessageAdapter;

import java.util.List;

public class MessageActivity extends BaseActivity {

  @BindView(R.id.rvMessage)
  RecyclerView rvMessage;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message);
    ButterKnife.bind(this);
    setupVersionText();
    // The extra is read as a raw List. If it is absent or empty, the RecyclerView gets no layout
    // manager or adapter and shows nothing.
    List messages = (List) getIntent().getSerializableExtra("message");
    // Falls back to -1 when the launcher sent no position.
    int showPosition = getIntent().getIntExtra("position", -1);
    if (messages != null && messages.size() > 0) {
      rvMessage.setLayoutManager(new LinearLayoutManager(this));
      rvMessage.setAdapter(new MessageAdapter(this, messages, showPosition));
    }
  }


  @OnClick(R.id.ivBack)
  public void onViewClicked() {
    finish();
  }
}
