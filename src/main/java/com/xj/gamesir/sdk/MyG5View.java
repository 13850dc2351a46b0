/*
 * Draws a square panel with four grey circles placed left of, right of, above and below the
 * centre, plus a white zone at the middle of each edge and a trail of red points. Callers push
 * input with drawPoint or drawArea, which store a point or the highlighted zone and request a
 * redraw. onDraw then paints everything from that stored state. onSizeChanged sets the size,
 * centre and zone dimensions that both drawing and point scaling depend on, so drawing is
 * meaningful only after layout.
 */
package com.xj.gamesir.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.xj.gamesir.sdk.bluetooth.ble.Gamesir;

import java.util.ArrayList;

public class MyG5View extends View {

    private Context context;
    //建立画笔
    private Paint paint;
    //中心点
    private int centerX, centerY, radius;
    //存储的集合
    private ArrayList<Point> points = new ArrayList<>();
    private int padding = 10;
    private int deadRange = 5;

    /**
     * Lines between consecutive points appear only when isPoint is also true, because line drawing
     * sits inside the point loop.
     */
    public boolean isLine = false;
    public boolean isPoint = true;


    private String gray1 = "#888888";
    private String gray2 = "#6E6E6E";
    /**
     * View width in pixels, set in onSizeChanged; it is 0 before layout, which puts every scaled
     * point at 0.
     */
    private int size;


    public MyG5View(Context context) {
        super(context);
        this.context = context;

        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
    }

    /**
     * Drops the whole trail; the highlighted zone is kept.
     */
    public void clear() {
        points.clear();
        postInvalidate();
    }

