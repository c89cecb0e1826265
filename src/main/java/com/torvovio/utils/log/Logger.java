/*
 * Static Android logging under one tag, switched by the mutable flag allowLog. Each level builds
 * its text only when logging is on.
 */
package com.torvovio.utils.log;

import android.util.Log;

/**
 * <B>说明：</B><br>
 * 日志，仅在 allowLog 打开时输出；带参数时按 String.format 格式化
 */
public class Logger
{
	private static final String TAG = "TorvovioPay";

	public static boolean allowLog = false;

	public static void info(Object msg, Object... args)
	{
		if (allowLog)
		{
			Log.i(TAG, text(msg, args));
		}
	}

	public static void debug(Object msg, Object... args)
	{
		if (allowLog)
		{
			Log.d(TAG, text(msg, args));
		}
	}

	public static void warn(Object msg, Object... args)
	{
		if (allowLog)
		{
			Log.w(TAG, text(msg, args));
		}
	}

	public static void error(Object msg, Object... args)
	{
		if (allowLog)
		{
			Log.e(TAG, text(msg, args));
		}
	}

	private static String text(Object msg, Object... args)
	{
		String message = String.valueOf(msg);
		// Without args the text is used as is, so a stray % is harmless. With args it is
		// formatted: info("order %s", 7) logs "order 7", and a format that does not match its args
		// throws.
		return args.length == 0 ? message : String.format(message, args);
	}
}
