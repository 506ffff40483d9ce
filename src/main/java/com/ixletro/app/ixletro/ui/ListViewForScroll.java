/*
 * Measures a ListView at the full height of its rows so it can sit inside another scrolling
 * container.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForScroll extends ListView
{
	public ListViewForScroll(Context context)
	{
		super(context);
	}
	
	public ListViewForScroll(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	  
	public ListViewForScroll(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	  
	@Override  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// MeasureSpec keeps its mode in the top two bits, so this is the largest size it can
		// carry.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec); 
	}
}
