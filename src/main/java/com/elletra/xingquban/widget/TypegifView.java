/*
 * Plays a GIF resource with android.graphics.Movie, or shows its decoded still bitmap when Movie
 * fails or reports a negative duration. setSrc chooses the mode and resets the clock; onMeasure
 * sizes the view to the movie or bitmap, and onDraw scales it to fill the view. In movie mode,
 * each draw invalidates the view to schedule the next one, so the animation keeps running as long
 * as the view is drawn.
 */
package com.elletra.xingquban.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * 播放 GIF 的控件（android.graphics.Movie），LoadingUtil 用它显示 cat_loading
 */
public class TypegifView extends View {

	private Movie movie;
	private Bitmap firstFrame;// Movie 解不出时显示第一帧
	/**
	 * Uptime of the first drawn frame; 0 means playback has not started yet.
	 */
	private long movieStart;

	public TypegifView(Context context) {
		super(context);
		// Movie 只能软件绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * 设置 GIF 资源
	 */
	public void setSrc(int resId) {
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		if (movie == null || movie.duration() < 0) {
			movie = null;
			firstFrame = BitmapFactory.decodeResource(getResources(), resId);
		}
		movieStart = 0;
		// requestLayout is needed because the intrinsic size may change with the new source.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0, h = 0;
		if (movie != null) {
			w = movie.width();
			h = movie.height();
		} else if (firstFrame != null) {
			w = firstFrame.getWidth();
			h = firstFrame.getHeight();
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			// A zero duration becomes 1000 ms so the modulo never divides by zero: 2500 ms in, a
			// 1000 ms GIF is drawn at time 500.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			movie.setTime((int) ((now - movieStart) % duration));
			// Scales each axis separately, so the aspect ratio is not kept.
			canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
			movie.draw(canvas, 0, 0);
			invalidate();
		} else if (firstFrame != null) {
			canvas.scale((float) getWidth() / firstFrame.getWidth(), (float) getHeight() / firstFrame.getHeight());
			canvas.drawBitmap(firstFrame, 0, 0, null);
		}
	}
}
