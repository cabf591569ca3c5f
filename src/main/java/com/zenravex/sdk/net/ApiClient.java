/*
 * Sends every SDK request to the backend as JSON that is encoded by Encrypt2, gzip-compressed and
 * POSTed, then turns the reply back into JSON text by gunzipping and decoding it. Callers share
 * one process-wide instance. Each public method builds a body from the device block, often the
 * current session and a request-specific model. It appends a numeric requestId to the interface
 * URL and parses the answer with JsonParser. The session field and the static account, loggedIn
 * and appInfo fields of CmgeAppService are shared state: login, register and quick login rewrite
 * them and save them on success, while payment and catalog calls reuse them through
 * refreshSession.
 */
package com.zenravex.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.zenravex.encrypt.Encrypt2;
import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.model.AccountInfo;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.model.AppInfo;
import com.zenravex.sdk.model.BaseData;
import com.zenravex.sdk.model.BindCheckData;
import com.zenravex.sdk.model.ChargeData;
import com.zenravex.sdk.model.DeviceInfo;
import com.zenravex.sdk.model.PayRequest;
import com.zenravex.sdk.model.ProductInfo;
import com.zenravex.sdk.model.ActionRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API
 *
 */
public class ApiClient {

    /**
     * Log tag shared by every message this client writes.
     */
    private static String TAG = ApiClient.class.getSimpleName();

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static ApiClient instance;

    /**
     * Always the application context, so keeping it inside a static singleton does not hold on to
     * an Activity.
     */
    private Context context;

    /**
     * Device description put into every request body; because it is public and may be set to null,
     * fetchAddrInfo and getAppInfo rebuild it before use.
     */
    public DeviceInfo deviceInfo;
    /**
     * Account sent with session-level requests; it stays null until login, register, quick login
     * or refreshSession fills it, and while it is null sessionParams leaves the account block out.
     */
    public AccountInfo session = null;

    private ApiClient(Context context) {
        // The stored context is the application context whatever the caller passed, while
        // DeviceInfo is built from the context given.
        this.context = context.getApplicationContext();
        deviceInfo = new DeviceInfo(context);
    }

    /**
     * Returns the shared client, building it on the first call; on later calls the context
     * argument is ignored.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Appends a query string made of requestId and two fixed parameters to the interface URL; the
     * requestId picks the operation on a shared endpoint. Key order follows HashMap iteration and
     * is not fixed, so for requestId 5 the result may be "...sdkInterface?b=1&requestId=5&a=1".
     */
    private String buildRequestUrl(String requestURI, int requestId) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("requestId", requestId);
        params.put("a", 1);
        params.put("b", 1);

