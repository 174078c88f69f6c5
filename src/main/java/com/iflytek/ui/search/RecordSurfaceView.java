/*
 * Draws the animated rings of voice recording on a transparent surface placed above the window. A
 * background thread started by drawOutCircleAnination draws a frame about every 40 ms through
 * drawFrame. Each frame clears the canvas and draws an outer ring that grows and wraps, a fixed
 * inner ring, and a sound wave whose radius eases toward the target set by setTarget. The thread
 * stops when mOutSideAnimation turns false (through the setter or surface destruction), when no
 * canvas can be locked, or on interrupt. The centre comes from the surface size set by
 * surfaceChanged or initStatus.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.iflytek.utility.DensityUtil;

/**
 * 语音识别时透明背景上的动画效果，相关参数的设置；
 **/

@TargetApi(Build.VERSION_CODES.ECLAIR) public class RecordSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback
{
    SurfaceHolder holder;
    private Context mContext;

    /**
     * This is the current outer ring radius in pixels. The animation thread resets it to
     * mMin_radius before its first frame, so this start value is not drawn.
     */
    int mStartRadius = 100;//开始动画时初始半径
    int mMaxmRadiusOut = 400;//外圈动画矩形的最大半径
    private int mCenterRecordRadius;//录音图标大圆半径
    private float mMin_radius = 0;//最小圆半径
    private int mWidth = 0;// 动画效果区域宽度
    private int mHeight = 0;// 动画效果区域高度
    boolean mOutSideAnimation;
    private int mWaveStrokeWidth;//录音时声音波纹画笔线的宽度
    private int mWaveStrokeColor;//录音时声音波纹颜色
    private int mWaveStrokeColor2;//录音时声音波纹内部颜色
    private float mTargetRadius;
    private float mCurRecordingRadius;//声音波纹当前半径
    Canvas mCanvas;

    float mOutSideCircelStep;
    float mRecordingRadiusStep;//波动半径增加梯度
    Paint mOutSideCirclePaint;

    private Paint mGradientPaint;
    private Paint mGradientPaint2;


