/*
 * Loads images into an ImageView through Glide. load passes the caller's source to
 * ImageSourceResolver, waits for layout when the view has no size yet, and then performLoad builds
 * RequestOptions from ImageLoadOptions and starts the request with a logging listener. Errors
 * raised while resolving or starting a request go to handleLoadError, which logs them and sets the
 * error resource directly; failures that Glide reports are left to Glide's own error drawable.
 * loadGif is a separate path with its own options and GIF decoding. The object keeps no state
 * between calls.
 */
package com.plugin.glide

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.plugin.glide.utils.Logger

/**
 * 通用 Glide 图片加载工具类
 *
 * 提供统一的图片加载接口，支持资源ID、URL、资源名称等多种图片来源。
 */
object ImageLoader {

  /**
   * 加载图片的主方法
   *
   * @param imageView 目标ImageView
   * @param source    图片来源（资源ID、URL、资源名称）
   * @param options   加载选项配置
   */
  fun load(
    imageView: ImageView,
    source: Any,
    options: ImageLoadOptions = ImageLoadOptions()
  ) {
    // Any exception thrown while resolving or starting the load is caught here and never reaches
    // the caller; the view gets the error image if one is configured.
    try {
      Logger.debug(
        "ImageLoader.load() 开始加载: source=$source, viewSize=${imageView.width}x${imageView.height}"
      )

      // 解析图片来源
      val resolvedSource =
        ImageSourceResolver.resolve(source, imageView.context.applicationContext)
      // A null resolution ends the call before Glide is used, so no placeholder is shown, only the
      // error image if one is set.
      if (resolvedSource == null) {
        handleLoadError(imageView, source, "无法解析图片来源", options)
        return
      }

      Logger.debug("ImageLoader.load() 资源解析成功: $resolvedSource")

      // 检查ImageView尺寸
      if (imageView.width == 0 || imageView.height == 0) {
        // With zero width or height the load is posted to the view's queue so that it runs after
        // the pending layout pass; performLoad does not check the size again, so the load still
        // runs if the view is zero-sized then.
        Logger.warn("ImageView 尺寸为 0，等待布局完成: ${imageView.width}x${imageView.height}")
        imageView.post {
          performLoad(
            imageView,
            resolvedSource,
            source,
            options
          )
        }
      } else {
        performLoad(
          imageView,
          resolvedSource,
          source,
          options
        )
      }
    } catch (e: Exception) {
      handleLoadError(imageView, source, "图片加载异常: ${e.message}", options)
      Logger.error("图片加载异常: ${e.message}", e, e)
    }
  }

  /**
   * 执行实际的加载操作
   */
  private fun performLoad(
    imageView: ImageView,
    imageSource: ImageSource,
    originalSource: Any,
    options: ImageLoadOptions
  ) {
    try {
      Logger.debug("ImageLoader.performLoad() 开始: $imageSource, viewSize=${imageView.width}x${imageView.height}")

      val requestOptions = buildRequestOptions(options)

      // ResourceId and Url issue the same Glide chain and differ only in the model. ResourceName
      // is expected to be converted during resolution, so reaching this branch is treated as an
      // error.
      when (imageSource) {
        is ImageSource.ResourceId -> {
          Logger.debug("ImageLoader 加载资源 ID: ${imageSource.id}")
          Glide.with(imageView)
            .load(imageSource.id)
            .apply(requestOptions)
            .listener(createRequestListener(imageView, originalSource))
            .into(imageView)
        }

        is ImageSource.ResourceName -> {
          // 资源名称应在解析阶段已转换为资源 ID
          handleLoadError(
            imageView,
            originalSource,
            "资源名称未正确转换",
            options
          )
        }

        is ImageSource.Url -> {
          Logger.debug("ImageLoader 加载 URL: ${imageSource.url}")
          Glide.with(imageView)
            .load(imageSource.url)
            .apply(requestOptions)
            .listener(createRequestListener(imageView, originalSource))
            .into(imageView)
        }
      }
    } catch (e: Exception) {
      Logger.error("ImageLoader.performLoad() 异常: ${e.message}", e, e)
      handleLoadError(imageView, originalSource, "执行加载异常: ${e.message}", options)
    }
  }

  /**
   * 构建RequestOptions
   */
  private fun buildRequestOptions(options: ImageLoadOptions): RequestOptions {
    // A fresh RequestOptions is built per call; Glide's option setters change and return this same
    // instance, so the unchained calls below still take effect.
    val requestOptions = RequestOptions()

    // 设置占位图
    options.placeholder?.let {
      requestOptions.placeholder(it)
    }

    // 设置错误图
    options.errorImage?.let {
      requestOptions.error(it)
    }

    // 添加圆角处理
    if (options.cornerRadius > 0) {
      // The radius is given in dp, e.g. 8 dp on a density-2.0 screen gives 16 px. CenterCrop runs
      // first so the image fills the bounds before the corners are cut.
      val radius = dpToPx(options.cornerRadius)
      requestOptions.transform(CenterCrop(), RoundedCorners(radius))
    }

    // 不使用淡入时禁用动画
    if (!options.crossFade) {
      requestOptions.dontAnimate()
    }

    // 缓存策略
    if (options.skipMemoryCache) {
      // Skipping the memory cache here also turns off the disk cache, so each such load fetches
      // from the source again.
      requestOptions.skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
    } else {
      requestOptions.skipMemoryCache(false)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    }

    // 设置超时时间
    requestOptions.timeout(15000)

    // Every request built here carries the fixed 15000 ms timeout set above.
    return requestOptions
  }

