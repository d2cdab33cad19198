/*
 * Drives the main VPN screen: it shows traffic usage, the chosen server's country, a purchase
 * panel, a traffic-gifting panel, a message teaser and a rewarded-ad button, and it starts
 * LocalVpnService or clears its running flag. On resume it either sends the user to LoginActivity
 * or calls refreshData. refreshData loads products, node nations and messages only while missing,
 * and user info every time, through ShopService and AccountService callbacks. The chosen node
 * lives in selectedNode and in the shared GlobalData.vpnIp and GlobalData.nodeNations, and its
 * server is saved under "vpnIp" so later node loads reselect it. Starting goes through the system
 * prepare intent before startVpn fetches a port and builds the proxy URL; status changes return
 * through onStatusChanged, which runs a countdown before showing ON.
 */
package com.meldalor.vpn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.meldalor.vpn.R;
import com.meldalor.vpn.adapter.BuyAdapter;
import com.meldalor.vpn.core.AppProxyManager;
import com.meldalor.vpn.core.LocalVpnService;
import com.meldalor.vpn.entity.LoginInfo;
import com.meldalor.vpn.entity.MessageInfo;
import com.meldalor.vpn.entity.NodeInfo;
import com.meldalor.vpn.entity.NodeNation;
import com.meldalor.vpn.entity.OrderInfo;
import com.meldalor.vpn.entity.OrderStatusInfo;
import com.meldalor.vpn.entity.ProductInfo;
import com.meldalor.vpn.service.AccountService;
import com.meldalor.vpn.service.ResultCallback;
import com.meldalor.vpn.service.ShopService;
import com.meldalor.vpn.storage.AppUtils;
import com.meldalor.vpn.storage.GlobalData;
import com.meldalor.vpn.storage.ImageLoader;
import com.meldalor.vpn.storage.NumberUtils;
import com.meldalor.vpn.storage.SpHelper;
import com.meldalor.vpn.wiget.FlowView;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements LocalVpnService.onStatusChangedListener {
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.ivBtn)
    ImageView ivBtn;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvBuy)
    TextView tvBuy;
    @BindView(R.id.llBuy)
    LinearLayout llBuy;
    @BindView(R.id.rvBuy)
    RecyclerView rvBuy;
    @BindView(R.id.tvCountry)
    TextView tvCountry;
    @BindView(R.id.ivCountry)
    ImageView ivCountry;
    @BindView(R.id.llCountry)
    LinearLayout llCountry;
    @BindView(R.id.flowView)
    FlowView flowView;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.tvMsg)
    TextView tvMsg;
    @BindView(R.id.tvBtn)
    TextView tvBtn;
    @BindView(R.id.llPresent)
    LinearLayout llPresent;
    @BindView(R.id.etPresent)
    EditText etPresent;
    @BindView(R.id.etAcc)
    EditText etAcc;
    @BindView(R.id.tvPoint)
    TextView tvPoint;
    @BindView(R.id.tvTransferUsed)
    TextView tvTransferUsed;
    @BindView(R.id.ivStatus)
    TextView tvStatus;
    /**
     * 当前选中的国家节点信息
     */
    private NodeInfo selectedNode;

    /**
     * Null until loadMessages succeeds, and refreshData treats null as not loaded yet. The same
     * list is handed to MessageActivity and rechecked for unread ids when that screen returns.
     */
    private List<MessageInfo> messages;
    /**
     * Null until loadProducts succeeds, which keeps refreshData from rebuilding the purchase list
     * on every refresh.
     */
    private List<ProductInfo> products;
    /**
     * One ShopService for every shop call: products, nodes, messages, orders, gifting, ad rewards
     * and port lookup.
     */
    private ShopService api;
    /**
     * Set when an order is placed and cleared when the order call fails or the payment call
     * returns, so further product taps while one is in flight are ignored.
     */
    private boolean purchasing;
    /**
     * Last running state from onStatusChanged; the countdown runnable reads it on each tick and
     * stops once it is false.
     */
    private boolean vpnEnabled;

    /**
     * Built in onCreate and given the activity on pause, resume and destroy; a new ad is requested
     * after each close.
     */
    private RewardedVideoAd rewardAd;
    /**
     * Both animations are shared by the purchase panel and the gifting panel.
     */
    private Animation buyViewOpenAnim; // 售卖界面动画
    private Animation buyViewCloseAnim; // 关闭界面动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the bound views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        if (AppProxyManager.isLollipopOrAbove) {
            new AppProxyManager(this);
        }
        // Paired with removeOnStatusChangedListener in onDestroy.
        LocalVpnService.addOnStatusChangedListener(this);
        api = new ShopService(this);
        rvBuy.setLayoutManager(new LinearLayoutManager(this));
        buyViewOpenAnim = AnimationUtils.loadAnimation(this, R.anim.buy_view_open_anim);
        buyViewCloseAnim = AnimationUtils.loadAnimation(this, R.anim.buy_view_open_close);

        // 刷新界面
        srl.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_dark, android.R.color.holo_orange_light);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });


        etPresent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Keeps the gift amount to a number with at most two decimals and no leading zero.
            // Each branch calls setText, which fires this watcher again, so it returns at once and
            // the rerun sees text that already passes.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: ".5" becomes "0.5" and the cursor moves to the end.
                if (s.toString().startsWith(".")) {
                    s = "0" + s;
                    etPresent.setText(s);
                    etPresent.setSelection(s.length());
                    return;
                }
                // Example: "1.234" has its dot at index 1 and length 5, and 5 - 1 = 4 > 3, so it
                // is cut to subSequence(0, 4) = "1.23"; "1.23" gives 3 and is kept.
                if (s.toString().contains(".") && s.length()-s.toString().indexOf(".")>3) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    etPresent.setText(s);
                    etPresent.setSelection(s.length());
                    return;
                }
                // Example: "05" is cut to "0", while "0.5" is left alone because its second
                // character is the dot.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && s.charAt(1) != '.') {
                    etPresent.setText(s.subSequence(0, 1));
                    etPresent.setSelection(1);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setupVersionText();

        // The listener is set before the first load so that closing an ad always queues the next
        // one.
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // 重新加载激励广告
                loadRewardAd();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            // On a finished video the reward is claimed with the app's package name, and the
            // returned message is shown for both success and failure.
            @Override
            public void onRewardedVideoCompleted() {
                // 回调赠送流量
                api.claimAdReward(getPackageName(), new ResultCallback() {
                    @Override
                    public void onSuccess(String message) {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

            }
        });
        // Also called from the listener's onRewardedVideoAdClosed, so the next ad loads there.
        loadRewardAd();
    }

    /**
     * The ad unit id comes from the app_ad string resource, and each call builds a fresh default
     * request.
     */
    private void loadRewardAd() {
        rewardAd.loadAd(getString(R.string.app_ad), new AdRequest.Builder().build());
    }

    /**
     * One handler for every listed id; ButterKnife routes the clicks here and the switch picks the
     * action.
     */
    @OnClick({R.id.ivClose, R.id.ivBtn,
            R.id.tvBuy,
            R.id.llCountry,
            R.id.tvFree, R.id.tvMsg, R.id.ivMessage,
            R.id.tvPresent, R.id.ivClose2, R.id.tvCommit, R.id.ivMenu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivMenu: // 菜单
                startActivity(new Intent(this, MenuActivity.class));
                break;
            case R.id.ivClose: // 关闭
                llBuy.startAnimation(buyViewCloseAnim);
                llBuy.setVisibility(View.GONE);
                break;
            case R.id.tvBuy: // 购买
                llBuy.setVisibility(View.VISIBLE);
                llBuy.startAnimation(buyViewOpenAnim);
                break;
            case R.id.ivBtn: // 开关按钮

                // When not running, prepare returns null if VPN permission is already granted, so
                // startVpn runs at once. Otherwise the system dialog opens and its answer arrives
                // in onActivityResult as request 1. When running, the button only clears the
                // shared IsRunning flag.
                if (!LocalVpnService.IsRunning) {
                    Intent intent = LocalVpnService.prepare(this);
                    if (intent == null) {
                        startVpn();
                    } else {
                        startActivityForResult(intent, 1);
                    }
                } else {
                    LocalVpnService.IsRunning = false;
                }
                break;


            case R.id.llCountry: // 国家选择
                Intent nodeIntent = new Intent(this, NodesActivity.class);
                // NodesActivity answers as request 2 with the chosen server under "vpnIp".
                startActivityForResult(nodeIntent, 2);
                break;
            case R.id.tvFree: // 免费流量

                // The video shows only after loadRewardAd has finished loading one; the reward is
                // claimed in onRewardedVideoCompleted.
                if (rewardAd.isLoaded()) {
                    rewardAd.show();
                } else {
                    Toast.makeText(this, "广告未初始化，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tvMsg:
                // Unlike the ivMessage case, the list and a start position of 0 are passed only
                // when at least one message exists. Request 3 rechecks the unread dot when this
                // screen returns.
                Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                if (messages != null&&messages.size()>0) {
                    intent.putExtra("message", (Serializable) messages);
                    intent.putExtra("position", 0);
                }
                startActivityForResult(intent, 3);
                break;
            case R.id.tvPresent: //流量转赠
                llPresent.setVisibility(View.VISIBLE);
                llPresent.startAnimation(buyViewOpenAnim);
                break;
            case R.id.ivClose2:
                llPresent.startAnimation(buyViewCloseAnim);
                llPresent.setVisibility(View.GONE);
                break;
            case R.id.ivMessage:
                // Passes the list whenever it is loaded, even when empty, and sets no position.
                Intent messageIntent = new Intent(MainActivity.this, MessageActivity.class);
                if (messages != null) {
                    messageIntent.putExtra("message", (Serializable) messages);
                }
                startActivityForResult(messageIntent, 3);
                break;
            case R.id.tvCommit:
                // Both fields are trimmed and must be non-empty. The amount is sent as raw text,
                // already shaped by the watcher in onCreate.
                String acc = etAcc.getText().toString().trim();
                if (acc.equals("")) {
                    Toast.makeText(this, "请输入被赠送人用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                String data = etPresent.getText().toString().trim();
                if (data.equals("")) {
                    Toast.makeText(this, "请输入流量数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success the panel closes and refreshData runs, so the user's traffic is
                // fetched again.
                api.giveFlow(acc, data, new ResultCallback() {
                    @Override
                    public void onSuccess(String message) {
                        Toast.makeText(MainActivity.this, "赠送成功", Toast.LENGTH_SHORT).show();
                        llPresent.startAnimation(buyViewCloseAnim);
                        llPresent.setVisibility(View.GONE);
                        refreshData();
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * Products, nations and messages load only while still missing, so a pull-to-refresh reloads
     * just the user info. The refresh spinner is stopped only in the loadUserInfo callbacks. A
     * screen opened while the nations are loaded picks its node from them.
     */
    private void refreshData() {
        if (products == null) {
            loadProducts();
        }
        // With nations already cached but no node chosen here, the shared GlobalData.vpnIp is used
        // instead of the saved preference.
        if (GlobalData.nodeNations == null) {
            loadNodes();
        } else if (selectedNode == null) {
            selectNode(GlobalData.vpnIp);
        }
        if (messages == null) {
            loadMessages();
        }
        loadUserInfo();
    }

    private void loadUserInfo() {
        // AccountService is built with a null argument here; the callback fills the used-traffic
        // text and the gauge.
        new AccountService(null).fetchLoginInfo(new AccountService.LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // Success results that arrive after finish are dropped; the failure path still
                // shows its toast.
                if (isFinishing()) return;
                tvTransferUsed.setText(NumberUtils.formatFileSize(loginInfo.getFlow()));
                srl.setRefreshing(false);
                // The gauge shows used over total: flow 250 and flow_all 1000 give 250 * 1.0f /
                // 1000 = 0.25. A total of zero or less leaves the gauge unchanged and avoids a
                // division by zero.
                long allFlow = NumberUtils.parseLongSafe(loginInfo.getFlow_all());
                if (allFlow > 0)
                    flowView.setScale(NumberUtils.parseLongSafe(loginInfo.getFlow()) * 1.0f / allFlow);
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                srl.setRefreshing(false);
            }
        });
    }

    private void loadProducts() {
        // The adapter is built only once the list arrives; each buy tap places an order and then
        // pays for it.
        api.loadProducts(new ShopService.ProductsCallback() {
            @Override
            public void onSuccess(List<ProductInfo> products) {
                MainActivity.this.products = products;
                BuyAdapter buyAdapter = new BuyAdapter(MainActivity.this, products, new BuyAdapter.OnBuyListener() {
                    @Override
                    public void onBuy(final String id) {
                        if (purchasing) return;
                        purchasing = true;
                        api.placeOrder(id, new ShopService.OrderCallback() {
                            @Override
                            public void onSuccess(final OrderInfo orderInfo) {
                                // payV2 blocks until the payment screen returns, so it runs on its
                                // own thread and the outcome is passed back to the main thread for
                                // UI work.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask payTask = new PayTask(MainActivity.this);
                                        Map<String, String> result = payTask.payV2(orderInfo.getSdk_params(), true);
                                        // Cleared on the pay thread as soon as the payment call
                                        // returns, whatever its outcome.
                                        purchasing = false;
                                        final String status = result.get("resultStatus");
                                        final String message = result.get("result");
                                        AppUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only a resultStatus of "9000" counts as paid: the
                                                // panel closes, the order status is fetched by
                                                // partner order id, and on success the user info is
                                                // reloaded. Any other status shows the result text
                                                // unless it is blank.
                                                if (TextUtils.equals(status, "9000")) {
                                                    if (isFinishing()) return;
                                                    llBuy.startAnimation(buyViewCloseAnim);
                                                    llBuy.setVisibility(View.GONE);
                                                    api.loadOrderStatus(orderInfo.getPartner_order_id(), new ShopService.OrderStatusCallback() {
                                                        @Override
                                                        public void onSuccess(OrderStatusInfo info) {
                                                            if (isFinishing()) return;
                                                            Toast.makeText(MainActivity.this,
                                                                    getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
                                                            // 购买成功，刷新状态
                                                            loadUserInfo();
                                                        }

                                                        @Override
                                                        public void onFailure(String message) {
                                                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } else {
                                                    if (message != null && message.trim().length() > 0)
                                                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                };
                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }

                            @Override
                            public void onFailure(String message) {
                                MainActivity.this.purchasing = false;
                                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                rvBuy.setAdapter(buyAdapter);
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void loadNodes() {
        // On success the nations are cached in GlobalData, and selectNode picks the server saved
        // under "vpnIp", or a random node when that server is not found.
        api.loadNodeNations(new ShopService.NodesCallback() {
            @Override
            public void onSuccess(List<NodeNation> nodeNations) {
                GlobalData.nodeNations = nodeNations;
                selectNode(SpHelper.getString("vpnIp"));
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadMessages() {
        api.loadMessages(new ShopService.MessagesCallback() {
            @Override
            public void onSuccess(List<MessageInfo> messageInfos) {
                MainActivity.this.messages = messageInfos;
                // Shows the first title as the teaser and lights the dot when any message id is
                // missing from the stored isReadList, or when no such set is saved yet. A null or
                // empty list changes nothing on screen.
                if (messageInfos != null && messageInfos.size() > 0) {
                    tvMsg.setText(messageInfos.get(0).getTitle());
                    HashSet<String> isReadList = (HashSet<String>) SpHelper.getObject("isReadList");
                    if (isReadList != null) {
                        for (MessageInfo info : messageInfos) {
                            if (!isReadList.contains(info.getId())) {
                                tvPoint.setVisibility(View.VISIBLE);

                                break;
                            }
                        }
                    } else {
                        tvPoint.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the ad and the status listener before the base class tears down.
        rewardAd.destroy(this);
        LocalVpnService.removeOnStatusChangedListener(this);
        super.onDestroy();
    }

    /**
     * Created while the activity is constructed on the main thread, so the countdown ticks run on
     * the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the connecting display; reset to 5 on each running status.
     */
    private int countdown = 5;

    @Override
    public void onStatusChanged(String status, Boolean isRunning) {
        vpnEnabled = isRunning;
        if (isRunning) {
            // 5 seconds then connected
            countdown = 5;
            ivBtn.setSelected(true);
            tvStatus.setText (getString(R.string.connecting));
            tvBtn.setText(countdown + "");
            tvBtn.setTextSize(87);
            // Trace: 5 shows at once, ticks one second apart show 4, 3, 2 and 1, and the fifth
            // tick, with countdown at 1, switches to ON. A stop in between makes the next tick
            // return without reposting.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!vpnEnabled) return;

                    if (countdown <= 1) {
                        ivBtn.setImageResource(R.mipmap.mainbtn);
                        tvStatus.setText(getString(R.string.vpn_connected_status));
                        tvBtn.setText("ON");
                        tvBtn.setTextSize(40);
                        Toast.makeText(MainActivity.this, getString(R.string.vpn_connected_status), Toast.LENGTH_SHORT).show();
                    } else {
                        countdown--;
                        tvBtn.setText(countdown + "");
                        tvBtn.setTextSize(87);
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        } else {
            ivBtn.setImageResource(R.mipmap.mainbtnoff);
            tvStatus.setText(getString(R.string.connected_click));
            tvBtn.setText("OFF");
            tvBtn.setTextSize(40);
            ivBtn.setSelected(false);
            Toast.makeText(this, getString(R.string.vpn_disconnected_status), Toast.LENGTH_SHORT).show();
        }
        onLogReceived(status);
    }

    @Override
    public void onLogReceived(String s) {
    }

    private void startVpn() {

        // Does nothing, with no message, when there is no login or no chosen node.
        if (GlobalData.loginInfo == null || selectedNode == null) return;

        // The server's port is fetched first, and the success message is the port string.
        api.loadPort(selectedNode.getServer(), new ResultCallback() {
            @Override
            public void onSuccess(String message) {
                // Dropped when the user has logged out meanwhile.
                if (GlobalData.loginInfo == null) return;
                LocalVpnService.ProxyUrl = "ss://" + selectedNode.getMethod() + ":"
                        + GlobalData.loginInfo.getPasswd() + "@" + selectedNode.getServer() + ":" + message;
                // Stored so the next node load reselects this server through
                // selectNode.
                SpHelper.putValue("vpnIp", selectedNode.getServer());
                startService(new Intent(MainActivity.this, LocalVpnService.class));
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns before super.onActivityResult is called.
        if (requestCode == 1) { // vpn是否启动成功回调
            if (resultCode == Activity.RESULT_OK) {
                startVpn();
            }
            return;
        }
        if (requestCode == 2) { // 节点 选择的国家改变
            if (resultCode == Activity.RESULT_OK) {
                // data is read only after RESULT_OK, so a cancelled picker is never read.
                selectNode(data.getStringExtra("vpnIp"));
                // A running VPN is moved to the new node: IsRunning is cleared, then the same
                // prepare-or-ask path as the switch button starts it again.
                if (LocalVpnService.IsRunning) {
                    LocalVpnService.IsRunning = false; // 先停止
                    Intent intent = LocalVpnService.prepare(this);
                    if (intent == null) { // 启动VPN
                        startVpn();
                    } else {
                        startActivityForResult(intent, 1);
                    }
                }

            }
        } else if (requestCode == 3) {
            // Hides the dot, then shows it again if any loaded message is still unread, by the
            // same rule as loadMessages.
            tvPoint.setVisibility(View.GONE);
            if (messages != null && messages.size() > 0) {
                HashSet<String> isReadList = (HashSet<String>) SpHelper.getObject("isReadList");
                if (isReadList != null) {
                    for (MessageInfo info : messages) {
                        if (!isReadList.contains(info.getId())) {
                            tvPoint.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    tvPoint.setVisibility(View.VISIBLE);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * GlobalData.vpnIp is set even when the nations are not loaded yet. A server matching
     * vpnIp wins; the first match across all nations is used.
     */
    private void selectNode(String vpnIp) {
        // Example: with no saved server, vpnIp is null or empty, the search is skipped and a
        // random node is taken.
        GlobalData.vpnIp = vpnIp;
        // 设置当前节点
        if (GlobalData.nodeNations == null) return;
        // 选择已选中的国家
        if (vpnIp != null && !vpnIp.equals("")) {
            for (int i = 0; i < GlobalData.nodeNations.size(); i++) {
                if (GlobalData.nodeNations.get(i).getNode() == null) continue;
                for (int j = 0; j < GlobalData.nodeNations.get(i).getNode().size(); j++) {
                    // On a match the nation's flag and name are shown and its selected index is
                    // set to j, which records which of its nodes is in use.
                    if (GlobalData.nodeNations.get(i).getNode().get(j).getServer().equals(vpnIp)) {
                        selectedNode = GlobalData.nodeNations.get(i).getNode().get(j);
                        ImageLoader.load(GlobalData.nodeNations.get(i).getImg(), ivCountry);
                        tvCountry.setText(GlobalData.nodeNations.get(i).getNation());
                        GlobalData.nodeNations.get(i).setSelected(j);
                        return;
                    }
                }
            }
        }
        // 随机选择一个国家: only a nation with nodes can be picked, and with none nothing is.
        int nationIndex = GlobalData.randomNationWithNodes();
        if (nationIndex < 0) return;
        // Gives an index in 0..size-1: with 3 nodes and a random value of 0.7, (int)(0.7 * 3) = 2.
        int nodeIndex = (int) (Math.random() * GlobalData.nodeNations.get(nationIndex).getNode().size());
        selectedNode = GlobalData.nodeNations.get(nationIndex).getNode().get(nodeIndex);
        ImageLoader.load(GlobalData.nodeNations.get(nationIndex).getImg(), ivCountry);
        tvCountry.setText(GlobalData.nodeNations.get(nationIndex).getNation());
        GlobalData.nodeNations.get(nationIndex).setSelected(nodeIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rewardAd.resume(this);
        // Without a login, the activity goes to LoginActivity and drops the cached nations and
        // server so the next session reloads them. The return skips refreshData.
        if (GlobalData.loginInfo == null) {
            // 重新登录
            startActivity(new Intent(this, LoginActivity.class));
            GlobalData.nodeNations = null;
            GlobalData.vpnIp = null;
            finish();
            return;
        }
        // Only the running state is restored here; when stopped, the button keeps what the layout
        // or the last status change set.
        if (LocalVpnService.IsRunning) {
            ivBtn.setImageResource(R.mipmap.mainbtn);
            tvStatus.setText(getString(R.string.vpn_connected_status));
            ivBtn.setSelected(true);
        }
        refreshData();
    }

    @Override
    public void onPause() {
        // rewardAd is given the activity on pause, resume and destroy.
        rewardAd.pause(this);
        super.onPause();
    }

}
