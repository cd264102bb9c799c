/*
 * Turns a payment request from JavaScript into a signed LianLian order and reports the result back
 * to JavaScript. The constructor stores the JS callback and a name/type map, and creates the
 * Handler that receives results. doPay builds and signs a PayOrder from the caller's parameter
 * map, serializes it, and passes it to MobileSecurePayer together with that Handler and message
 * code 1. The Handler turns the returned ret_code into code "0", "01" or "-1" and calls the
 * callback with the stored name map.
 */
package com.cyrilin.trade.task.lianlianpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cyrilin.trade.task.lianlianpay.utils.BaseHelper;
import com.cyrilin.trade.task.lianlianpay.utils.Md5Algorithm;
import com.cyrilin.trade.task.lianlianpay.utils.MobileSecurePayer;
import com.cyrilin.trade.task.lianlianpay.utils.PayOrder;
import com.xiaheng.sdk.api.XviewCallBackApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LianLianPay {

    /**
     * Only LL_VERIFY_PAY is ever compared in doPay; this value, like any other, takes the
     * quick-pay branch.
     */
    public static final String LL_QUICK_PAY = "lianlianQuickPay";                   //连连快捷支付JS调用
    private Handler lianlianHandler;                                         //连连结果回调
    private XviewCallBackApi.CallBackJSData mCallBackJSData;                 //JS结果回调
    /**
     * Passed as the first argument of every callback so JS can tell which call answered; holds the
     * keys js_name and js_name_type.
     */
    private Map<String, String> mJsName;                                     //JS名称

    public static final String LL_VERIFY_PAY = "lianlianVerifyPay";                //连连鉴权支付JS调用

    public LianLianPay(XviewCallBackApi.CallBackJSData callBackJSData, String JsName, String type) {
        this.mCallBackJSData = callBackJSData;
        // A Handler built with the no-argument constructor binds to the calling thread's Looper,
        // so this constructor must run on a thread that has one, such as the main thread.
        lianlianHandler = createHandler();
        mJsName = new HashMap<>();
        mJsName.put("js_name", JsName);
        mJsName.put("js_name_type", type);
    }

    /**
     * 连连支付（鉴权支付或快捷支付）
     */
    public void doPay(Map<String, String> params, String js_name_type, Activity activity) {
        PayOrder order = this.constructPreCardPayOrder(params);
        String content4Pay = BaseHelper.toJSONString(order);
        MobileSecurePayer msp = new MobileSecurePayer();
        // This type comes from the doPay argument, not from mJsName. A null value throws
        // NullPointerException.
        if (js_name_type.equals(LL_VERIFY_PAY)) {
            // The 1 here must match case 1 in the Handler, because messages with any other what
            // value produce no callback.
            msp.payAuth(content4Pay, lianlianHandler, 1, activity, false);
        } else {
            msp.pay(content4Pay, lianlianHandler, 1, activity, false);
        }
    }


    /**
     * 连连回调内容
     */
    private Handler createHandler() {
        return new Handler(){
            public void handleMessage(Message msg) {
                // 支付结果解析
                String strRet = (String)msg.obj;
                switch (msg.what) {
                    case 1: {
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        // optString returns "" for a missing key, so a reply without ret_code
                        // falls through to the "-1" branch.
                        String retCode = objContent.optString("ret_code");     //返回码
                        String retMsg = objContent.optString("ret_msg");      //返回信息
                        // 成功
                        if ("0000".equals(retCode)) {
                            if (mCallBackJSData != null) {
                                mCallBackJSData.callBackJSData(mJsName, getResult("0", "success"));
                            }
                        }
                        // 支付进行中
                        else if ("2008".equals(retCode)) {
                            String resulPay = objContent.optString("result_pay");
                            // If ret_code is 2008 but result_pay is anything other than
                            // PROCESSING, ignoring case, no callback is made at all.
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                //订单支付中 回调接口
                                if (mCallBackJSData != null) {
                                    mCallBackJSData.callBackJSData(mJsName, getResult("01", retMsg));
                                }
                            }
                        }
                        // 其他错误
                        else {
                            //返回用户提示信息,回调接口
                            if (mCallBackJSData != null) {
                                mCallBackJSData.callBackJSData(mJsName, getResult("-1", retMsg));
                            }
                        }
                        break;
                    }
                }

                super.handleMessage(msg);
            }
        };
    }


    /**
     * 构造支付订单信息并签名
     */
    private PayOrder constructPreCardPayOrder(Map<String, String> mapLlian) {
        PayOrder order = new PayOrder();

        // 商户业务类型
        order.setBusi_partner(mapLlian.get("busi_partner"));
        // 商户订单号
        order.setNo_order(mapLlian.get("no_order"));
        // 商户订单时间
        order.setDt_order(mapLlian.get("dt_order"));
        // 商品名称
        order.setName_goods(mapLlian.get("name_goods"));
        // 接收支付结果的通知地址
        order.setNotify_url(mapLlian.get("notify_url"));
        // 签名方式
        order.setSign_type(mapLlian.get("sign_type"));
        // 用户编号
        order.setUser_id(mapLlian.get("user_id"));
        // 身份证号
        order.setId_no(mapLlian.get("id_no"));
        // 银行卡开户名
        order.setAcct_name(mapLlian.get("acct_name"));
        //交易金额
        order.setMoney_order(mapLlian.get("money_order"));
        // 银行卡号
        order.setCard_no(mapLlian.get("card_no"));

        // 风险控制参数
        order.setRisk_item(constructRiskItem(mapLlian));
        // Set before sortParam so that oid_partner is part of the signed content.
        order.setOid_partner(mapLlian.get("oid_partner"));

        // Every field must be set above this line to be covered by the signature. sign is assigned
        // only afterwards, so it is never part of its own input.
        String content = BaseHelper.sortParam(order);
        // The caller's "sign" entry is passed as the second argument to the signer, and the result
        // replaces it on the order.
        String sign = Md5Algorithm.getInstance().sign(content, mapLlian.get("sign"));
        // 签名
        order.setSign(sign);

        return order;
    }

    /**
     * 构造风险控制参数
     */
    private String constructRiskItem(Map<String, String> mapLlian) {
        // With org.json, put with a null value removes the key, so any risk parameter missing from
        // the map is simply left out of the JSON.
        JSONObject mRiskItem = new JSONObject();
        try {
            // 用户注册信息
            mRiskItem.put("user_info_full_name", mapLlian.get("user_info_full_name"));                   // 用户登录的姓名
            mRiskItem.put("user_info_identify_type", mapLlian.get("user_info_identify_type"));           // 证件类型
            mRiskItem.put("user_info_identify_state", mapLlian.get("user_info_identify_state"));         // 证件有效状态
            mRiskItem.put("frms_ware_category", mapLlian.get("frms_ware_category"));                     // 商品类别
            mRiskItem.put("user_info_dt_register", mapLlian.get("user_info_dt_register"));               // 用户在商户系统中的注册时间
            mRiskItem.put("user_info_bind_phone", mapLlian.get("user_info_bind_phone"));                 // 绑定手机
        } catch (JSONException e) {
            // On failure the partly filled object is still serialized and returned.
            e.printStackTrace();
        }
        return mRiskItem.toString();
    }

    /**
     * 获取返回给JS的数据
     */
    private Map<String, Object> getResult(String code, String message) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("code", code);
        // The data key is always present with a null value. Only code and message vary: "0" for
        // success, "01" while the payment is processing, and "-1" for any other result.
        stringObjectMap.put("data", null);
        stringObjectMap.put("message", message);
        return stringObjectMap;
    }

}
