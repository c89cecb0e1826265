package com.torvovio.core;

import com.torvovio.utils.log.Logger;

/**
 * <B>说明：</B><br>
 * 配置类
 */
public final class SDKConfig
{
	public static final String PLUGIN_VERSION = "1.0.4";

	/**
	 * 开发版本
	 */
	public static final String DEV = "DEV";

	/**
	 * 测试版本
	 */
	public static final String PRE_RELEASE = "PRE_RELEASE";

	public static final String PRE_RELEASE_BACKUP = "PRE_RELEASE_BACKUP";

	/**
	 * 生产版本
	 */
	public static final String PRODUCT = "PRODUCT";

	public static final String PRODUCT_BACKUP = "PRODUCT_BACKUP";

	/**
	 * 1 = rsa
	 */
	public static final String RSA_SIGN_TYPE = "1";

	/**
	 * 2 = 国密
	 */
	public static final String SM_SIGN_TYPE = "2";

	public static final String PLUGIN_NAME = "pay-sdk";

	/**
	 * 查询最大次数
	 */
	public static int queryTimes = 5;

	/**
	 * 服务器环境
	 */
	public static String serverEnv = PRODUCT;

	/**
	 * 签名方式
	 */
	public static String signType = RSA_SIGN_TYPE;

	/**
	 * <B>说明：</B><br>
	 * 配置参数
	 * 
	 * @param env
	 *            运行环境
	 * @param type
	 *            签名方式
	 * @param isDebug
	 *            是否开启调试
	 */
	public static void configSDKMode(String env, String type, boolean isDebug)
	{
		// These fields are static, so a change applies to every later request in the process;
		// values are stored exactly as given, with no check against the constants above.
		serverEnv = env;
		signType = type;
		Logger.allowLog = isDebug;
	}

	/**
	 * <B>说明：</B><br>
	 * 设置是否开启打印日志
	 * 
	 * @param isDebug
	 *            true = 开启
	 */
	public static void setAllowLog(boolean isDebug)
	{
		Logger.allowLog = isDebug;
	}

	/**
	 * <B>说明：</B><br>
	 * 设置查询次数
	 * 
	 * @param count
	 *            查询次数
	 */
	public static void setQueryTimes(int count)
	{
		// Stored as given; zero or negative counts are not rejected here.
		queryTimes = count;
	}

	/**
	 * <B>说明：</B><br>
	 * 设置签名方式
	 * 
	 * @param type
	 *            签名方式 1=RSA，2=国密
	 */
	public static void setSignType(String type)
	{
		// Expected to be RSA_SIGN_TYPE or SM_SIGN_TYPE, but any string is kept.
		signType = type;
	}

	/**
	 * <B>说明：</B><br>
	 * 设置服务器访问环境
	 * 
	 * @param env
	 *            环境
	 */
	public static void setServerEnv(String env)
	{
		// Expected to be one of the environment constants above, but any string is kept.
		serverEnv = env;
	}
}