  /**
   * 创建RequestListener
   */
  private fun createRequestListener(
    imageView: ImageView,
    source: Any
  ): RequestListener<Drawable> {
    return object : RequestListener<Drawable> {
      override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
      ): Boolean {
        // Joins the exception message with every root cause's message into one line; a null
        // exception gives the fallback text.
        val errorMsg = e?.let {
          "${it.message}, rootCauses: ${it.rootCauses.joinToString { cause -> cause.message.toString() }}"
        } ?: "未知错误"

        Logger.error("图片加载失败: source=$source, model=$model, error=$errorMsg", e)

        // 记录更详细的调试信息
        e?.rootCauses?.forEachIndexed { index, rootCause ->
          Logger.error(
            "  根因[$index]: ${rootCause.javaClass.simpleName} - ${rootCause.message
              ?: "无错误信息"}", rootCause as? Exception, rootCause
          )
        }

        // Returning false lets Glide carry on with normal failure handling, so the error drawable
        // from the options is displayed.
        return false
      }

      override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
      ): Boolean {
        // Logs the drawable's intrinsic size next to the view size so that a mismatch can be seen.
        Logger.debug(
          "图片加载成功: source=$source, model=$model, dataSource=$dataSource, " +
              "drawableSize=${resource.intrinsicWidth}x${resource.intrinsicHeight}, " +
              "viewSize=${imageView.width}x${imageView.height}"
        )

        // 最后强制刷新机制
        imageView.post {
          Logger.debug("强制刷新 ImageView: ${imageView.width}x${imageView.height}")
          imageView.requestLayout()
          imageView.invalidate()
        }
        // Returning false lets Glide set the drawable on the target itself; the posted relayout
        // and redraw run after that on the view's queue.
        return false
      }
    }
  }

  /**
   * 处理加载错误
   */
  private fun handleLoadError(
    imageView: ImageView,
    source: Any,
    error: String,
    options: ImageLoadOptions
  ) {
    // Used for failures before or outside a Glide request, so the error image is set with
    // setImageResource instead of through Glide.
    Logger.error("图片加载失败: $source, 原因: $error", null, null)

    options.errorImage?.let {
      try {
        // A failure here, such as an invalid resource id, is logged and not rethrown.
        imageView.setImageResource(it)
      } catch (e: Exception) {
        Logger.error("设置错误图失败", e)
      }
    }
  }

  /**
   * 加载 GIF 图片的便捷方法
   */
  fun loadGif(
    imageView: ImageView,
    source: Any,
    placeholder: Int? = null,
    errorImage: Int? = null,
    useCache: Boolean = false
  ) {
    // The placeholder is set on the view at once as well as in the options, so it shows before
    // Glide starts.
    try {
      // 设置占位图
      placeholder?.let { imageView.setImageResource(it) }

      // 构建请求选项
      val requestOptions = RequestOptions()
        .apply {
          placeholder?.let { placeholder(it) }
          errorImage?.let { error(it) }
          // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves frame memory
          // where the format allows it.
          format(DecodeFormat.PREFER_RGB_565)
          // useCache only controls the disk cache; the memory cache is always skipped for GIFs
          // further down.
          if (useCache) {
            diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
          } else {
            diskCacheStrategy(DiskCacheStrategy.NONE)
          }
          timeout(15000)
        }

      // 处理资源ID格式
      val model = when (source) {
        is Int -> {
          // An Int source becomes an android.resource URI built from the app's package name and
          // the id; any other source is passed to Glide unchanged.
          val packageName = imageView.context.packageName
          Uri.parse("android.resource://$packageName/$source")
        }

        else -> source
      }

      // 使用 Glide 加载
      Glide.with(imageView)
        .asGif()
        .load(model)
        .apply(requestOptions)
        .skipMemoryCache(true)
        .dontAnimate()
        .listener(
          object : RequestListener<GifDrawable> {
            override fun onLoadFailed(
              e: GlideException?,
              model: Any?,
              target: Target<GifDrawable>,
              isFirstResource: Boolean
            ): Boolean {
              Logger.error("GIF 加载失败: $source", e)
              // The error image is set in a posted block so it lands after Glide has applied its
              // own error drawable.
              errorImage?.let {
                imageView.post {
                  imageView.setImageResource(it)
                }
              }
              return false
            }

            override fun onResourceReady(
              resource: GifDrawable,
              model: Any,
              target: Target<GifDrawable>,
              dataSource: DataSource,
              isFirstResource: Boolean
            ): Boolean {
              Logger.debug("GIF 加载成功: $source, 数据源: $dataSource")
              // Forces a relayout after the GIF is set, since its size may differ from the
              // placeholder's.
              imageView.post {
                imageView.requestLayout()
                imageView.invalidate()
              }
              return false
            }
          }
        )
        .into(imageView)
    } catch (e: Exception) {
      // Covers exceptions raised while building or starting the GIF request, when the listener
      // will not run.
      Logger.error("GIF 加载异常: $source", e)
      errorImage?.let {
        try {
          imageView.setImageResource(it)
        } catch (e2: Exception) {
          Logger.error("设置错误图失败", e2, e2)
        }
      }
    }
  }

  /**
   * dp 转 px
   */
  private fun dpToPx(dp: Int): Int {
    // Uses the system display metrics, not the view's context, and toInt truncates: 3 dp at
    // density 1.5 gives 4.5, which becomes 4 px.
    return TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      dp.toFloat(),
      Resources.getSystem().displayMetrics
    ).toInt()
  }
}
