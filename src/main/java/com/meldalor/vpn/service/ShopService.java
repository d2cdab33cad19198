/*
 * Server calls for nodes, products, orders, ports, messages, flow transfers and ad rewards. Every
 * method first checks that GlobalData.loginInfo holds a user name. If not, it reports the
 * localized user_info_error through onFailure at once, on the calling thread, and sends nothing.
 * Otherwise it sends the stored user name and password with RetrofitClient.request and hands the
 * result to a callback interface typed for that result. Server errors always reach the caller's
 * onFailure as the message from showErrorToast.
 */
package com.meldalor.vpn.service;

import com.meldalor.vpn.R;
import com.meldalor.vpn.entity.FreeInfo;
import com.meldalor.vpn.entity.MessageInfo;
import com.meldalor.vpn.entity.NodeNation;
import com.meldalor.vpn.entity.OrderInfo;
import com.meldalor.vpn.entity.OrderStatusInfo;
import com.meldalor.vpn.entity.PortInfo;
import com.meldalor.vpn.entity.ProductInfo;
import com.meldalor.vpn.network.ApiCallback;
import com.meldalor.vpn.network.RetrofitClient;
import com.meldalor.vpn.storage.GlobalData;

import java.util.List;

public class ShopService {

    /**
     * Passed unchanged to each RetrofitClient.request call.
     */
    private Object context;

    public ShopService(Object context) {
        this.context = context;
    }


    public interface NodesCallback {
        void onSuccess(List<NodeNation> nodes);

        void onFailure(String message);
    }

    /**
     * Passes the server's list of node nations through unchanged.
     */
    public void loadNodeNations(NodesCallback cb) {
        // Same guard as in every method here: without a user name the caller gets onFailure before
        // this method returns.
        if (GlobalData.loginInfo == null || GlobalData.loginInfo.getUser_name() == null) {
            cb.onFailure(RetrofitClient.appContext.getString(R.string.user_info_error));
            return;
        }
        RetrofitClient.request(context, RetrofitClient.getApiService().getNodeNations(GlobalData.loginInfo.getUser_name(), GlobalData.loginInfo.getPasswd()), new ApiCallback<List<NodeNation>>() {

            @Override
            public void onSuccess(List<NodeNation> nodes) {
                cb.onSuccess(nodes);
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }
        });
    }

    public interface OrderCallback {
        void onSuccess(OrderInfo order);

        void onFailure(String message);
    }

    /**
     * The argument order differs from most calls here: user name, then product id, then password.
     */
    public void placeOrder(String productId, OrderCallback cb) {
        if (GlobalData.loginInfo == null || GlobalData.loginInfo.getUser_name() == null) {
            cb.onFailure(RetrofitClient.appContext.getString(R.string.user_info_error));
            return;
        }
        RetrofitClient.request(context, RetrofitClient.getApiService().placeOrder(GlobalData.loginInfo.getUser_name(), productId, GlobalData.loginInfo.getPasswd()), new ApiCallback<OrderInfo>() {

            @Override
            public void onSuccess(OrderInfo order) {
                cb.onSuccess(order);
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }
        });
    }

    public interface OrderStatusCallback {
        void onSuccess(OrderStatusInfo status);

        void onFailure(String message);
    }

    /**
     * Uses the same user, id, password order as placeOrder, with the order id in the middle.
     */
    public void loadOrderStatus(String orderId, OrderStatusCallback cb) {
        if (GlobalData.loginInfo == null || GlobalData.loginInfo.getUser_name() == null) {
            cb.onFailure(RetrofitClient.appContext.getString(R.string.user_info_error));
            return;
        }
        RetrofitClient.request(context, RetrofitClient.getApiService().checkOrder(GlobalData.loginInfo.getUser_name(), orderId, GlobalData.loginInfo.getPasswd()), new ApiCallback<OrderStatusInfo>() {

            @Override
            public void onSuccess(OrderStatusInfo status) {
                cb.onSuccess(status);
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }
        });
    }