        StringBuffer url = null;
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                // The cast relies on every value put in the map above being an Integer.
                int value = (Integer) params.get(key);
                if (url == null) {
                    url = new StringBuffer();
                    url.append("?");
                } else {
                    url.append("&");
                }
                url.append(key).append("=").append(value);
            }
        }
        requestURI += url.toString();
        Logger.log(TAG, "请求URL------->" + requestURI);
        return requestURI;
    }

    /**
     * gzip压缩流
     *
     * @param input
     * @param output
     * @throws IOException
     */
    public static void gzipStream(InputStream input, OutputStream output) throws IOException {
        // Wraps the caller's output stream; the close at the end also closes that output, so
        // callers cannot write to it afterwards.
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(output);
        int len = 0;
        // Copies the input through the gzip encoder in chunks of 1024 bytes until read returns -1.
        byte[] data = new byte[1024];
        while ((len = input.read(data, 0, data.length)) != -1) {
            gzipOutputStream.write(data, 0, len);
        }
        // finish writes the remaining compressed data and the gzip trailer; without it the
        // receiver would see a truncated stream.
        gzipOutputStream.finish();
        gzipOutputStream.flush();
        gzipOutputStream.close();
    }

    /**
     * gzip解压缩
     * @param gzipStream
     * @return
     */
    public static byte[] gzipDecompress(InputStream gzipStream) {
        // Returns the fully decompressed bytes, or null if the stream is null or any read fails,
        // as it does for input that is not gzip. The source stream is closed in the finally block
        // on every path.
        byte[] result = null;
        if (gzipStream != null) {
            try {
                GZIPInputStream in = new GZIPInputStream(gzipStream);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int count = -1;
                // The loop ends on the first read that returns 0 or -1.
                while((count = in.read(data)) > 0){
                    out.write(data, 0, count);
                }
                in.close();
                out.close();
                result = out.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    gzipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * gzip压缩
     * @param data
     * @return
     * @throws IOException
     */
    public static byte[] gzipCompress(byte[] data) throws IOException {
        // Compresses a whole byte array in memory by passing it through gzipStream; the output is
        // complete once gzipStream has closed the encoder, which is why toByteArray can come
        // before the later flush and close.
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        gzipStream(input, output);
        byte[] result = output.toByteArray();
        output.flush();
        output.close();
        input.close();
        return result;
    }

    /**
     * HTTP 调用
     *
     * @param requestURI API URL
     * @param json       JSON 文本
     * @return 返回 Web 服务器的响应信息
     */
    private InputStream postJson(String requestURI, String json) {

        // Returns null without sending anything when no network is available, when no client can
        // be made or when the URL is empty. Otherwise it returns the open body of the first 200
        // reply, which the caller must read to release the connection.
        InputStream input = null;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return input;
        }

        HttpClient client = NetworkUtil.createHttpClient(context);
        if (client == null || TextUtils.isEmpty(requestURI)) {
            return input;
        }

        HttpPost request = new HttpPost(requestURI);
        Logger.log(TAG, "--->" + requestURI);
        request.setHeader("Content-Type", "text/json");
        if (json != null) {
            Logger.log(TAG, "请求json--->" + json);
            try {
                // The body is encoded by Encrypt2, then converted to UTF-8 bytes, then
                // gzip-compressed; decryptResponse undoes the same steps in reverse order for the
                // reply.
                String encryptData = Encrypt2.encode(json, "1");
                byte[] data = encryptData.getBytes("UTF-8");

                //压缩
                data = gzipCompress(data);

                ByteArrayEntity byteArrayEntity = new ByteArrayEntity(data);
                request.setEntity(byteArrayEntity);
            } catch (Exception e) {
                if (Logger.debug) e.printStackTrace();
            }
        }

        // Two attempts in all: the test passes while retry is 2 and 1 and fails at 0. A pause of
        // 500 ms follows every failed attempt, including the last.
        int retry = 2;
        while (retry-- > 0) {
            try {
                HttpResponse response = client.execute(request);
                int statusCode = response.getStatusLine().getStatusCode();
                Logger.log(TAG, "status == " + statusCode);
                if (statusCode == HttpStatus.SC_OK) {
                    // The stream is returned unread and stays open until the caller consumes it.
                    input = response.getEntity().getContent();
                    return input;
                }
                // A non-200 reply has its body drained so the connection can be reused by the next
                // attempt.
                EntityUtils.consume(response.getEntity());
            } catch (ClientProtocolException e) {
                Logger.log(TAG, "e-->ClientProtocolException");
                if (Logger.debug) e.printStackTrace();
            } catch (IOException e) {
                if (Logger.debug) e.printStackTrace();
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Logger.log(TAG, "e-->InterruptedException");
                if (Logger.debug) e.printStackTrace();
            }
        }
        return input;
    }

    /**
     * Reverses the request encoding: gunzip, UTF-8 text, then Encrypt2 decode. Returns null for a
     * null stream, an empty or unreadable gzip body or a decode failure, so callers need only one
     * null check and may pass it the null that postJson returns.
     */
    private String decryptResponse(InputStream input) {
        String data = null;
        if(input != null){
            //解压缩
            byte[] bytes = gzipDecompress(input);
            if(bytes != null && bytes.length > 0){
                String text = null;
                try {
                    text = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    if (Logger.debug) e.printStackTrace();
                }
                try {
                    data = Encrypt2.decode(text, "1");
                } catch (Exception e) {
                    if (Logger.debug) e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 刷新session
     */
    private void refreshSession(String roleId) {
        // When not logged in, a new guest account is built from roleId on every call, replacing
        // any earlier session. When logged in, the shared account is adopted only if no session
        // exists yet, and an existing session is kept as it is.
        if (!CmgeAppService.isLoggedIn(context)) {
            session = new AccountInfo();
            session.state = 0;
            // The guest user name wraps the role id in fixed markers; a null roleId becomes the
            // text "null" through string concatenation.
            session.userName = "mx" + roleId + "mx";
            session.guest = 1;
        } else if (session == null) {
            // session and CmgeAppService.account are now the same object, so the guest flag set on
            // the next line is also set on the shared account.
            session = CmgeAppService.account;
            session.guest = 0;
        }
        Logger.log(TAG, "session----->" + session.toString());
    }

    /**
     * start 设备参数
     * @return
     */
    private JSONObject deviceParams(){
        // Body that holds only the device block, used by calls that do not send an account.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(deviceInfo.getTag(), deviceInfo.toJson());
        } catch (JSONException e) {
            if (Logger.debug) e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * start 业务参数
     * @return
     */
    private JSONObject sessionParams(){
        //生成一个新jsonObject
        JSONObject jsonObject = new JSONObject();

        try {
            // With a null session the account block is left out; the device block is always
            // written.
            if(session != null){
                jsonObject.put(session.getTag(), session.toJson());
            }
            jsonObject.put(deviceInfo.getTag(), deviceInfo.toJson());
        } catch (JSONException e) {
            if (Logger.debug) e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取应用详情信息
     * @return
     */
    public ProductInfo fetchAppInfoDetail(AppInfo appInfo){

        //生成一个新jsonObject
        JSONObject jsonObject = deviceParams();
        //将appInfo添加到jsonObject里
        try {
            // A JSON error while building the body returns null before any network call is made.
            jsonObject.put(appInfo.getTag(), appInfo.toJson());
        } catch (JSONException e) {
            return null;
        }

        InputStream response = postJson(buildRequestUrl("http://sdk.gamesdk.example/sdkInterface", 19), jsonObject.toString());
        if (response == null) {
            return null;
        }

        String json = decryptResponse(response);
        Logger.log(TAG, "AppInfoDetail json -> " + json);
        if (json == null) {
            return null;
        }

        // The same reply is parsed twice, once for the result envelope and once for the product
        // block, each under its own tag; the method returns null unless both are present and the
        // code is 0.
        ApiResult result = (ApiResult) JsonParser.parseBean(ApiResult.class, json);
        ProductInfo productInfo = (ProductInfo) JsonParser.parseBean(ProductInfo.class, json);
        if(result == null || result.code != 0 || productInfo == null){
            return null;
        }
        return productInfo;
    }

    /**
     * 提交充值
     *
     * @return
     */
    public ApiResult submitPayment(PayRequest payRequest) {

        //生成一个新jsonObject
        JSONObject jsonObject = sessionParams();
        //将PayRequest添加到jsonObject里
        try {
            // A JSON error here returns null before anything is sent.
            jsonObject.put(payRequest.getTag(), payRequest.toJson());
        } catch (JSONException e) {
            return null;
        }
        Logger.log(TAG, "jsonObject-->" + jsonObject.toString());

        // Uses requestId 15 on the payment interface. The parsed envelope is returned even when
        // its code is non-zero, and null on a transport failure or an empty reply, because
        // parseBean returns null for empty text.
        InputStream response = postJson(buildRequestUrl("http://pay.gamesdk.example/payInterface", 15),
                jsonObject.toString());
        ApiResult result = null;
        if (response != null) {
            String json = decryptResponse(response);
            result = (ApiResult) JsonParser.parseBean(ApiResult.class, json);
            Logger.log(TAG, "发送充值结果---------->" + json);
        }
        return result;
    }

    /**
     * 修改密码
     * @param newPassword
     * @param bindCheckData
     * @return
     */
    public ApiResult changePassword(String newPassword, BindCheckData bindCheckData) {
        // When logged in with an existing session, refreshSession leaves it as it is, so session
        // may be the same object held in CmgeAppService.account.
        refreshSession(null);
        // The plain password is kept so it can be put back on failure, because the next line
        // replaces session.password with its encrypted form.
        String oldPassword = CmgeAppService.account.password;
        session.password = SdkUtil.encryptPassword(CmgeAppService.account.password);
        // The request carries both the old and the new password, each encrypted by SdkUtil, inside
        // the account block.
        session.newPassword = SdkUtil.encryptPassword(newPassword);

        //生成一个新jsonObject
        JSONObject jsonObject = sessionParams();
        //将BindCheckData添加到jsonObject里
        try {
            jsonObject.put(bindCheckData.getTag(), bindCheckData.toJson());
        } catch (JSONException e) {
            // After a JSON error the request is still sent, without the bind-check block.
            e.printStackTrace();
        }

        // requestId 7 on the sdk interface.
        InputStream response = postJson(buildRequestUrl("http://sdk.gamesdk.example/sdkInterface", 7), jsonObject.toString());
        ApiResult result = null;
        if (response != null) {
            String json = decryptResponse(response);
            Logger.log(TAG, "modify password json ----> " + json);
            result = (ApiResult) JsonParser.parseBean(ApiResult.class, json);
        }
        if(result != null && result.code == 0){
            // On success the plain new password is written to both objects before saving, so the
            // stored credentials hold the new password.
            CmgeAppService.account.password = newPassword;
            session.password = newPassword;
            // 成功则保存session
            saveSession();
        }else{
            // session may be CmgeAppService.account itself: never leave it encrypted
            session.password = oldPassword;
        }
        return result;
    }

    /**
     * 注册
     * @param userName
     * @param password
     * @return
     */
    public ApiResult register(String userName, String password) {
        // The user is marked as logged out before the request, so a failed registration leaves the
        // SDK logged out, with a session that holds only the user name and the encrypted password.
        CmgeAppService.loggedIn = false;
        session = new AccountInfo();
        session.userName = userName;
        session.password = SdkUtil.encryptPassword(password);

        InputStream response = postJson(buildRequestUrl("http://sdk.gamesdk.example/sdkInterface", 4), sessionParams().toString());
        // A network failure gives a null stream, which decryptResponse turns into a null json, so
        // the method returns null.
        String json = decryptResponse(response);

        Logger.log(TAG, "register json -> " + json);
        if (json == null) {
            return null;
        }

        ApiResult result = (ApiResult) JsonParser.parseBean(ApiResult.class, json);
        AccountInfo accountInfo = (AccountInfo) JsonParser.parseBean(AccountInfo.class, json);

        if (result == null) {
            return null;
        }

        Logger.log(TAG, "register session -> " + accountInfo);
        // Only a zero code with an account block replaces the session. The returned account gets
        // the plain password, becomes the shared account and is saved; a non-zero code is returned
        // without these changes.
        if (accountInfo != null && result.code == 0) {
            session = accountInfo;
            session.password = password;
            CmgeAppService.account = session;
            CmgeAppService.loggedIn = true;
            // 成功则保存session
            saveSession();
        }

        return result;
    }

    /**
     * 登录
     * @param username
     * @param password
     * @param roleId
     * @return
     */
    public ApiResult login(String username, String password, int roleId) {
        // Same flow as register but with requestId 5: logged out first, account block sent with
        // the encrypted password, and on success the session is replaced, given the plain
        // password, shared and saved.
        CmgeAppService.loggedIn = false;
        session = new AccountInfo();
        session.userName = username;
        session.password = SdkUtil.encryptPassword(password);

        //生成一个新jsonObject
        JSONObject jsonObject = sessionParams();

        InputStream response = postJson(buildRequestUrl("http://sdk.gamesdk.example/sdkInterface", 5), jsonObject.toString());
        String json = decryptResponse(response);

        Logger.log(TAG, "login json -> " + json);
        if (json == null) {
            return null;
        }

        ApiResult result = (ApiResult) JsonParser.parseBean(ApiResult.class, json);

        if (result == null) {
            return null;
        }
        // The account block is parsed only after the envelope has been found, and it is used only
        // when the code is 0.
        AccountInfo accountInfo = (AccountInfo) JsonParser.parseBean(AccountInfo.class, json);
        if (accountInfo != null && result.code == 0) {
            session = accountInfo;
            session.password = password;
            CmgeAppService.account = session;
            CmgeAppService.loggedIn = true;
            saveSession();
        }

        return result;
    }

    /**
     * 发送请求
     *
     * @param bindCheckData
     * @param requestId 请求id
     */
    public String postRequest(int requestId, BindCheckData bindCheckData) {
        //生成一个新jsonObject
        JSONObject jsonObject = sessionParams();
        //将BindCheckData添加到jsonObject里
        try {
            // The session, device and bind-check blocks go to the sdk interface under the
            // requestId chosen by the caller, and the decoded reply text comes back unparsed, or
            // null on any failure.
            jsonObject.put(bindCheckData.getTag(), bindCheckData.toJson());
        } catch (JSONException e) {
            return null;
        }

        InputStream response = postJson(buildRequestUrl("http://sdk.gamesdk.example/sdkInterface", requestId), jsonObject.toString());
        String responseText = decryptResponse(response);
        if (responseText != null) {
            return responseText;
        }
        return null;
    }



    /**
     * 充值生成订单
     *
     * @return
     */
    public String submitChargeOrder(ChargeData chargeData) {
        // When not logged in, this builds a guest session from the role id, so an order can be
        // placed without an account.
        refreshSession(chargeData.roleId);

        //生成一个新jsonObject
        JSONObject jsonObject = sessionParams();
        //将ChargeData添加到jsonObject里（金额以分发送，不改动调用方的ChargeData）
        try {
            jsonObject.put(chargeData.getTag(), chargeData.toJson());
        } catch (JSONException e) {
            return null;
        }
        Logger.log(TAG, "jsonObject-->" + jsonObject.toString());

        // requestId 14 on the payment interface; the decoded JSON is returned raw for the caller
        // to parse, and null if the request failed.
        InputStream response = postJson(buildRequestUrl("http://pay.gamesdk.example/payInterface", 14),
                jsonObject.toString());
        String json = null;
        if (response != null) {
            json = decryptResponse(response);
            Logger.log(TAG, "充值生成订单json" + json);
        }
        return json;
    }

    public String getProductList(String roleId) {
        // Uses the same guest-or-account session rule as submitChargeOrder.
        refreshSession(roleId);

        //生成一个新jsonObject
        JSONObject jsonObject = sessionParams();

        // requestId 13 on the payment interface; returns the decoded text, or null on failure.
        InputStream is = postJson(buildRequestUrl("http://pay.gamesdk.example/payInterface", 13), jsonObject.toString());
        if (is == null) {
            return null;
        }
        return decryptResponse(is);
    }

    /**
     * 发送上线请求
     */
    public void reportOnline() {

        //生成一个新jsonObject
        JSONObject jsonObject = deviceParams();
        // Device-only request with requestId 1. On a zero code the base-data block replaces
        // CmgeAppService.appInfo; on any failure nothing changes and nothing is reported to the
        // caller.
        InputStream response = postJson(buildRequestUrl("http://sdk.gamesdk.example/sdkInterface", 1), jsonObject.toString());
        if (response == null) {
            return;
        }
        String json = decryptResponse(response);
        Logger.log(TAG, "online json -> " + json);

        if (json == null) {
            return;
        }
        ApiResult result = (ApiResult) JsonParser.parseBean(ApiResult.class, json);
        Logger.log(TAG, "result--->" + result);
        if (result == null || result.code != 0) {
            return;
        }
        BaseData baseData = (BaseData) JsonParser.parseBean(BaseData.class, json);
        if (baseData != null) {
            Logger.log(TAG, "basicDate--->" + baseData);
            CmgeAppService.appInfo = baseData;
        }
    }

    /**
     * 上报用户行为
     */
    public void reportUserAction(ActionRequest userAction) {
        // The session and device blocks are sent even when userAction is null; only a JSON error
        // while adding the action stops the request.
        JSONObject jsonObject = sessionParams();
        if (userAction != null) {
            try {
                jsonObject.put(userAction.getTag(), userAction.toJson());
            } catch (JSONException e) {
                return;
            }
        }
        InputStream response = postJson(buildRequestUrl("http://sdk.gamesdk.example/sdkInterface", 17), jsonObject.toString());
        if (response != null) {
            // The reply is decoded only so it can be logged.
            String json = decryptResponse(response);
            Logger.log(TAG, "user action json -> " + json);
        }
    }

    /**
     * 获取基础数据
     */
    public ApiResult getBasicData() {

        //生成一个新jsonObject
        JSONObject jsonObject = deviceParams();
        // Same request as reportOnline but with requestId 2, and the envelope is returned.
        InputStream response = postJson(buildRequestUrl("http://sdk.gamesdk.example/sdkInterface", 2), jsonObject.toString());
        if (response == null) {
            return null;
        }

        String json = decryptResponse(response);

        Logger.log(TAG, "getBasicData -> " + json);
        if (json == null) {
            return null;
        }
        ApiResult result = (ApiResult) JsonParser.parseBean(ApiResult.class, json);
        Logger.log(TAG, "result--->" + result);
        // An envelope with a non-zero code is returned as it is, so the caller can inspect the
        // failure; appInfo is updated only on a zero code.
        if (result == null || result.code != 0) {
            return result;
        }
        BaseData baseData = (BaseData) JsonParser.parseBean(BaseData.class, json);
        if (baseData != null) {
            Logger.log(TAG, "basicDate--->" + baseData);
            CmgeAppService.appInfo = baseData;
        }
        return result;
    }

    /**
     * 话费获取付费通道
     * @param roleId
     * @return
     */
    public String getPayChannel(String roleId) {
        refreshSession(roleId);

        //生成一个新jsonObject
        JSONObject jsonObject = sessionParams();
        // requestId 16; a failed POST gives a null stream, which decryptResponse turns into a null
        // return.
        InputStream is = postJson(buildRequestUrl("http://sdk.gamesdk.example/sdkInterface", 16), jsonObject.toString());
        String payChannel = decryptResponse(is);
        Logger.log(TAG, "话费获取通道返回 json -> " + payChannel);
        if (payChannel == null) {
            return null;
        }
        return payChannel;
    }

    /**
     * 快速登录
     * @return
     */
    public ApiResult quickLogin() {

        // The user is marked as logged out first. Success needs both an envelope with code 0 and
        // an account block, after which that account becomes both the session and the shared
        // account. No password is set here, so the saved credentials hold whatever the reply's
        // account block contains.
        CmgeAppService.loggedIn = false;

        //生成一个新jsonObject
        JSONObject jsonObject = deviceParams();
        InputStream response = postJson(buildRequestUrl("http://sdk.gamesdk.example/sdkInterface", 3), jsonObject.toString());
        if (response == null) {
            return null;
        }

        String json = decryptResponse(response);

        Logger.log(TAG, "quick login json ----> " + json);
        if (json == null) {
            return null;
        }
        ApiResult result = (ApiResult) JsonParser.parseBean(ApiResult.class, json);
        AccountInfo account = (AccountInfo) JsonParser.parseBean(AccountInfo.class, json);
        if (account != null && result != null && result.code == 0) {
            CmgeAppService.account = account;
            CmgeAppService.loggedIn = true;
            session = account;
            // 成功则保存session
            saveSession();
        }
        return result;
    }

    /**
     * 向易宝发送请求
     */
    public List fetchYeepayList(String cardTrade) {
        // Plain GET with the caller's query string appended unchanged; unlike postJson, there is
        // no network check, encoding, compression or retry.
        String URI = "https://www.yeepay.com/app-merchant-proxy/command.action?" + cardTrade;
        Logger.log("GetDataImpl", "请求易宝服务器---------->");
        List ltFaceValueStr = new ArrayList();
        HttpClient client = NetworkUtil.createHttpClient(context);
        if (client == null) {
            return null;
        }

        HttpGet request = new HttpGet(URI);
        try {
            HttpResponse response = client.execute(request);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            Logger.log(TAG, "status == " + statusCode);
            // A non-200 status returns null, not an empty list.
            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }
            HttpEntity entity = response.getEntity();
            InputStream instream = entity.getContent();
            // Each line of the response body becomes one list entry, decoded with the platform's
            // default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
            String line;
            while ((line = reader.readLine()) != null) {
                ltFaceValueStr.add(line);
            }
            reader.close();
            Logger.log(TAG, "易宝list----->" + ltFaceValueStr.toString());
            return ltFaceValueStr;
        } catch (ClientProtocolException e) {
            Logger.log(TAG, URI + e.getMessage(), e);
        } catch (IOException e) {
            Logger.log(TAG, URI + e.getMessage(), e);
        }

        // Transport errors also end here with null.
        return null;
    }

    /**
     * 保存Session
     */
    public boolean saveSession() {
        //保存session信息
        UserSessionStore userBag = UserSessionStore.getInstance(context);
        // session must be non-null. The same name and password go both to SdkUtil and to the user
        // store, and only the store's result is returned.
        SdkUtil.saveCredentials(session.userName, session.password);
        return userBag.saveUser(session);
    }

    public String fetchAddrInfo(){
        // deviceInfo is public and may have been cleared, so it is rebuilt before use.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }

        String userName = null;//用户名
        // The defaults describe a guest with no name; both change only when the SDK is logged in
        // and the shared account is set.
        int isGuest = 1;//游客
        if (CmgeAppService.isLoggedIn(context)) {
            if (CmgeAppService.account != null) {
                userName = CmgeAppService.account.userName;
                isGuest = 0;//非游客
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // This body uses its own single-letter keys instead of the model tag blocks that the
            // other calls send.
            jsonObject.put("a", userName);
            jsonObject.put("b", isGuest);
            jsonObject.put("c", deviceInfo.uuid);
            jsonObject.put("d", "1.0.0");
        } catch (JSONException e) {}

        // Posts to a fixed URL that already has its query string, so buildRequestUrl is not used;
        // the reply is decoded in the same way as the others.
        InputStream stream = postJson("http://203.0.113.10:8084/im!getAddrInfo.ads?a=1", jsonObject.toString());
        return decryptResponse(stream);
    }

    /**
     * 获取应用信息
     * @return
     */
    public AppInfo[] getAppInfo(){
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }

        //生成一个新jsonObject
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSON error leaves the body empty, and the request is still sent.
            jsonObject.put(deviceInfo.getTag(), deviceInfo.toJson());
        } catch (JSONException e) {}

        // requestId 18 on the sdk interface.
        InputStream response = postJson(buildRequestUrl("http://sdk.gamesdk.example/sdkInterface", 18), jsonObject.toString());
        if (response == null) {
            return null;
        }

        String json = decryptResponse(response);

        Logger.log(TAG, "getAppInfo json -> " + json);
        if (json == null) {
            return null;
        }
        ApiResult result = (ApiResult) JsonParser.parseBean(ApiResult.class, json);
        if (result == null) {
            return null;
        }
        // The envelope and the array come from the same reply, with the array under AppInfo's tag.
        // The result is null unless the code is 0 and at least one entry was parsed.
        AppInfo[] appInfos = (AppInfo[]) JsonParser.parseBeanArray(AppInfo.class, json);
        if (result.code != 0 || appInfos == null || appInfos.length <= 0) {
            return null;
        }
        return appInfos;
    }
}
