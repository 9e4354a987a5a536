/*
 * Sends form-encoded POST requests to the server and helps turn replies into objects.
 * getJsonContent does blocking I/O and returns the raw body text or an empty string. fromJson
 * parses an xUtils reply with Gson and reports unparsable replies through the request's failure
 * callback. GetReCode turns a server return code into a message for display.
 */
package com.landavel.dianxium.business;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    //向服务器POST表单数据，返回应答的json文本，失败时返回空串
    static public String getJsonContent(String jsonUrl, String postRequire) {
        String getRequire;
        // jsonUrl is appended directly to the base address, which has no trailing slash, so it
        // should begin with one: "/x" gives the base plus "/x".
        String address =DDXConsts.urlsungu + jsonUrl;
        HttpURLConnection httpUrlConnection = null;
        // This is blocking network I/O, and Android throws NetworkOnMainThreadException on the
        // main thread, so call this from a worker thread.
        try {
            URL url = new URL(address);
            //连接服务器，获得和服务器交互的对象httpUrlConnection
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            // Connecting waits at most 3 s and each read at most 10 s; a timeout throws, is caught
            // below, and the method returns an empty string.
            httpUrlConnection.setConnectTimeout(3000);
            httpUrlConnection.setReadTimeout(10000);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            DataOutputStream paramsOut = new DataOutputStream(httpUrlConnection.getOutputStream());
            // writeBytes keeps only the low eight bits of each char, so postRequire must already
            // be URL-encoded ASCII, such as a=1&b=2.
            paramsOut.writeBytes(postRequire);
            Log.i("TAG","path:"+jsonUrl);
            paramsOut.flush();
            paramsOut.close();

            // getResponseCode sends the request and waits for the status line; any status other
            // than 200 is logged and falls through to the empty-string return.
            int ResponseCode=httpUrlConnection.getResponseCode();
            if(ResponseCode == HttpURLConnection.HTTP_OK) {
                Log.i("TAG", "HttpURLConnection.HTTP_OK");
                InputStreamReader getIn = new InputStreamReader(httpUrlConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(getIn);
                String inputLine = null;
                getRequire = "";
                // readLine strips line endings and the loop adds a newline back after each line,
                // so a one-line body {"rc":0} comes back as {"rc":0} followed by a trailing
                // newline.
                while (((inputLine = bufferedReader.readLine()) != null)) {
                    getRequire += inputLine + "\n";
                }
                getIn.close();
                return getRequire;

            }
            Log.i("TAG","ResponseCode:"+ResponseCode);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //无论成败都关闭连接
            if (httpUrlConnection != null) httpUrlConnection.disconnect();
        }
        return "";
    }

    //把xUtils应答的json文本解析为type；空的或无法解析的应答按通信异常交给callBack.onFailure，并返回null
    public static <T> T fromJson(ResponseInfo<String> responseInfo, Class<T> type, RequestCallBack<String> callBack) {
        T parsed = null;
        try {
            // Gson returns null for a null or empty body, which is then reported the same way as a
            // syntax error; only JsonSyntaxException is caught, so other Gson exceptions reach the
            // caller.
            parsed = new Gson().fromJson(responseInfo.result, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Callers must check for null and stop, because onFailure has already been called with the
        // raw body as its message.
        if (parsed == null) callBack.onFailure(new HttpException("应答无法解析", null), responseInfo.result);
        return parsed;
    }

    /**
     * Maps the server's business return codes 1001 to 1030 to Chinese messages; for example, 1014
     * yields the order-already-taken text. Any other value yields the undefined-code message,
     * including 0, which the reply parsers treat as success.
     */
    public static String GetReCode(int recode) {
        switch (recode) {
            case 1001:
                return "未登录";
            case 1002:
                return "手机号校验不对";
            case 1003:
                return "获取验证码失败";
            case 1004:
                return "验证码不对";
            case 1005:
                return "登陆密码错误";
            case 1006:
                return "输入数据不完整";
            case 1007:
                return "修改密码时旧密码不对";
            case 1008:
                return "该手机号已经注册";
            case 1009:
                return "师傅登录时未注册";
            case 1010:
                return "师傅登录时注册审核中";
            case 1011:
                return "师傅登录时注册信息被驳回";
            case 1012:
                return "师傅变更申请时，已经申请变更不能再申请";
            case 1013:
                return "用户取消未接订单失败，可能已被师傅接单";
            case 1014:
                return "师傅接单失败，可能被别人抢走了";
            case 1015:
                return "操作的订单已经不存在";
            case 1016:
                return "维保企业绑定时，企业代码不存在";
            case 1017:
                return "维保企业绑定时，密码输入不正确";
            case 1018:
                return "维保企业不存在";
            case 1019:
                return "没有版本信息";
            case 1020:
                return "订单已经支付";
            case 1021:
                return "发起支付失败，可能已经支付";
            case 1022:
                return "师傅工号不存在";
            case 1023:
                return "用户未绑定维保企业";
            case 1024:
                return "该手机号未注册";
            case 1025:
                return "积分兑换商品失败积分不够";
            case 1026:
                return "维保企业登录失败，代码或密码不正确";
            case 1027:
                return "预支付出错(可能并发调用冲突导致)";
            case 1028:
                return "余额支付失败(可能并发调用冲突导致)";
            case 1029:
                return "暂不支持该城市";
            case 1030:
                return "获取验证码过于频繁,请稍后再试!";
            default:
                return "未定义返回码";
        }
    }
}
