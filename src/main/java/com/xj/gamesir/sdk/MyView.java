/*
 * Draws a square joystick test panel: a green outline circle, a small dead-zone square at the
 * centre, a trail of red points, and two blue bars along the top and left edges for the L2 and R2
 * triggers. drawPoint and drawL2R2 convert input values to pixels using the centre set in
 * onSizeChanged, store the result and request a redraw. onDraw then paints from that stored state.
 * Many fields are public, so callers can change colours, padding, dead range or the trail
 * directly.
 */
package com.xj.gamesir.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class MyView extends View {

    public Context mContext;
    //建立画笔
    private Paint paint;
    //中心点
    int centerX, centerY, radius;
    //存储的集合
    public ArrayList<Point> list = new ArrayList<>();
    /**
     * Read only in onSizeChanged, so a new value takes effect at the next size change; deadRange
     * below is read on every draw.
     */
    public int padding = 10;//可以设置改变
    public int deadRange = 5;//可以设置改变
    /**
     * Trigger bar lengths in pixels, set by drawL2R2 and reset to 0 by clear.
     */
    public int l2 = 0;
    public int r2 = 0;
    public boolean isLine = true;
    public boolean isPoint = true;

    public String gray1 = "#888888";
    public String gray2 = "#6E6E6E";

    public MyView(Context context) {
        super(context);
        mContext = context;
        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
    }

    public void clear(){
        list.clear();
        l2 = 0;
        r2 = 0;
        postInvalidate();
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        //建立画笔
        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
    }

    /**
     * Scales trigger readings of 0 to 255 to the full view width. With width 400, 255 gives 400
     * and 128 gives 200 after truncation. R2 uses centerY, which equals centerX because the view
     * is square.
     */
    public void drawL2R2(int L2,int R2) {

        l2 = (int) (L2 / 255F * centerX * 2);
        r2 = (int) (R2 / 255F * centerY * 2);

        postInvalidate();
    }

    /**
     * Expects x and y from -1 to 1; (x + 1) * 256 / 512 halves the shifted value. With width 400,
     * x = -1 gives 0, 0 gives 200 and 1 gives 400. pointY also scales by centerX, which relies on
     * the square layout.
     */
    public void drawPoint(float x, float y) {

        int pointX = (int) ((x + 1) * 256 / 512F * centerX * 2);
        int pointY = (int) ((y + 1) * 256 / 512F * centerX * 2);

        Point p = new Point(pointX, pointY);
        list.add(p);
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(gray1));
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = centerX * 2;
        rect.top = 0;
        rect.bottom = centerX * 2;
        canvas.drawRect(rect, paint);
        //画大圆
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        // The circle keeps padding pixels clear of each edge: w = 400 with padding 10 gives radius
        // 190.
        canvas.drawCircle(centerX, centerY, radius, paint);

        RectF dead = new RectF();
        dead.left = centerX - deadRange;
        dead.right = centerX + deadRange;
        dead.top = centerY - deadRange;
        dead.bottom = centerY + deadRange;
        // The dead-zone square reuses the green stroke paint, so only its outline shows; its side
        // is 2 * deadRange.
        canvas.drawRect(dead, paint);

        //画红点集合
        if (isPoint) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            for (int i = 0; i < list.size(); i++) {

                Point point = list.get(i);
                canvas.drawCircle(point.x, point.y, 3, paint);
                //画明线集合
                if (isLine && i >= 1) {
                    Point prePoint = list.get(i - 1);
                    paint.setStrokeWidth(0.2f);
                    canvas.drawLine(prePoint.x, prePoint.y, point.x, point.y, paint);
                }
            }
        }
        // Both bars start at the top-left corner: L2 runs down the left edge and R2 along the top
        // edge. They are drawn last, so they sit over the trail.
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(20);
        canvas.drawLine(0,0,0,l2,paint);
        canvas.drawLine(0,0,r2,0, paint);
    }


    /**
     * Only the width spec is read, and the height copies the result to keep the view square.
     * AT_MOST gives just the padding, EXACTLY gives the given width plus padding, and UNSPECIFIED
     * gives 0 by 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //使宽高一致
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = 0;
        int height = 0;
        switch (widthMode) {
            //AT_MOST相当于我们设置view为wrap_content
            case MeasureSpec.AT_MOST:
                width = getPaddingLeft() + getPaddingRight();
                height = width;
                break;
            //EXACTLY相当于我们设置view为固定值或者match_parent
            case MeasureSpec.EXACTLY:
                width = widthSize + (getPaddingLeft() + getPaddingRight());
                height = width;
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw,
                                 int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;

        radius = w / 2 - padding;
    }


    public void setIsLine(boolean isLine) {
        this.isLine = isLine;
    }

    public void setIsPoint(boolean isPoint) {
        this.isPoint = isPoint;
    }

    class Point {
        int x;
        int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Maps a reading centred on 128 to about -1 to 1, snapping beyond ±0.98 to ±1 and within 0.02
     * of zero to 0. For example, 0 gives -1 and 126 gives -0.0156, which becomes 0.
     */
    private float normalizeAxis(int value) {
        float axis = (value - 128.0F) / 128.0F;
        if (axis < -0.98D) {
            axis = -1.0F;
        }
        if (axis > 0.98D) {
            axis = 1.0F;
        }
        if (axis > -0.02D) {
            if (axis < 0.02D) {
                axis = 0.0F;
            }
        }
        return axis;
    }
}
