/*
 * Displays one image full screen, passed as the "big_url" intent extra, and lets the user drag it
 * with one finger, pinch-zoom it with two, and close the screen with a short tap. onCreate asks
 * the shared image loader for the drawable and hands a cached copy straight to showBitmap;
 * otherwise ImageShowCallback receives this activity. showBitmap fits the bitmap inside the
 * screen, centres it and stores the result in matrix. onTouch then rebuilds matrix on each gesture
 * from the savedMatrix snapshot taken when that gesture starts.
 */
package com.brivonex.mobile.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;

import java.util.Date;

public class ImageShowActivity extends BaseActivity implements View.OnTouchListener

{
    private String bigUrl;

    private ImageView imageView;

    private Bitmap bitmap;

    private DisplayMetrics displayMetrics;

    private View loadingView;

    
    /**缩放变量**/

    private Matrix matrix = new Matrix();

    /**
     * Copy of matrix taken at each gesture start; every move rebuilds matrix from it, so offsets
     * and scale factors are measured from the start instead of piling up per event.
     */
    private Matrix savedMatrix = new Matrix();

    private static final int NONE = 0;

    private static final int DRAG = 1;

    private static final int ZOOM = 2;

    private int touchMode = NONE;

    private PointF startPoint = new PointF();

    private PointF midPoint = new PointF();

    /**
     * Finger distance when the second pointer went down; it is the divisor for the pinch scale.
     */
    private float baseDistance = 1f;

    /**
     * Fit factor computed in showBitmap; onTouch uses its own local scale instead.
     */
    private float scale;
    
    /**
     * Time in ms of the last primary down, used by the 300 ms tap test in ACTION_UP.
     */
    private long downTime = 0L;
    
    private View rootView;
    
    /**
     * Reset to NONE on down, set to ZOOM when a second finger lands, to 4 on any move and to 3
     * after a lift; only the tap test in ACTION_UP reads it.
     */
    private int pointerState = NONE;
    
    private float downX = 0;
    
    private float downY = 0;

    /**
     * Distance between pointers 0 and 1, so the event must carry at least two pointers.
     */
    private static float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
    
    /**
     * True when the two coordinates differ by less than 15 px: 100 and 114 pass, 100 and 115 do
     * not.
     */
    private static boolean isNearlyEqual(float x1, float x2)
    {
        if (x1 == x2 || (Math.abs(x1-x2) < 15))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_show_detail);



        bigUrl = getIntent().getStringExtra("big_url");

        imageView = (ImageView) findViewById(R.id.question_image_view);

        loadingView = findViewById(R.id.image_loadding);
        
        rootView = findViewById(R.id.container_root);

        displayMetrics = new DisplayMetrics();

        // Fills in the screen size that showBitmap uses for fitting and centring.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        

        boolean isLoad = true;
        
        if (!CommonUtils.isEmpty(bigUrl))
        {
            Drawable cacheImg = ImageUtils
                .getImageLoader()
                .loadDrawable(bigUrl, "33",
                    new ImageShowCallback(this));

            // A cached drawable is shown at once and hides the spinner. Otherwise the spinner
            // stays until ImageShowCallback delivers the image.
            isLoad = cacheImg == null;
            showBitmap(cacheImg);
        }
        
