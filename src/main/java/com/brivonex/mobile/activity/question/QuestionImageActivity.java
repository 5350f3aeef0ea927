/*
 * Shows a full-size image from the "big_url" extra and lets the user pan it with one finger and
 * pinch-zoom it with two, by editing imageMatrix. onCreate starts an asynchronous load through
 * ImageLoader with an ImageShownHandler. fitScaleToScreen and centerImage work on bitmap,
 * displayMetrics and rootView, so bitmap must be set before they are called. onTouch rebuilds the
 * matrix from savedMatrix, captured when a gesture starts. Each move therefore applies the
 * gesture's total offset or scale, not an increment.
 */
package com.brivonex.mobile.activity.question;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.ui.view.image.ImageLoader;
import com.brivonex.mobile.polling.CommonUtils;

public class QuestionImageActivity extends BaseActivity implements View.OnTouchListener {
    ImageView imageView;
    /**
     * The live transform, changed both by onTouch and by the static fit and center helpers.
     */
    Matrix imageMatrix = new Matrix();
    // 保存权转换信息的矩阵
    private Matrix savedMatrix = new Matrix();
    /**
     * 0 means no gesture is in progress, so move events change nothing.
     */
    private int touchMode = 0;
    private static final int TOUCH_DRAG = 0x1; //单点触摸
    private static final int TOUCH_MULT = 0x2; //多点触摸

    // 保存触摸原点和中点坐标.
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oldDistance = 1f; //保存两触摸点的距离

    DisplayMetrics displayMetrics;

    private String bigUrl;

    private ImageLoader imageLoader;
    /**
     * The fit factor last computed by fitScaleToScreen.
     */
    float scale;
    Bitmap bitmap;
    View rootView;
    @Override
    public void onClick(View view) {
        super.onClick(view);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_show_detail);

        bigUrl = getIntent().getStringExtra("big_url");
        imageView = (ImageView) findViewById(R.id.question_image_view);
        rootView = findViewById(R.id.container_root);
        displayMetrics = new DisplayMetrics();
        imageLoader = new ImageLoader();
        // Fills the metrics with the screen size that the fit and center helpers read.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Without a URL nothing is loaded and the view stays empty.
        if(!CommonUtils.isEmpty(bigUrl)){
            imageLoader.loadDrawable(bigUrl, "33", new ImageShownHandler(this));
        }
    }

    // Shrinks the image to fit the screen when it is larger than the screen.
    static void fitScaleToScreen(QuestionImageActivity activity) {
        // The smaller ratio fits both sides: a 1080x1920 screen and a 2160x1920 bitmap give
        // min(0.5, 1.0) = 0.5.
        activity.scale = Math.min((float) activity.displayMetrics.widthPixels / activity.bitmap.getWidth(),
                (float) activity.displayMetrics.heightPixels / activity.bitmap.getHeight());
        // Images that already fit are not enlarged; postScale composes with any existing
        // transform.
        if (activity.scale < 1.0) {
            activity.imageMatrix.postScale(activity.scale, activity.scale);
        }
    }

    // Centers the mapped image vertically and keeps it horizontally centered or aligned to the screen edges.
    static void centerImage(QuestionImageActivity activity) {
        Bitmap bitmap = activity.bitmap;
        Matrix matrix = new Matrix();
        matrix.set(activity.imageMatrix);
        // Mapping the bitmap bounds through a copy of the matrix gives the image's on-screen
        // rectangle without changing imageMatrix.
        RectF rect = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        int rootHeight = activity.rootView.getHeight();
        // Before layout the root height is 0, so the screen height is used instead; with a height
        // of 1600, an image 800 high and a top of 0, deltaY is 400.
        float deltaY = ((rootHeight == 0 ? activity.displayMetrics.heightPixels : rootHeight) - height) / 2.0F - rect.top;
        int screenWidth = activity.displayMetrics.widthPixels;
        // A narrower image is centered; a wider one only closes a gap at an edge. Width 1200 on a
        // 1080 screen with left at 50 moves it by -50.
        float deltaX = width < screenWidth ? (screenWidth - width) / 2.0F - rect.left
                : rect.left > 0.0F ? -rect.left : rect.right < screenWidth ? screenWidth - rect.right : 0.0F;
        activity.imageMatrix.postTranslate(deltaX, deltaY);
    }

    //触摸事件处理
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = TOUCH_DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Stored even when too small to start a pinch; it becomes the base of the scale
                // ratio.
                oldDistance = spacing(event);
                // Requiring more than 10 pixels keeps the ratio from being taken against a
                // near-zero finger distance.
                if (spacing(event) > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    touchMode = TOUCH_MULT;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; the remaining finger cannot drag until a
                // new ACTION_DOWN.
                touchMode = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_DRAG) {
                    imageMatrix.set(savedMatrix);
                    // The offset is measured from the touch-down point and applied to the saved
                    // matrix, so moves do not accumulate.
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == TOUCH_MULT) {
                    float distance = spacing(event);
                    if (distance > 10f) {
                        imageMatrix.set(savedMatrix);
                        // Fingers that start 200 pixels apart and are now 300 apart give a scale
                        // of 1.5 around the midpoint.
                        float scale = distance / oldDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        // Applied on every event, including down and up.
        imageView.setImageMatrix(imageMatrix); //显示新变换矩阵
        // Consuming every event keeps the following move and up events coming to this listener.
        return true;
    }

    //两触点距离
    private static float spacing(MotionEvent event) {
        // Only the first two pointers are measured.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }



}
