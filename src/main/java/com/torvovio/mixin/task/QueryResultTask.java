/*
 * Polls the pay server's /trade/query endpoint for one order and blocks the calling thread, so it
 * belongs off the main thread, as AsyncTaskRunner runs it. The server address comes from
 * application meta-data. Each round posts orderNo as a form field and reads a JSON body with code,
 * msg and data. Rounds repeat with a pause until one of these happens: the trade reports success,
 * the server refuses, a body cannot be parsed, or SDKConfig.queryTimes runs out.
 */
package com.torvovio.mixin.task;

import com.plugin.base.utils.MetaDataUtils;
import com.torvovio.core.SDKConfig;
import com.torvovio.core.enums.ServerTradeStatus;
import com.torvovio.core.enums.TaskStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.common.ContextProvider;
import com.torvovio.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <B>说明：</B><br>
 * 向支付服务端查询订单（params[0]）的交易状态，最多查询 SDKConfig.queryTimes 次：
 * 交易成功即返回；服务端拒绝返回 FAIL；每次都未应答返回 TIMEOUT；
 * 查完仍未成功时返回最后一次的应答数据。服务端地址取自 meta-data "TorvovioPayServer"。
 */
public class QueryResultTask extends BaseTask {

    public static final String SERVER_META_DATA = "TorvovioPayServer";

    /**
     * 两次查询的间隔
     */
    public static final long QUERY_INTERVAL_MILLIS = 1000;

    /**
     * One client is shared by every query of every instance.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public TaskMessage doTask(String... params) {
        // A missing server entry falls back to the empty default and fails at once, before any
        // request is made.
        String server = MetaDataUtils.INSTANCE.loadMetaData(ContextProvider.getContext(), SERVER_META_DATA, "");
        if (server.isEmpty()) {
            return new TaskMessage(TaskStatus.FAIL, null, "未配置支付服务地址");
        }
        // params must hold at least the order number; an empty array throws here.
        String orderNo = params[0];
        // Stays null until some round gets a code-1 answer; this decides TIMEOUT versus SUCCESS at
        // the end.
        String lastData = null;
        for (int i = 0; i < SDKConfig.queryTimes; i++) {
            // Sleeps only before the second and later rounds: with queryTimes 3 there are at most
            // two 1000 ms pauses. An interrupt ends polling early and falls through to the final
            // checks.
            if (i > 0) {
                try {
                    Thread.sleep(QUERY_INTERVAL_MILLIS);
                } catch (InterruptedException e) {
                    break;
                }
            }
            Request request = new Request.Builder()
                    .url(server + "/trade/query")
                    .post(new FormBody.Builder().add("orderNo", orderNo).build())
                    .build();
            try (Response response = CLIENT.newCall(request).execute()) {
                JSONObject body = new JSONObject(response.body().string());
                // Any code other than 1 ends polling with FAIL and the server's msg. A missing
                // code reads as 0 and counts as a refusal.
                if (body.optInt("code") != 1) {
                    return new TaskMessage(TaskStatus.FAIL, null, body.optString("msg"));
                }
                JSONObject data = body.getJSONObject("data");
                // Kept so the final answer carries the latest data even if the trade never reached
                // success.
                lastData = data.toString();
                Logger.debug("第%s次查询：%s", i + 1, lastData);
                if (ServerTradeStatus.SUCCESS.getCode().equals(data.optString("trade_status"))) {
                    break;
                }
            } catch (IOException e) {
                // A network failure only logs and uses up this round; the next round still runs.
                Logger.warn("查询失败：%s", e.toString());
            } catch (JSONException e) {
                // A body that is not JSON, or one lacking a data object, ends polling at once.
                return new TaskMessage(TaskStatus.UNKNOWN, null, "无法识别的查询结果");
            }
        }
        if (lastData == null) {
            return new TaskMessage(TaskStatus.TIMEOUT, null, "交易结果查询超时");
        }
        // SUCCESS here means some round was answered, not that the trade succeeded; the trade
        // status stays inside the returned data.
        return new TaskMessage(TaskStatus.SUCCESS, lastData, "查询成功");
    }
}
