package com.pelretec.panda.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Custom GridView that can be set to exactly wrap its Adapter content as it's height, so it can be
 * used inside ScrollView.
 */
public class ContentWrappingGridView extends GridView {

	/**
	 * Off by default, so the grid measures like a plain GridView until enabled.
	 */
	protected boolean mWrapContent = false;
	
	public boolean isWrappingContent() {
		return mWrapContent;
	}

	public void setWrapsContent(boolean wrapContent) {
		this.mWrapContent = wrapContent;
	}

	public ContentWrappingGridView(Context context) {
		super(context);
	}

	public ContentWrappingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentWrappingGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Determines the content height by using an at-most measurespec with the largest possible size.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Wrapping lets the grid report its full content height, so an enclosing ScrollView
		// scrolls it instead of the grid scrolling itself.
		if (isWrappingContent()) {
		    // Calculate entire height by providing a very large height hint.
		    // View.MEASURED_SIZE_MASK represents the largest height possible.
		    int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
		            MeasureSpec.AT_MOST);

		    // Measuring with AT_MOST and the largest size lets every row count toward the measured
		    // height.
		    super.onMeasure(widthMeasureSpec, expandSpec);

		    ViewGroup.LayoutParams params = getLayoutParams();
		    // Writing the height into the layout params fixes it for later layout passes; this
		    // needs layout params to be set already, or it throws.
		    params.height = getMeasuredHeight();
		
		} else {
			
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		}
	}
	
}