    public MyG5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //建立画笔
        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
    }

    public MyG5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
    }


    //按键区域
    private float halfDiagonal;//对角线的一半

    /**
     * The edge zones are built on the first draw and then reused, so they keep the dimensions
     * known at that first draw.
     */
    private RectF bottomZone;
    private RectF rightZone;
    private RectF leftZone;
    private RectF topZone;
    /**
     * 按键区域
     */
    private int activeArea = -1;

    /**
     * Code 0 to 3 selects the bottom, right, left or top zone to paint yellow; -1, or any code
     * getRectF does not map, shows no highlight.
     */
    public void drawArea(int code) {

        this.activeArea = code;
        postInvalidate();

    }

    public void drawPoint(int rawX, int rawY) {

        // Raw coordinates run from 0 to 512 across the view. For example, size 300 and rawX 256 give
        // 150.
        int x = (int) (rawX / 512F * size);
        int y = (int) (rawY / 512F * size);
        Point p = new Point(x, y);
        points.add(p);
        postInvalidate();

    }

    /**
     * Returns null for codes outside 0 to 3, and also before the first onDraw, when the zones have
     * not been built.
     */
    public RectF getRectF(int code) {

        if (code == 0) {

            return bottomZone;

        } else if (code == 1) {

            return rightZone;

        } else if (code == 2) {

            return leftZone;
        } else if (code == 3) {

            return topZone;
        }

        return null;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(gray1));
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = size;
        rect.top = 0;
        rect.bottom = size;
        canvas.drawRect(rect, paint);

        paint.setColor(Color.parseColor(gray2));
        paint.setAlpha(200);

        // Circle centres sit halfway between the centre and each edge. With w = 300 they are at
        // (75,150), (225,150), (150,75) and (150,225), each with radius 75.
        canvas.drawCircle(centerX / 2, centerY, radius, paint);
        canvas.drawCircle(centerX + centerX / 2, centerY, radius, paint);
        canvas.drawCircle(centerX, centerY / 2, radius, paint);
        canvas.drawCircle(centerX, centerY + centerY / 2, radius, paint);

        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        if (bottomZone == null) {
            // The zones also use centerX for vertical offsets, which relies on onMeasure keeping
            // the view square. For size 300, halfDiagonal is 106.05, so bottomZone spans x 96.975
            // to 203.025 and y 193.95 to 300.
            bottomZone = new RectF(centerX - halfDiagonal / 2, size - halfDiagonal,
                    centerX + halfDiagonal / 2, size);
        }
        if (rightZone == null) {
            rightZone = new RectF(size - halfDiagonal, centerX - halfDiagonal / 2,
                    size, centerX + halfDiagonal / 2);
        }
        if (leftZone == null) {
            leftZone = new RectF(0, centerX - halfDiagonal / 2,
                    halfDiagonal, centerX + halfDiagonal / 2);
        }
        if (topZone == null) {
            topZone = new RectF(centerX - halfDiagonal / 2, 0,
                    centerX + halfDiagonal / 2, 0 + halfDiagonal);
        }

        // All four zones are painted white on every draw, and the active one is then painted over
        // in yellow.
        canvas.drawRect(bottomZone, paint);
        canvas.drawRect(rightZone, paint);
        canvas.drawRect(leftZone, paint);
        canvas.drawRect(topZone, paint);

        if (activeArea != -1) {//非默认区域

            RectF resultRectF = getRectF(activeArea);
            if (resultRectF != null) {
                paint.setColor(Color.YELLOW);
                canvas.drawRect(resultRectF, paint);
            }

        }

        //画红点集合
        if (isPoint) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            // Points are drawn in insertion order, and each point after the first is joined to its
            // predecessor when isLine is set.
            for (int i = 0; i < points.size(); i++) {

                Point point = points.get(i);
                canvas.drawCircle(point.x, point.y, 3, paint);
                //画明线集合
                if (isLine && i >= 1) {
                    Point prePoint = points.get(i - 1);
                    // The 0.2 stroke width persists until the start of the next onDraw resets it
                    // to 1.
                    paint.setStrokeWidth(0.2f);
                    canvas.drawLine(prePoint.x, prePoint.y, point.x, point.y, paint);
                }
            }
        }
    }


    /**
     * Only the width spec is read and the height copies it, which keeps the view square. AT_MOST
     * yields just the horizontal padding (0 when there is no padding), EXACTLY yields the given
     * width plus padding, and UNSPECIFIED yields 0 by 0.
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

    /**
     * Caches the geometry used by onDraw and drawPoint. halfDiagonal is centerX times 0.707, so w
     * = 300 gives 150 * 0.707 = 106.05.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw,
                                 int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;

        radius = w / 4;

        size = w;
        halfDiagonal = (float) ((centerX) * 0.707);//对角线的一半
        Log.i("sampleview100", halfDiagonal + "--" + halfDiagonal);
    }


    public void setIsLine(boolean isLine) {
        this.isLine = isLine;
    }

    public void setIsPoint(boolean isPoint) {
        this.isPoint = isPoint;
    }

    /**
     * Passes the raw values through Gamesir.translatePoint, then shifts the result into an area
     * chosen by item, in units of size / 6. Item 0 adds (3, 5), 1 adds (5, 3), 2 adds (1, 3) and 3
     * adds (3, 1); any other item adds no point. size / 6 is integer division, so size 300 gives
     * 50, and item 0 with translated (0, 0) lands at (150, 250).
     */
    public void drawPoint(int rawX, int rawY, int item) {
        float[] translated = Gamesir.translatePoint(rawX, rawY, item);

        float x = translated[0];
        float y = translated[1];

        int xP = 0;
        int yP = 0;

        switch (item) {
            case 0:
                xP = (int) (size / 6 * (x + 3));
                yP = (int) (size / 6 * (y + 5));
                break;
            case 1:
                xP = (int) (size / 6 * (x + 5));
                yP = (int) (size / 6 * (y + 3));
                break;
            case 2:
                xP = (int) (size / 6 * (x + 1));
                yP = (int) (size / 6 * (y + 3));
                break;
            case 3:
                xP = (int) (size / 6 * (x + 3));
                yP = (int) (size / 6 * (y + 1));
                break;
            default:
                return;
        }

        Point point = new Point(xP, yP);
        points.add(point);
        postInvalidate();
    }

    /**
     * Maps a reading centred on 128 to about -1 to 1, snapping values beyond ±0.98 to ±1 and
     * values within 0.02 of zero to 0. For example, 255 gives 0.992 and becomes 1, and 130 gives
     * 0.0156 and becomes 0.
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

    class Point {
        int x;
        int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
