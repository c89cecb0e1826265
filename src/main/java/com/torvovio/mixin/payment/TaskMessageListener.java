package com.torvovio.mixin.payment;

import com.torvovio.core.task.TaskMessage;

/**
 * 任务消息监听器
 */
public interface TaskMessageListener {

  /**
   * 收到任务消息时的回调
   *
   * @param taskMessage 收到的任务消息
   */
  void onMessage(TaskMessage taskMessage);

}
