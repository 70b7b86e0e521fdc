package com.calnevel.mce_pic_android_web;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grille qui prend la hauteur de tout son contenu : chaque ligne est une vraie vue (getChildAt),
 * la défilement est celui du ScrollView qui la contient.
 */
public class ExpandableGridView extends GridView {

	public ExpandableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
