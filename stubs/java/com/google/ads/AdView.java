package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain stand-in of the outside ad banner service for running here, with no network.
 * loadAd shows a placeholder banner: a solid colour with the word 广告; nothing is loaded.
 */
public class AdView extends View {

	private final AdSize size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded = false;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.size = AdSize.BANNER;
	}

	/**
	 * Shows the placeholder banner.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int height = loaded ? (int) (size.height * density + 0.5f) : 0;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!loaded) {
			return;
		}
		canvas.drawColor(Color.rgb(0x33, 0x66, 0x99));
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() / 2f);
		float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText("广告", getWidth() / 2f, y, paint);
	}
}
