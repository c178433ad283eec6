/*
 * Image view that keeps a fixed aspect ratio set by XML attributes and derives one side from the
 * other. The superclass measures first, and its result is replaced only when both ratios are set.
 */
package com.lordevia.technician.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lordevia.technician.R;

public class XImageView extends AppCompatImageView {

    private final float mHeightRatio;
    private final float mWidthRatio;
    private final int  xOrientation;
    /**
     * A value of -1 means the attribute is unset.
     */
    public XImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.XImageView);
        mWidthRatio = a.getFloat(R.styleable.XImageView_widthRatio,-1);
        mHeightRatio = a.getFloat(R.styleable.XImageView_heightRatio,-1);
        xOrientation = a.getInteger(R.styleable.XImageView_orientation,-1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width=0, height=0;

        // If either ratio is unset, the size measured by the superclass is kept.
        if(mWidthRatio != -1 && mHeightRatio != -1){

            // An unset orientation means width drives height, 1 means height drives width, and any
            // other value keeps the superclass size.
            if(xOrientation == -1 ){  // 宽度固定时
                width=MeasureSpec.getSize(widthMeasureSpec);
                // Width is fixed: with ratios 16:9 and a width of 320, height is round(320*9/16) =
                // 180.
                height = Math.round(width * mHeightRatio / mWidthRatio);
                setMeasuredDimension(width, height);
            }else if (xOrientation == 1){ // 高度固定时
                height=MeasureSpec.getSize(heightMeasureSpec);
                // Height is fixed: with ratios 16:9 and a height of 90, width is round(90*16/9) =
                // 160.
                width = Math.round(height * mWidthRatio / mHeightRatio);
                setMeasuredDimension(width, height);
            }
        }

    }

}
