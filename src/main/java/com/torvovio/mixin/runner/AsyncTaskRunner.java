/*
 * Runs a BaseTask's doTask on a new thread for each execute call. It hands the resulting
 * TaskMessage to the listener on the main thread through a Handler bound to the main Looper.
 */
package com.torvovio.mixin.runner;

import android.os.Handler;
import android.os.Looper;

import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.payment.TaskMessageListener;
import com.torvovio.mixin.task.BaseTask;

/**
 * 在工作线程执行任务，结果回到主线程交给监听
 */
public class AsyncTaskRunner {

    private final BaseTask task;

    private final TaskMessageListener listener;

    public AsyncTaskRunner(BaseTask task, TaskMessageListener listener) {
        this.task = task;
        this.listener = listener;
    }

    public void execute(final String... params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. If doTask throws, the thread ends and nothing is
                // posted to the listener.
                final TaskMessage message = task.doTask(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(message);
                    }
                });
            }
        }).start();
    }
}