        // isLoad also stays true when no URL is given, so the spinner shows in that case too.
        if (isLoad)
        {
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    public final void showBitmap(Drawable bitmapDrawable)
    {
        // Does nothing for null, which onCreate passes when the image is not cached yet.
        if (bitmapDrawable != null)
        {
            loadingView.setVisibility(View.GONE);
            // The drawable must be a BitmapDrawable, or this cast throws.
            bitmap = ((BitmapDrawable) bitmapDrawable).getBitmap();

            imageView.setImageBitmap(bitmap);

            imageView.setOnTouchListener(this);

            // 如果图片的宽度大于屏幕宽度则进行缩小
            scale = Math.min((float) displayMetrics.widthPixels / bitmap.getWidth(),
                (float) displayMetrics.heightPixels / bitmap.getHeight());

            // Only shrinks: with a 1080x1920 screen and a 2160x1000 bitmap the ratios are 0.5 and
            // 1.92, so scale is 0.5 and the image maps to 1080x500; a smaller image keeps its
            // size.
            if (scale < 1.0)
            {
                matrix.postScale(scale, scale);
            }


            // 如果图片小于屏幕宽度则对其进行中心缩放

            Bitmap img = bitmap;


            // Local copy used only to measure the scaled bounds, so this.matrix receives nothing
            // but the final translation.
            Matrix matrix = new Matrix();
            matrix.set(this.matrix);

            // 用于保存变换后矩阵的四个点的点坐标

            RectF rect = new RectF(0, 0, img.getWidth(), img.getHeight());

            matrix.mapRect(rect);

            // 图片中心偏移量
            float dx = 0, dy = 0;

            // 这里获得图片矩阵变换后的高度

            float height = rect.height();

            float width = rect.width();
            
            // Before layout the root view reports height 0, so the screen height is used instead.
            int rootHeight = rootView.getHeight();
            if (rootHeight == 0)
            {
                rootHeight = displayMetrics.heightPixels;
            }
            

            float maxHeight = rootHeight;

            // 图片垂直居中
            dy = (maxHeight - height) / 2 - rect.top;

            float maxWidth = displayMetrics.widthPixels;

            // Continuing the example: height 500 in a 1920 root gives dy 710; width 1080 is not
            // below 1080 and rect.left is 0, so dx stays 0.
            if (width < maxWidth)
            {
                dx = (maxWidth - width) / 2 - rect.left;
            }
            else
            {
                // img大于maxWidth对应边缘和视窗边缘进行对齐

                if (rect.left > 0)
                {
                    dx = -rect.left;
                }
                else if (rect.right < maxWidth)
                {
                    dx = maxWidth - rect.right;
                }
            }
            // 这里设置偏移量

            this.matrix.postTranslate(dx, dy);



            imageView.setImageMatrix(this.matrix);

            // Grows the view from zero to full size around its centre over 400 ms when the image
            // appears.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation.setDuration(400);

            imageView.setAnimation(scaleAnimation);


            scaleAnimation.start();
           

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Closes the viewer with RESULT_OK once the base class has handled the click.
        setResult(RESULT_OK);
        finish();

    }


    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // ACTION_MASK strips the pointer index bits, so second-finger down and up events match
        // their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        // 主点按下
            case MotionEvent.ACTION_DOWN:
            {
                downTime = new Date().getTime();
                pointerState = NONE;
                downX = event.getX();
                downY = event.getY();
               
                // The snapshot taken here is the base that every ACTION_MOVE rebuilds from.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());

                touchMode = DRAG;
                break;
            }

            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                pointerState = ZOOM;
                // baseDistance is stored even when the fingers are too close, but ZOOM is entered
                // only above 10 px, which keeps the later division away from zero.
                baseDistance = spacing(event);
                // 如果连续两点距离大于10，则判定为多点模式
                if (spacing(event) > 10f) {
                    savedMatrix.set(matrix);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    touchMode = ZOOM;
                }
                
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                pointerState = 3;
                // Ending the gesture here means the remaining finger moves nothing until a fresh
                // ACTION_DOWN.
                touchMode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            {
                long currentTime = (new Date()).getTime();
                float upX = event.getX();
                float upY = event.getY();
                boolean equalX = isNearlyEqual(upX, downX);
                boolean equalY = isNearlyEqual(upY, downY);
                
                
                // Closes only on a press shorter than 300 ms that either had no move and no second
                // finger, or whose moves ended within 15 px of the down point on both axes; down
                // at (200,300) and up at (210,305) after 150 ms closes.
                if (currentTime - downTime < 300)
                {
                    if ((pointerState == NONE) || (pointerState == 4 && equalX && equalY))
                    {
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                pointerState = 3;
                touchMode = NONE;
                break;
            }
                
            case MotionEvent.ACTION_MOVE:
                pointerState = 4;
                // 拖动事件
                if (touchMode == DRAG) {
                    // The offset from the down point is applied to the snapshot, so dragging 50 px
                    // right shifts the image 50 px however many move events arrive.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY()
                            - startPoint.y);

                }

                // 图片缩放事件
                else if (touchMode == ZOOM) {

                    float distance = spacing(event);
                    if (distance > 10f) {
                        matrix.set(savedMatrix);
                        // A pinch from 200 px to 300 px apart gives 1.5, applied about the
                        // midpoint recorded when the second finger went down.
                        float scale = (distance / baseDistance);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                
                break;

            default: 
                break;
        }
        // Applied after every event; returning true claims the touch stream, so later move and up
        // events arrive here.
        imageView.setImageMatrix(matrix);
        return true;
    }

}
