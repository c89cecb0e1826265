/*
 * Carries an async task's outcome to onMessage: a status plus the raw JSON reply and its message
 * text.
 */
package com.torvovio.core.task;

import com.torvovio.core.enums.TaskStatus;

/**
 * <B>说明：</B><br>
 * 异步任务的结果
 */
public class TaskMessage
{
	/**
	 * Chooses the field the receiver reads: WeChatH5Activity parses resp_data only on SUCCESS and
	 * uses resp_msg otherwise.
	 */
	public TaskStatus taskStatus;

	/**
	 * 应答数据（JSON）
	 */
	public String resp_data;

	/**
	 * 应答说明
	 */
	public String resp_msg;

	public TaskMessage(TaskStatus taskStatus, String resp_data, String resp_msg)
	{
		this.taskStatus = taskStatus;
		this.resp_data = resp_data;
		this.resp_msg = resp_msg;
	}

	@Override
	public String toString()
	{
		return "TaskMessage{taskStatus=" + taskStatus + ", resp_data=" + resp_data + ", resp_msg=" + resp_msg + "}";
	}
}