    public interface ProductsCallback {
        void onSuccess(List<ProductInfo> products);

        void onFailure(String message);
    }

    /**
     * The third argument to getProducts is always the fixed value 1.
     */
    public void loadProducts(ProductsCallback cb) {
        if (GlobalData.loginInfo == null || GlobalData.loginInfo.getUser_name() == null) {
            cb.onFailure(RetrofitClient.appContext.getString(R.string.user_info_error));
            return;
        }
        RetrofitClient.request(context, RetrofitClient.getApiService().getProducts(GlobalData.loginInfo.getUser_name(), GlobalData.loginInfo.getPasswd(), 1), new ApiCallback<List<ProductInfo>>() {

            @Override
            public void onSuccess(List<ProductInfo> products) {
                cb.onSuccess(products);
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }
        });
    }

    /**
     * Unwraps PortInfo and hands only its port string to onSuccess; the port is not written to
     * GlobalData.loginInfo.
     */
    public void loadPort(String server, ResultCallback cb) {
        if (GlobalData.loginInfo == null || GlobalData.loginInfo.getUser_name() == null) {
            cb.onFailure(RetrofitClient.appContext.getString(R.string.user_info_error));
            return;
        }
        RetrofitClient.request(context, RetrofitClient.getApiService().getPort(GlobalData.loginInfo.getUser_name(), GlobalData.loginInfo.getPasswd(), server), new ApiCallback<PortInfo>() {

            @Override
            public void onSuccess(PortInfo port) {
                cb.onSuccess(port.getPort());
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }
        });
    }

    public interface MessagesCallback {
        void onSuccess(List<MessageInfo> messages);

        void onFailure(String message);
    }

    public void loadMessages(MessagesCallback cb) {
        if (GlobalData.loginInfo == null || GlobalData.loginInfo.getUser_name() == null) {
            cb.onFailure(RetrofitClient.appContext.getString(R.string.user_info_error));
            return;
        }
        RetrofitClient.request(context, RetrofitClient.getApiService().getArticles(GlobalData.loginInfo.getUser_name(), GlobalData.loginInfo.getPasswd()), new ApiCallback<List<MessageInfo>>() {

            @Override
            public void onSuccess(List<MessageInfo> messages) {
                cb.onSuccess(messages);
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }
        });
    }

    /**
     * Sends the current user's credentials plus the receiving userName and the flow amount as a
     * string; the server's reply is dropped and onSuccess gets an empty string.
     */
    public void giveFlow(String userName, String flow, ResultCallback cb) {
        if (GlobalData.loginInfo == null || GlobalData.loginInfo.getUser_name() == null) {
            cb.onFailure(RetrofitClient.appContext.getString(R.string.user_info_error));
            return;
        }
        RetrofitClient.request(context, RetrofitClient.getApiService().giveFlow(GlobalData.loginInfo.getUser_name(), GlobalData.loginInfo.getPasswd(), userName, flow), new ApiCallback<String>() {

            @Override
            public void onSuccess(String ret) {
                cb.onSuccess("");
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }
        });
    }

    /**
     * Reports the platform as "android" along with the package name; the caller receives only the
     * msg field of the returned FreeInfo.
     */
    public void claimAdReward(String packageName, ResultCallback cb) {
        if (GlobalData.loginInfo == null || GlobalData.loginInfo.getUser_name() == null) {
            cb.onFailure(RetrofitClient.appContext.getString(R.string.user_info_error));
            return;
        }
        RetrofitClient.request(context, RetrofitClient.getApiService().getFreeInfo(GlobalData.loginInfo.getUser_name(), GlobalData.loginInfo.getPasswd(), "android", packageName), new ApiCallback<FreeInfo>() {

            @Override
            public void onSuccess(FreeInfo info) {
                cb.onSuccess(info.getMsg());
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }
        });
    }
}
