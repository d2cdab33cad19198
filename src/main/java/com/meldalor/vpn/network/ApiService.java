/*
 * Declares the backend endpoints as Retrofit calls whose replies wrap their payload in JsonRoot,
 * which RetrofitClient.request unwraps by checking the error code before handing the data to an
 * ApiCallback. Every method is form-encoded, but when the interface is built by RetrofitClient the
 * form is not sent as is: its interceptor reads the fields, signs them and replaces the body with
 * JSON. The fixed paths start with a slash, so they resolve against the root of the base URL's
 * host rather than against its path. Most endpoints identify the user by user_name and passwd and
 * are reached through RetrofitClient.getApiService once the client has been built.
 */
package com.meldalor.vpn.network;

import com.meldalor.vpn.entity.BuyRecordInfo;
import com.meldalor.vpn.entity.FreeInfo;
import com.meldalor.vpn.entity.JsonRoot;
import com.meldalor.vpn.entity.LoginInfo;
import com.meldalor.vpn.entity.MessageInfo;
import com.meldalor.vpn.entity.NodeNation;
import com.meldalor.vpn.entity.OrderInfo;
import com.meldalor.vpn.entity.OrderStatusInfo;
import com.meldalor.vpn.entity.PortInfo;
import com.meldalor.vpn.entity.ProductInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
	//登录
	@FormUrlEncoded
	@POST("/login.php")
	Call<JsonRoot<LoginInfo>> login(@Field("user_name") String userName,
								   @Field("password") String password);

	//产品列表
	@FormUrlEncoded
	@POST("/product.php")
	Call<JsonRoot<List<ProductInfo>>> getProducts(@Field("user_name") String userName,
												 @Field("passwd") String passwd,
												 @Field("type") int type);

	//下单
	@FormUrlEncoded
	@POST("/order.php")
	Call<JsonRoot<OrderInfo>> placeOrder(@Field("user_name") String userName,
										@Field("product_id") String product_id,
										@Field("passwd") String passwd);

	//修改密码
	@FormUrlEncoded
	@POST("/password_update.php")
	Call<JsonRoot<String>> changePassword(@Field("user_name") String userName,
										 @Field("passwd") String passwd,
										 @Field("password_new") String passwordNew,
										 @Field("password_new_two") String passwordNewTwo);

	//注册
	@FormUrlEncoded
	@POST("/pro_register.php")
	Call<JsonRoot<String>> registerDevice(@Field("user_name") String userName,
										 @Field("password") String passwd,
										 @Field("password_two") String passwordTwo,
										 @Field("machine_code") String deviceID,
										 @Field("machine_type") String deviceType,
										 @Field("pack") String packageName,
										 @Field("flow") String registerFlow);

	//提交到指定地址
	@FormUrlEncoded
	@POST
	Call<JsonRoot<String>> postToUrl(@Url String url,
									@Field("method") String method,
									@Field("pack") String packageName,
									@Field("content") String content,
									@Field("machine_code") String machine_code,
									@Field("version") String version,
									@Field("phone") String phone,
									@Field("store_id") String storeID,
									@Field("system_id") String systemID);

	//国家列表
	@FormUrlEncoded
	@POST("/node_nation.php")
	Call<JsonRoot<List<NodeNation>>> getNodeNations(@Field("user_name") String userName,
										@Field("passwd") String passwd);

	//订单状态
	@FormUrlEncoded
	@POST("/check_order.php")
	Call<JsonRoot<OrderStatusInfo>> checkOrder(@Field("user_name") String userName,
											@Field("partner_order_id") String partnerOrderId,
											@Field("passwd") String passwd);

	//转赠流量
	@FormUrlEncoded
	@POST("/giving.php")
	Call<JsonRoot<String>> giveFlow(@Field("user_name") String userName,
								 @Field("passwd") String passwd,
								 @Field("giving_user_name") String giving_user_name,
								 @Field("giving_flow") String giving_flow);

	//购买记录
	@FormUrlEncoded
	@POST("/buy_log.php")
	Call<JsonRoot<List<BuyRecordInfo>>> getBuyLog(@Field("user_name") String userName,
												 @Field("passwd") String passwd);

	//获取端口
	@FormUrlEncoded
	@POST("/port.php")
	Call<JsonRoot<PortInfo>> getPort(@Field("user_name") String userName,
									@Field("passwd") String passwd,
									@Field("server") String server);

	//获取免费流量包
	@FormUrlEncoded
	@POST("/free.php")
	Call<JsonRoot<FreeInfo>> getFreeInfo(@Field("user_name") String userName,
			@Field("passwd") String passwd,
			@Field("machine_type") String machine_type,
			@Field("pack") String pack);

	//获取用户信息
	@FormUrlEncoded
	@POST("/user.php")
	Call<JsonRoot<LoginInfo>> getUser(@Field("user_name") String userName,
									  @Field("passwd") String passwd);


	//消息列表
	@FormUrlEncoded
	@POST("/article.php")
	Call<JsonRoot<List<MessageInfo>>> getArticles(@Field("user_name") String userName,
											@Field("passwd") String passwd);

}
