/*
 * Downloads ad images on a thread pool and hands each one to a Handler, keeping soft references in
 * the shared map WelcomeActivity.imageCacheAD keyed by URL. initialize must run first so the map
 * exists. start with an ImageView reads the map on the caller's thread and shows a live cached
 * image at once; otherwise it queues a loader on WelcomeActivity.executor, which must already
 * exist because this overload never creates it. run downloads with retries, posts the image
 * through the handler and then caches it.
 */
package cn.qualefen.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import cn.qualefen.android.NewestActivity;
import cn.qualefen.android.WelcomeActivity;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AdImageLoader implements Runnable{
	private static final int DEFAULT_POOL_SIZE = 20;
	static final int HANDLER_MESSAGE_ID = 0;
	/**
	 * Shared by every loader; setMaxDownloadAttempts changes it for runs that start later.
	 */
	private static int numAttempts = 2;

	private String imageUrl;
	private Handler handler;

	public static void setThreadPoolSize(int numThreads) {
	}
	
	public static void setMaxDownloadAttempts(int numAttempts) {
		AdImageLoader.numAttempts = numAttempts;
	}
	/**
	 * 初始化缓存hashmap
	 * @param context 上下文
	 */
	public static synchronized void initialize(Context context) {
		// Creates the map only once, so repeated calls keep cached entries; the method is
		// synchronized so two callers cannot both create it.
		if (WelcomeActivity.imageCacheAD == null) {
			WelcomeActivity.imageCacheAD = new HashMap<String, SoftReference<Drawable>>();
		}
		
	}

	/**
	 * 初始化AdImageLoader对象
	 * @param imageUrl ： 图片的远程路径
	 * @param imageView ： UI线程中的控件引用（图片将要显示在此控件上）
	 */
	private AdImageLoader(String imageUrl, ImageView imageView) {
		this.imageUrl = imageUrl;
		this.handler = new ImageLoaderHandler(imageView);
	}
	/**
	 * 初始化AdImageLoader对象
	 * @param imageUrl
	 * @param handler
	 */
	private AdImageLoader(String imageUrl, ImageLoaderHandler handler) {
		this.imageUrl = imageUrl;
		this.handler = handler;
	}
	
	/**
	 * 开始下载图片
	 * @param imageUrl ： 远程图片链接
	 * @param imageView ： 图片将要展示的控件引用(如ImageView)
	 */
	public static void start(String imageUrl, ImageView imageView) {
		AdImageLoader loader = new AdImageLoader(imageUrl, imageView);
		if (WelcomeActivity.imageCacheAD.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = WelcomeActivity.imageCacheAD.get(imageUrl);
			// The referent may already have been collected by the garbage collector; then the
			// image is downloaded again.
			if (softReference.get() != null) {
				//如果缓存中含有SoftReference对象，同时SoftReference对象的referent存在，直接解析为drawable对象
				imageView.setImageDrawable(softReference.get());
				return;
			}
		}
		//缓存中没有时，将AdImageLoader投入到线程池中执行
		WelcomeActivity.executor.execute(loader);
	}
	public static void start(String imageUrl, ImageLoaderHandler handler) {
		AdImageLoader loader = new AdImageLoader(imageUrl, handler);
		if (WelcomeActivity.executor == null)
			WelcomeActivity.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_POOL_SIZE);
		WelcomeActivity.executor.execute(loader);
	}
	
	/**
	 * 清理缓存
	 */
	public static void clearCache() {
		synchronized (WelcomeActivity.imageCacheAD) {
			WelcomeActivity.imageCacheAD.clear();
		}
	}

	//任务执行体
	@Override
	public void run() {
		try {
			// Waits 10 ms before the download starts.
			Thread.sleep(10);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		int timesTried = 1;
		// With numAttempts 2 the loop runs for timesTried 1 and 2. loadImageFromUrl catches
		// Exception itself, so the counter only rises when some other Throwable escapes, such as
		// an Error.
		while(timesTried <= numAttempts) {
			try {
				Drawable drawable = loadImageFromUrl(imageUrl);
				// The default image marks a failed download, so it is neither posted nor cached.
				// The break still ends the loop.
				if (drawable != null && drawable != NewestActivity.defaultListImage) {
					notifyImageLoaded(drawable);
					synchronized (WelcomeActivity.imageCacheAD) {
						WelcomeActivity.imageCacheAD.put(imageUrl, new SoftReference<Drawable>(drawable));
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

		Drawable drawable;
		try {
			drawable = Drawable.createFromStream(new URL(imageUrl).openStream(), "src");
		} catch (Exception e) {
			// Any failure yields the shared default list image, which run treats as "not loaded".
			drawable = NewestActivity.defaultListImage;
		}
		return drawable;
	}

	/**
	 * 通知UI线程图片已加载
	 * @param drawable ： 图片对象
	 */
	public void notifyImageLoaded(Drawable drawable) {
		// The drawable travels as msg.obj with what 0; the handler applies it on its own looper's
		// thread.
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_ID, drawable));
	}
}