    public RecordSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initSurfaceView();
    }

    public RecordSurfaceView(Context context)
    {
        super(context);
        mContext = context;
        initSurfaceView();
    }

    private void initSurfaceView()
    {
        mOutSideCirclePaint = new Paint();
        mOutSideCirclePaint.setAntiAlias(true);
        mOutSideCirclePaint.setColor(Color.parseColor("#e0e0e0"));
        mOutSideCirclePaint.setStrokeWidth(DensityUtil.dip2px(1, mContext));
        mOutSideCirclePaint.setStyle(Paint.Style.STROKE);

        mGradientPaint = new Paint();
        mGradientPaint.setAntiAlias(true);
        mGradientPaint.setStyle(Paint.Style.STROKE);

        mGradientPaint2 = new Paint();
        mGradientPaint2.setAntiAlias(true);
        mGradientPaint2.setStyle(Paint.Style.STROKE);

        holder = this.getHolder();
        holder.addCallback(this);

        // The surface sits above the window and is translucent, so each frame must clear the
        // canvas or earlier frames stay visible.
        this.setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mMin_radius = DensityUtil.dip2px(60, mContext);
        mCenterRecordRadius = DensityUtil.dip2px(40, mContext);
        mMaxmRadiusOut = DensityUtil.dip2px(140, mContext);
        mWaveStrokeWidth = DensityUtil.dip2px(0.5f, mContext);
        mWaveStrokeColor = Color.parseColor("#e0e0e0");
        mWaveStrokeColor2 = Color.parseColor("#f5f5f5");
        // Fourteen steps span the range from the minimum to the maximum radius: if dip2px gives 60
        // and 140 px, that is 80 / 14, about 5.71 px per frame.
        mRecordingRadiusStep = (mMaxmRadiusOut - mMin_radius) / 14f;
        resetState();
        initStatus();
    }

    private void resetState()
    {
        mCurRecordingRadius = mMin_radius;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        initStatus();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height)
    {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        mOutSideAnimation = false;
    }


    /**
     * 内圈动画
     **/
    final void startCircleInner()
    {
        mCanvas.drawCircle(mWidth / 2, mHeight / 2, mCenterRecordRadius, mOutSideCirclePaint);
    }

    /**
     * 外圈动画
     **/
    final void startCircleOut()
    {
        mCanvas.drawCircle(mWidth / 2, mHeight / 2, mStartRadius, mOutSideCirclePaint);
        // 外圈扩到最大半径后从最小半径重新开始
        mStartRadius += mOutSideCircelStep;
        // mStartRadius is an int, so the += above drops the fraction. With a step of 5.71 starting
        // from 60, the radius goes 65, 70 and so on; after 140 it passes the maximum and restarts
        // at 60.
        if (mStartRadius > mMaxmRadiusOut)
        {
            mStartRadius = (int) mMin_radius;
        }
    }

    /**
     * 一帧：清空后画外圈、内圈和声音波纹，画完才提交画布
     **/
    final boolean drawFrame()
    {
        // A null canvas, as when the surface is not available, returns false, which ends the
        // animation loop.
        mCanvas = holder.lockCanvas();
        if (mCanvas == null)
        {
            return false;
        }
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        startCircleOut();
        startCircleInner();
        startRecord();
        holder.unlockCanvasAndPost(mCanvas);
        return true;
    }

    /**
     * 录音动画
     **/
    final void startRecord()
    {
        // A target of 0, as before any setTarget, shrinks the wave down to 0, after which nothing
        // is drawn.
        if (mCurRecordingRadius <= 0)
        {
            return;
        }

        mGradientPaint.setStrokeWidth(mWaveStrokeWidth);
        mGradientPaint.setColor(mWaveStrokeColor);

        // A stroke is centred on its circle, so this width drawn at the midpoint radius fills the
        // band between the record icon and the wave. For example, centre 40 and current 60 give
        // width 20 at radius 50, covering 40 to 60.
        mGradientPaint2.setStrokeWidth(mCurRecordingRadius - mCenterRecordRadius);
        mGradientPaint2.setColor(mWaveStrokeColor2);

        mCanvas.drawCircle(mWidth / 2 , mHeight / 2,  mCenterRecordRadius +  (mCurRecordingRadius - mCenterRecordRadius) / 2, mGradientPaint2);
        // After drawing, the radius moves one step toward the target and snaps to it once within a
        // step. From 60 toward 95 with 5.71 steps it passes about 65.7 up to 94.3 in six frames,
        // then snaps to 95.
        mCanvas.drawCircle(mWidth / 2 , mHeight / 2,  mCurRecordingRadius, mGradientPaint);
        //逐步向目标半径靠近
        if(mCurRecordingRadius+mRecordingRadiusStep <= mTargetRadius){
            mCurRecordingRadius = mCurRecordingRadius+mRecordingRadiusStep;
        } else if(mCurRecordingRadius-mRecordingRadiusStep >= mTargetRadius) {
            mCurRecordingRadius = mCurRecordingRadius-mRecordingRadiusStep;
        } else {
            mCurRecordingRadius = mTargetRadius;
        }
    }

    public void clearSurface()
    {
        try
        {
            mCanvas = holder.lockCanvas();
            if (mCanvas != null)
            {
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                holder.unlockCanvasAndPost(mCanvas);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void drawOutCircleAnination(final float x, final float y, final int delay)
    {
        initStatus();
        final Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(delay);
                    mStartRadius = (int) mMin_radius;
                    mOutSideCircelStep = mRecordingRadiusStep;
                    mOutSideAnimation = true;
                    // One frame is drawn every 40 ms. The loop ends when the flag is cleared or
                    // drawFrame finds no canvas, and an interrupt also clears the flag.
                    while (mOutSideAnimation && drawFrame())
                    {
                        Thread.sleep(40);
                    }
                }
                catch (InterruptedException e)
                {
                    mOutSideAnimation = false;
                }
            }
        });
        thread.start();
    }

    /**
     * 将固定大小绘制的界面适配到当前屏幕大小；
     **/
    public int getAdaptSize(int px){
        // Scales a size made for a 1080-px-wide design to the current width, multiplying before
        // the integer division: 100 on a 720-px screen gives 72000 / 1080 = 66.
        int screenWidth = getScreenWidth(mContext);
        return screenWidth*px/1080;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); // deprecated
        return display.getWidth(); // deprecated
    }


    /**
     * 初始化一些变量
     **/
    public void initStatus()
    {
        // Before layout these sizes are 0, as in the constructor call; surfaceChanged later
        // supplies the surface size.
        mWidth = getWidth();
        mHeight = getHeight();
        mCurRecordingRadius = mMin_radius;
    }

    public boolean ismOutSideAnimation()
    {
        return mOutSideAnimation;
    }

    public void setmOutSideAnimation(boolean mOutSideAnimation)
    {
        this.mOutSideAnimation = mOutSideAnimation;
    }

    public void setTarget(int level){
        // Maps a level from 0 to 20 linearly onto the minimum to maximum radius. With 60 and 140,
        // level 10 gives 60 + 80 · 10 / 20 = 100; the arithmetic is done in float because
        // mMin_radius is a float.
        mTargetRadius = mMin_radius + ((mMaxmRadiusOut - mMin_radius) * level / 20);
    }
}
