/*
 * Supplies the shared lifecycle for the payment pages. setup registers a page in a static map
 * keyed by class and then calls initParams and initView. finishAll finishes every registered page
 * at once, and executeTask starts an order task or a result-query task, handing the page to the
 * runner as its TaskMessageListener. Open and close transitions use a drawable named no_anim that
 * is looked up at run time.
 */
package com.torvovio.core.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.torvovio.api.enums.ErrorCode;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.mixin.callback.PayCallback;
import com.torvovio.mixin.payment.TaskMessageListener;
import com.torvovio.mixin.runner.AsyncTaskRunner;
import com.torvovio.mixin.task.BaseTask;
import com.torvovio.mixin.task.OrderTask;
import com.torvovio.mixin.task.QueryResultTask;
import com.torvovio.mixin.util.OrientationUtils;
import com.torvovio.utils.log.Logger;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * <B>说明：</B><br>
 * 基类Activity，封装了一些公共方法
 */
public abstract class BaseActivity extends Activity implements TaskMessageListener
{
	/**
	 * 已打开的页面
	 */
	public static HashMap<Class<? extends BaseActivity>, BaseActivity> activityStack = new HashMap<Class<? extends BaseActivity>, BaseActivity>(
			3);

	/**
	 * <B>说明：</B><br>
	 * 加载参数
	 */
	public abstract void initParams();

	/**
	 * <B>说明：</B><br>
	 * 加载视图
	 */
	public abstract void initView();

	/**
	 * <B>说明：</B><br>
	 * 加载参数与视图
	 */
	public void setup()
	{
		// Keyed by class, so a second instance of the same page replaces the first in the map;
		// initParams runs before initView because subclasses read the parsed fields when building
		// their views.
		activityStack.put(getClass(), this);
		initParams();
		initView();
	}

	/**
	 * <B>说明：</B><br>
	 * 关闭所有页面
	 */
	public void finishAll()
	{
		// Entries are only asked to finish here; their onDestroy runs later, after clear has
		// already emptied the map.
		for (Map.Entry<Class<? extends BaseActivity>, BaseActivity> entry : activityStack.entrySet())
		{
			StringBuilder sb = new StringBuilder();
			sb.append("结束Activity：").append(entry.getValue().getLocalClassName());
			Logger.info(sb.toString());
			entry.getValue().finish();
		}
		activityStack.clear();
	}

	@Override
	public void finish()
	{
		super.finish();
		// getIdentifier returns 0 when no such drawable exists, and passing 0 to
		// overridePendingTransition means no animation.
		int anim = getResources().getIdentifier("no_anim", "drawable", getPackageName());
		overridePendingTransition(anim, anim);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Only on API 26, and only when OrientationUtils asks for it, the declared screen
		// orientation is cleared through reflection before super.onCreate; any failure is printed
		// and the page continues with its declared orientation.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationUtils.needsOreoFix(this))
		{
			boolean fixOrientationSuccess = false;
			try
			{
				// 捕获 ActivityInfo，获取 screenOrientation 指定的 field
				Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
				// 属性设为可访问
				activityInfoField.setAccessible(true);
				// 通过反射获取 ActivityInfo
				ActivityInfo info = (ActivityInfo) activityInfoField.get(this);
				// 修改方向
				info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				// 属性设定为不可访问
				activityInfoField.setAccessible(false);
				fixOrientationSuccess = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			Logger.debug("pay:onCreate fixOrientation when Oreo, result = " + fixOrientationSuccess);
		}

		int anim = getResources().getIdentifier("no_anim", "drawable", getPackageName());
		overridePendingTransition(anim, anim);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		Logger.info(getClass().getSimpleName() + "执行 onDestroy");
		// Removes the entry only when it still points at this instance, so destroying an older
		// page does not unregister a newer one of the same class.
		if (activityStack.get(getClass()) == this)
		{
			activityStack.remove(getClass());
		}
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logger.info(getClass().getSimpleName() + "执行 onResume");
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		Logger.info(getClass().getSimpleName() + "执行 onStop");
		super.onStop();
	}

	/**
	 * <B>说明：</B><br>
	 * 统一创建并执行异步任务
	 * 
	 * @param type
	 *            功能
	 * @param params
	 *            任务参数
	 */
	@SuppressWarnings("incomplete-switch")
	public void executeTask(FunctionType type, String... params)
	{
		BaseTask baseTask = null;
		// Checks the argument count, not the values: executeTask(QUERY_RESULT, null) passes one
		// null element and still starts a task, while executeTask(QUERY_RESULT) with no params
		// reports E999 and closes every page.
		if (null != type && params.length != 0)
		{
			switch (type)
			{
			case ORDER:
				baseTask = new OrderTask();
				break;
			case QUERY_RESULT:
				baseTask = new QueryResultTask();
				break;
			default:
				// Types other than ORDER and QUERY_RESULT only log a warning here and leave
				// baseTask null.
				Logger.warn("未知功能");
				break;
			}
			// The runner receives this page as its listener, together with all of the params.
			new AsyncTaskRunner(baseTask, this).execute(params);
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			sb.append("任务参数为空！").append("params：").append(Arrays.toString(params));
			Logger.info(sb.toString());
			PayCallback.Holder.instance.showError(ErrorCode.E999, "SDK任务参数为空，请联系SDK开发者");
			this.finishAll();
		}
	}
}
