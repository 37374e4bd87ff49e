/*
 * Handles the Drawable that an ImageQuickLoader posts, on the looper of the thread that created
 * this handler. It shows the drawable in its ImageView and also stores it in the bean's
 * thumDrawable, which makes the next ImageQuickLoader run for that bean reuse the image instead of
 * downloading it.
 */
package cn.qualefen.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.qualefen.model.LatestBean;

public class ImageQuickLoaderHandler extends Handler{
	
	/**
	 * ListView中的图片->imageView
	 */
	private ImageView imageView;
	private LatestBean lb;
	public ImageQuickLoaderHandler(ImageView imageView, LatestBean lb){
		this.imageView = imageView;
		this.lb = lb;
	}
	@Override
	public void handleMessage(Message msg) {
		// msg.obj is cast without checking msg.what, so every message sent here must carry a
		// Drawable.
		imageView.setImageDrawable((Drawable)msg.obj);
		lb.thumDrawable = (Drawable)msg.obj;
	}
	
	/**
	 * 获取此handler对应的imageView
	 * @return
	 */
	public ImageView getImageView(){
		return imageView;
	}
	
}
