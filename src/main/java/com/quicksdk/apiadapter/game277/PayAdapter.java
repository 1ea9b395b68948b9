/*
 * Turns a QuickSDK pay request into SY277SDK PayParams and sends the result back to QuickSDK's pay
 * notifier. pay stores orderID and orderInfo, and paySuccessed, payFailed and payCanceled read
 * them later to fill in the notifier calls, so results refer to the most recent pay call. Results
 * arrive through the callback registered in SdkAdapter.init. atPay is set just before the SDK call
 * and is cleared either when that call throws or by ActivityAdapter.onResume.
 */
package com.quicksdk.apiadapter.game277;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.PayParams;

public class PayAdapter implements IPayAdapter {

    private String tag = ActivityAdapter.tag;

    private String orderID;
    private OrderInfo orderInfo;

    /**
     * True from the start of a pay attempt until an exception here or the next activity resume.
     */
    private boolean atPay = false;

    public boolean isAtPay() {
        return atPay;
    }

    public void setAtPay(boolean atPay) {
        this.atPay = atPay;
    }

    @Override
    public void pay(final Activity activity, String orderID, String productCode,
                    OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(tag, "pay");
        if (orderInfo == null) {
            Log.e(tag, "pay orderInfo is null error, return");
            // Goes through the String overload, which copes with orderInfo still being null at
            // this point.
            payFailed("没有订单信息");
            return;
        }
        this.orderID = orderID;
        this.orderInfo = orderInfo;
        try {

            CheckGameRoleInfo.setGameRoleInfo(roleInfo);

            atPay = true;
            PayParams params = new PayParams();
            // Both the extension field and out_trade_no get getOrderId(), so the channel sees the
            // same id twice.
            params.extendsinfo = getOrderId();
            params.username = UserAdapter.getInstance().getUserInfo(activity).getUserName();
            params.token = UserAdapter.getInstance().getUserInfo(activity).getChannelToken();
            Log.d(tag, "username======" + params.username);
            Log.d(tag, "roleInfo.getServerID()======" + roleInfo.getServerID());
            // If reading the server id throws, serverid is left unset and the payment goes on.
            try {
                params.serverid = roleInfo.getServerID();
            } catch (Exception e) {

            }

            params.amount = (float) orderInfo.getAmount();
            params.role_id = roleInfo.getGameRoleID();
            params.role_name = roleInfo.getGameRoleName();
            params.product_name = orderInfo.getGoodsName();
            params.servername = roleInfo.getServerName();

            params.out_trade_no = getOrderId();

            SY277SDK.getInstance().pay(activity, params);
        } catch (Exception ex) {
            atPay = false;
            ExCollector.reportError(ex, ExNode.PAY);
            payFailed(ex);
        }
    }

    @Override
    public void charge(final Activity activity, final OrderInfo orderInfo, final GameRoleInfo roleInfo) {
    }

    @Override
    public String getPayParams() {
        return null;
    }

    public String getGoodsDes() {
        // Puts the count in front of the goods name unless it is 1: a count of 3 with "Gold" gives
        // "3Gold", and a count of 1 gives "Gold".
        return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount()) + orderInfo.getGoodsName();
    }

    public String getOrderId() {
        // isEmpty is true for null and for "", so either case falls back to the game's cp order
        // id.
        return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
    }

    public String getCallbackURL() {
        return AppConfig.getInstance().getConfigValue("callbackUrl");
    }


    public void paySuccessed() {
        Log.d(tag, "pay success");

        // When no notifier is registered, the result is only logged.
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onSuccess(orderID,
                            orderInfo.getCpOrderID(),
                            orderInfo.getExtrasParams());
        }
    }

    public void payFailed(final Throwable ex) {
        Log.e(tag, "pay failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onFailed(orderInfo.getCpOrderID(), ex.getMessage(), "");
        }
    }

    /**
     * Used for failures reported by the channel SDK and for missing order info; a null message is
     * sent as "".
     */
    public void payFailed(final String content) {
        Log.e(tag, "pay failed: " + content);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // orderInfo is still unset when pay() fails before storing it
            String cpOrderID = orderInfo == null ? "" : orderInfo.getCpOrderID();
            QuickSDK.getInstance().getPayNotifier()
                    .onFailed(cpOrderID, null == content ? ""
                            : content, "");
        }
    }

    public void payCanceled() {
        Log.d(tag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Reports the cancel under the cp order id from the last pay call.
            QuickSDK.getInstance().getPayNotifier()
                    .onCancel(orderInfo.getCpOrderID());
        }
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static PayAdapter adapter;
        static {
            adapter = new PayAdapter();
        }
    }
}
