/*
 * Downloads an image for a URL on the shared WelcomeActivity.executor and posts it to an
 * ImageLoaderHandler, using the soft-reference map WelcomeActivity.imageCache as a cache. The
 * cache is checked inside run on the worker thread, so even a cache hit reaches the handler
 * through a message. start creates a cached thread pool if no executor exists yet. The static
 * helpers render a Drawable into a Bitmap and scale it to a fixed 81x64 thumbnail.
 */
package cn.qualefen.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import cn.qualefen.android.NewestActivity;
import cn.qualefen.android.WelcomeActivity;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageLoader implements Runnable{
	static final int HANDLER_MESSAGE_ID = 0;
	private static int numAttempts = 2;
	private String imageUrl;
	private Handler handler;
	
	
	public static void setThreadPoolSize(int numThreads) {
		// Requires the shared executor to exist already; it changes the maximum size for every
		// loader class that uses that executor.
		WelcomeActivity.executor.setMaximumPoolSize(numThreads);
	}
	
	public static void setMaxDownloadAttempts(int numAttempts) {
		ImageLoader.numAttempts = numAttempts;
	}
	/**
	 * 初始化ImageLoader对象
	 * @param imageUrl ： 图片的远程路径
	 * @param imageView ： UI线程中的控件引用（图片将要显示在此控件上）
	 */
	private ImageLoader(String imageUrl, ImageView imageView) {
		this.imageUrl = imageUrl;
		this.handler = new ImageLoaderHandler(imageView);
	}
	/**
	 * 初始化ImageLoader对象
	 * @param imageUrl
	 * @param handler
	 */
	private ImageLoader(String imageUrl, ImageLoaderHandler handler) {
		this.imageUrl = imageUrl;
		this.handler = handler;
	}
	
	/**
	 * 开始下载图片
	 * @param imageUrl ： 远程图片链接
	 * @param handler ： imageLoader回调的handler
	 */
	public static void start(String imageUrl, ImageLoaderHandler handler) {
		ImageLoader loader = new ImageLoader(imageUrl, handler);
		if (WelcomeActivity.executor == null)
			WelcomeActivity.executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
		WelcomeActivity.executor.execute(loader);
	}
	
	/**
	 * 清理缓存
	 */
	public static void clearCache() {
		synchronized (WelcomeActivity.imageCache) {
			WelcomeActivity.imageCache.clear();
		}
	}

	//任务执行体
	@Override
	public void run() {
		int timesTried = 1;
		// The map may hold a key whose soft reference is null or has been cleared; both cases fall
		// through to a download.
		if (WelcomeActivity.imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = WelcomeActivity.imageCache.get(imageUrl);
			if (softReference != null) {
				Drawable cachedDrawable = softReference.get();
				if (cachedDrawable != null) {
					notifyImageLoaded(cachedDrawable);
					return;
				}
			}
		}
		// loadImageFromUrl returns null instead of throwing, so a new attempt happens only when a
		// Throwable escapes from elsewhere, for example from posting the message or updating the
		// cache.
		while(timesTried <= numAttempts) {
			try {
				Drawable drawable = loadImageFromUrl(imageUrl);
				// A null or default image is neither posted nor cached, and the break below ends
				// the loop without a retry.
				if (drawable != null && drawable != NewestActivity.defaultListImage) {
					notifyImageLoaded(drawable);
					// Same lock as clearCache, so clearing and inserting do not run at the same
					// time.
					synchronized (WelcomeActivity.imageCache) {
						WelcomeActivity.imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				break;
			} catch (Throwable t) {
				timesTried++;
			}
		}
	}

	/**
	 * 加载图片
	 * @param imageUrl 远程图片的URL地址
	 * @return Drawable
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		Drawable drawable = null;
		try {
			// Any exception from the URL, the connection or decoding leaves drawable null.
			drawable = Drawable.createFromStream(new URL(imageUrl).openStream(), "src");
		} catch (Exception e) {
		}
		return drawable;
	}

	/**
	 * 通知UI线程图片已加载
	 * @param drawable ： 图片对象
	 */
	public void notifyImageLoaded(Drawable drawable) {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_ID, drawable));
	}
	
	static Bitmap drawableToBitmap(Drawable drawable) {   
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// ARGB_8888 keeps alpha for drawables that are not opaque; opaque ones use RGB_565, which
		// takes half the memory per pixel.
		Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity()!= PixelFormat.OPAQUE ? Config.ARGB_8888: Config.RGB_565);
		Canvas canvas = new Canvas(bitmap); 
		// Sets the bounds to the full bitmap so draw fills it; a drawable without an intrinsic
		// size reports -1, and createBitmap rejects that.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	static Drawable zoomDrawable(Drawable drawable) {
		// Scales to exactly 81x64 with filtering and ignores the aspect ratio; a 162x128 image is
		// halved, and a 100x100 one is stretched.
		Bitmap newbmp = Bitmap.createScaledBitmap(drawableToBitmap(drawable), 81, 64, true);
		return new BitmapDrawable(newbmp);   
	}
}
