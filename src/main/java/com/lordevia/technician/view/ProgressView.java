/*
 * Draws a horizontal progress bar as two rounded bars: a full-width background and a fill whose
 * length follows progress. XML attributes set the starting progress and both colors. update
 * changes progress later and asks for a redraw.
 */
package com.lordevia.technician.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lordevia.technician.R;

public class ProgressView extends View {

    /**
     * Treated as a percentage, where 100 fills the whole width.
     */
    private int progress; //进度
    private int backgroup_color; //控件的背景色
    private int ring_color;  //表示颜色
    private Paint mpaint = null;
    private float width;
    private float height;
    /**
     * 文件描述：当在代码中new一个view的时候使用
     */
    public ProgressView(Context context) {
        this(context, null);
    }

    /**
     * 文件描述：当在xml中定义view的时候使用
     */
    public ProgressView (final Context context, AttributeSet attrs) {

        super(context, attrs);
        // Defaults are progress 0, a red background and a green ring.
        TypedArray typearray = context.obtainStyledAttributes(attrs,R.styleable.RingView);
        if(typearray != null) {
            progress = typearray.getInt(R.styleable.RingView_progress,0);//第一个参数是属性索引，第二个是默认值
            backgroup_color = typearray.getColor(R.styleable.RingView_backgroup_color,Color.RED);
            ring_color = typearray.getColor(R.styleable.RingView_ring_color,Color.GREEN);
            typearray.recycle();
        }
        mpaint = new Paint();//greenandred
        mpaint.setAntiAlias(true);//设置该画笔的抗锯齿（很容易的设置）
        mpaint.setStyle(Paint.Style.FILL);//设置画笔的画图风格
    }

    /**计算出包裹view的父视图对他的约束，将它转换为由MeasuaSpce修饰的int类型*/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the raw spec sizes, which onDraw uses as the bar bounds.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mpaint.setColor(backgroup_color);
        // A corner radius of half the height rounds both ends fully, giving a pill shape.
        canvas.drawRoundRect(0,0,width,height,height / 2,height / 2,mpaint);
        mpaint.setColor(ring_color);
        // The fill ends at width/100*progress, so a width of 300 and progress of 40 end it at 120.
        canvas.drawRoundRect(0, 0, (width / 100) * progress, height, height / 2, height / 2,mpaint);
    }

    public void update(int i) {
        this.progress = i;
        // postInvalidate queues the redraw on the UI thread, so update can be called from a
        // background thread.
        postInvalidate();
    }
}
