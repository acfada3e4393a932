/*
 * A circular progress bar that draws a filled track disc, a full ring, and a progress arc that
 * shrinks as progress grows. An optional centre label is drawn through an offscreen buffer.
 * setChange must run before the view measures or draws, because it sets the radius, stroke width,
 * colours and paint that onMeasure, onSizeChanged and onDraw read. The buffer is made lazily in
 * onDraw and recycled on detach.
 */
package com.dalsaria.euthenia.ui.style.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dalsaria.euthenia.util.ResolutionUtil;

public class CircleProgressBar extends ProgressBar {

    private static final int SHADOW_COLOR = 0x88000000;
    private static final int PROGRESS_COLOR = 0xFFFFEA04;
    private static final int TRACK_COLOR = 0x33000000;
    private static final int DEFAULT_OFFSET = 0;

    private static final String TAG = CircleProgressBar.class.getSimpleName();

    private int  startOffset;
    /**
     * Square ARGB bitmap with a side of four times the radius, holding what the centre listener
     * draws.
     */
    private Bitmap buffer;

    private Canvas bufferCanvas;
    /**
     * 画笔
     */
    private Paint  paint;

    /**
     * 进度条宽度
     */
    private int strokeWidth;


    /**
     * 进度条绘制区域
     */
    private RectF arcRect;

    /**
     * 颜色
     */
    private int progressColor;
    private int ringColor;
    private int trackColor;

    private float radius;

    private OnCenterDrawListener centerDraw;

    private boolean compact;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        startOffset = DEFAULT_OFFSET;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the centre buffer and its canvas, so drawing again after re-attach makes new ones.
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
            bufferCanvas = null;
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();

        //获取进度值
        float progress = getProgress() * 1.0f / getMax();

        //画笔中心点坐标
        float cx = arcRect.right / 2 + strokeWidth / 2;
        float cy = arcRect.right / 2 + strokeWidth / 2;

        int so = startOffset / 2;

        //圆环起点和扫过的角度
        float startAngle = so + 90 + (360 - startOffset) * progress;
        float sweepAngle = 360 - startOffset - (360 - startOffset) * progress;

        // The track colour fills the whole disc, then the ring colour strokes its outline, and the
        // progress arc is stroked on top.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(trackColor);
        canvas.drawArc(arcRect, 0, 360, false, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringColor);
        canvas.drawArc(arcRect, 0, 360, false, paint);

        paint.setColor(progressColor);
        canvas.drawArc(arcRect, startAngle - 180, sweepAngle, false, paint);


        if (centerDraw != null) {
            // Made once per attachment, with a size fixed from the radius at that moment; a later
            // setChange does not resize it.
            if (bufferCanvas == null) {
                buffer = Bitmap.createBitmap(((int) radius) * 4, ((int) radius) * 4, Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(buffer);
            }
            // CLEAR mode wipes the buffer to transparent whatever colour is passed, so each frame
            // starts from an empty buffer.
            bufferCanvas.drawColor(SHADOW_COLOR, PorterDuff.Mode.CLEAR);
            // The label text size is 22 when compact and 12 otherwise.
            centerDraw.draw(bufferCanvas, arcRect, cx, cy, strokeWidth, getProgress(), compact ? 22 : 12);

            canvas.drawBitmap(buffer, 0, 0, null);
        }

        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);

        // Any spec that is not exact becomes an exact size of twice the radius plus twice the
        // stroke: radius 20 and stroke 4 give 48.
        if (width != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (radius * 2f + strokeWidth * 2), MeasureSpec.EXACTLY);
        }
        if (height != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (radius * 2f + strokeWidth * 2), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle spans the 2 × radius diameter inset by the stroke width on each side; it
        // ignores w and h.
        arcRect = new RectF(strokeWidth, strokeWidth, radius * 2f - strokeWidth, radius * 2f - strokeWidth);
    }


    /**
     * Compact uses stroke 4 and radius 20; otherwise stroke 2 and radius 10, all scaled by
     * resolution. The start offset is reset to 0 and a new stroke paint is built on each call.
     */
    public void setChange(boolean compact) {
        int strokeWidth = ResolutionUtil.scale(4);
        int innerStrokeWidth = ResolutionUtil.scale(2);
        int radius = ResolutionUtil.scale(20);

        this.compact = compact;

        if (!this.compact) {
            strokeWidth = ResolutionUtil.scale(2);
            innerStrokeWidth = ResolutionUtil.scale(2);
            radius = ResolutionUtil.scale(10);
        }

        this.strokeWidth = strokeWidth;
        progressColor = PROGRESS_COLOR;
        ringColor = SHADOW_COLOR;
        trackColor = TRACK_COLOR;
        this.radius = radius;
        startOffset = DEFAULT_OFFSET;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(PROGRESS_COLOR);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(innerStrokeWidth);
    }

    public void setOnCenterDraw(OnCenterDrawListener centerDraw) {
        this.centerDraw = centerDraw;
    }

}
