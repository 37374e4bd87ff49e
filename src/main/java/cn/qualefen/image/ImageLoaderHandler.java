/*
 * Sets a loaded image on one list row's ImageView on the thread the handler is bound to; a loader
 * sends a Message whose obj is the Drawable.
 */
package cn.qualefen.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class ImageLoaderHandler extends Handler{
	
	/**
	 * ListView中的图片->imageView
	 */
	private ImageView imageView;
	public ImageLoaderHandler(ImageView imageView){
		this.imageView = imageView;
	}
	@Override
	public void handleMessage(Message msg) {
		imageView.setImageDrawable((Drawable)msg.obj);
	}
	
}
