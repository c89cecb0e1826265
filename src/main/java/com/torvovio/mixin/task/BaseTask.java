/*
 * Contract for blocking work that returns a TaskMessage.
 */
package com.torvovio.mixin.task;

import com.torvovio.core.task.TaskMessage;

/**
 * 异步任务，在工作线程执行
 */
public abstract class BaseTask {

    public abstract TaskMessage doTask(String... params);
}
