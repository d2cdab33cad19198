/*
 * Fetches the nation and node list through ShopService, stores it in GlobalData, and shows it with
 * the current nation highlighted in the header and the list. Selection comes from
 * markSelectedNation, which looks for the node whose server equals GlobalData.vpnIp and otherwise
 * picks one at random. Tapping a node updates the header, returns that node's server under "vpnIp"
 * with RESULT_OK, and finishes. A load failure only shows a toast.
 */
package com.meldalor.vpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldalor.vpn.R;
import com.meldalor.vpn.adapter.NodesAdapter;
import com.meldalor.vpn.entity.NodeNation;
import com.meldalor.vpn.service.ShopService;
import com.meldalor.vpn.storage.GlobalData;
import com.meldalor.vpn.storage.ImageLoader;

import java.util.List;

public class NodesActivity extends BaseActivity {

  @BindView(R.id.tvNation)
  TextView tvNation;
  @BindView(R.id.ivNation)
  ImageView ivNation;
  @BindView(R.id.rvNodes)
  RecyclerView rvNodes;

  /**
   * Stays -1 until markSelectedNation picks a nation. It is read once, when the adapter is created.
   */
  private int selectedNationIndex = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nodes);
    ButterKnife.bind(this);
    setupVersionText();

    new ShopService(this).loadNodeNations(new ShopService.NodesCallback() {
      @Override
      public void onSuccess(final List<NodeNation> nodes) {
        // A null list leaves the screen empty with no message.
        if (nodes == null) return;
        // Stored before markSelectedNation, which reads the list from GlobalData, not from the
        // callback argument.
        GlobalData.nodeNations = nodes;
        markSelectedNation();
        // selectedNationIndex may still be -1 here when no nation was chosen, and the adapter
        // receives it as is. nodes is the same object now held by GlobalData, so the setSelected
        // marks made above show up in it.
        NodesAdapter nodesAdapter = new NodesAdapter(NodesActivity.this, nodes, selectedNationIndex, new NodesAdapter.OnNodeSelectListener() {
          @Override
          public void onSelect(int nationIndex, int nodeIndex) {
            tvNation.setText(nodes.get(nationIndex).getNation());
            ImageLoader.load(nodes.get(nationIndex).getImg(), ivNation);
            Intent intent = new Intent();
            // nationIndex picks the nation and nodeIndex the node inside it; the result carries
            // only that node's server.
            intent.putExtra("vpnIp", nodes.get(nationIndex).getNode().get(nodeIndex).getServer());
            setResult(RESULT_OK, intent);
            finish();
          }
        });
        rvNodes.setLayoutManager(new LinearLayoutManager(NodesActivity.this));
        rvNodes.setAdapter(nodesAdapter);
      }

      @Override
      public void onFailure(String message) {
        Toast.makeText(NodesActivity.this, message, Toast.LENGTH_SHORT).show();
      }
    });
  }

  // Marks the nation holding the current server as selected, or a random nation and node otherwise.
  private void markSelectedNation() {
    // Nothing to mark before a list has been stored.
    if (GlobalData.nodeNations == null) return;
    for (int i = 0; i < GlobalData.nodeNations.size(); i++) {
      // Nations without a node list are skipped.
      if (GlobalData.nodeNations.get(i).getNode() == null) {
        continue;
      }
      for (int j = 0; j < GlobalData.nodeNations.get(i).getNode().size(); j++) {
        // Scans nations in order, then their nodes, and stops at the first match, so a server
        // listed twice marks only its first occurrence. A null vpnIp matches nothing and leads to
        // the random branch.
        if (GlobalData.nodeNations.get(i).getNode().get(j).getServer().equals(GlobalData.vpnIp)) {
          tvNation.setText(GlobalData.nodeNations.get(i).getNation());
          ImageLoader.load(GlobalData.nodeNations.get(i).getImg(), ivNation);
          GlobalData.nodeNations.get(i).setSelected(j);
          selectedNationIndex = i;
          return;
        }
      }
    }
    // The random fallback picks among the nations with nodes. With none, selectedNationIndex
    // stays -1.
    int nationIndex = GlobalData.randomNationWithNodes();
    if (nationIndex < 0) return;
    // Math.random is in [0, 1), so the cast truncates to 0..size-1. With three nodes, 0.7 gives
    // 2.1 and then node 2.
    int nodeIndex = (int) (Math.random() * GlobalData.nodeNations.get(nationIndex).getNode().size());
    tvNation.setText(GlobalData.nodeNations.get(nationIndex).getNation());
    ImageLoader.load(GlobalData.nodeNations.get(nationIndex).getImg(), ivNation);
    GlobalData.nodeNations.get(nationIndex).setSelected(nodeIndex);
    selectedNationIndex = nationIndex;
  }

  @OnClick(R.id.ivBack)
  public void onViewClicked() {
    finish();
  }
}
