/*
 * Always returns FAIL with null data and a fixed message, ignoring params. Nothing is sent
 * anywhere.
 */
package com.torvovio.mixin.task;

import com.torvovio.core.enums.TaskStatus;
import com.torvovio.core.task.TaskMessage;

/**
 * 下单任务。订单由商户服务端创建（支付参数随 payData 传入），SDK 内不下单。
 */
public class OrderTask extends BaseTask {

    @Override
    public TaskMessage doTask(String... params) {
        return new TaskMessage(TaskStatus.FAIL, null, "SDK不支持下单，请由商户服务端创建订单");
    }
}
