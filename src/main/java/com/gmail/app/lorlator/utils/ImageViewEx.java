package com.gmail.app.lorlator.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.security.InvalidParameterException;

/**
 * Image loader view with optional placeholder image support.
 * <p>
 * If no placeholder image is set, an image loading progress bar is added to the container.
 */
public class ImageViewEx extends RelativeLayout {
	private Context context;
	private boolean listMember, paused;
	private ListViewEx listView;
	ImageView imageView;
	ProgressBar progressBar;
	Drawable defaultImage;
	ImageLoader imageLoader;
	Object currentSource;
	Bitmap bitmap;
	int pendingLoads;
	/*package*/ final Handler handler = new Handler(new ImageLoadCallback(this));

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ImageViewEx(Context context) {
		super(context);
		init(context, null, 0);
	}

	/**
	 * All attributes are read before the array is recycled. The loader is created afterwards.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, ImageViewExAttrs.ImageViewEx, defStyle, 0);
			String imageLoadMethod = null;
			try {
				listMember = array.getBoolean(ImageViewExAttrs.ImageViewEx_listMember, false);
				defaultImage = array.getDrawable(ImageViewExAttrs.ImageViewEx_defaultImage);
				imageLoadMethod = array.getString(ImageViewExAttrs.ImageViewEx_onImageLoad);
			} finally {
				array.recycle();
			}
			if (imageLoadMethod != null) { // handled outside of array.recycle()
				setImageLoader(new MethodImageLoader(this, imageLoadMethod));
			}
		}
		this.context = context;
		LayoutParams lp;
		// The progress bar exists only without a default image. Every use of progressBar checks
		// defaultImage == null first.
		if (defaultImage == null) {
			// Image loading progress bar
			progressBar = new ProgressBar(this.context);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(CENTER_IN_PARENT);
			progressBar.setLayoutParams(lp);
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(View.GONE);
			this.addView(progressBar);
		}

		// Image view
		imageView = new ImageView(this.context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageDrawable(defaultImage);
		this.addView(imageView);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Finds the nearest ListViewEx ancestor and registers this view's ID with it, which
		// isScrolling requires. It then starts paused if the list is flinging.
		if (listMember) { // list elements only
			ViewParent parent = getParent();
			while (parent != null) {
				if (parent instanceof ListViewEx) {
					listView = (ListViewEx) parent;
					break;
				}
				parent = parent.getParent();
			}
			if (listView != null) {
				listView.setImageViewExResId(this.getId());
				setPaused(listView.isScrolling());
			}
		}
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Throws on null. The source is kept so that setPaused(false) can restart a paused load.
	 * pendingLoads counts running threads; when the last one ends, the result for the current
	 * source is applied.
	 */
	public void loadImage(Object source) {
		if (source == null) {
			throw new InvalidParameterException("Image ID cannot be null");
		}
		bitmap = null;
		if (defaultImage == null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		imageView.setImageDrawable(defaultImage);
		currentSource = source;
		if (listView != null) {
			paused = listView.isScrolling();
		}
		if (!paused) {
			pendingLoads++;
			new ImageLoadThread(this).withArgument(source).start();
		}
	}

	private void clearImage() {
		currentSource = null;
		if (defaultImage == null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/** Pending image load will run, if this is set to false and image is not yet obtained */
	public void setPaused(boolean value) {
		// Resumes only on a real change and only while a load is unfinished. currentSource is
		// cleared once a load completes.
		if (this.paused != value) {
			this.paused = value;
			if (!this.paused && currentSource != null) {
				loadImage(currentSource);
			}
		}
	}

	/**
	 * Clearing currentSource makes any running load's result be discarded.
	 */
	public void setImageDrawable(Drawable drawable) {
		clearImage();
		imageView.setImageDrawable(drawable);
	}

	public void setImageBitmap(Bitmap bm) {
		clearImage();
		imageView.setImageBitmap(bm);
	}
}
