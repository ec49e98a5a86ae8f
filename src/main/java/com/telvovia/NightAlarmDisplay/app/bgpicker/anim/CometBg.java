/*
 * Shows one comet that flies across the background container. create stores the start and end
 * points, the width and the alpha, then calls addView, which derives heightPx from the bitmap's
 * aspect ratio, attaches a fading-in ImageView and so must run before moveTo reads heightPx.
 * moveTo rotates and scales the shared bitmap to face the flight direction and hands the view to
 * Anim.translateBy with removeView. removeView detaches the view and drops the comet from
 * bgAnim.animObjsList. All instances share one static bitmap, which is reloaded when it is null or
 * recycled.
 */
package com.telvovia.NightAlarmDisplay.app.bgpicker.anim;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.util.Anim;
import com.telvovia.NightAlarmDisplay.util.Calc;

public class CometBg implements IAnimObject{

    /**
     * Number given by BgAnim and returned by getNr; it hides the interface constant of the same
     * name.
     */
    public int nr = -1;
    public int id = -1;
    /**
     * Set true by the constructor and create, false only by remove.
     */
    public boolean exists = true;
    public float widthPx = 0, heightPx = 0;

    /**
     * Static, so every comet reads the same bitmap, and a reload in any instance replaces it for
     * all.
     */
    static Bitmap cometImg = null;
    private final int IMG_RES_ID = R.drawable.comet;
    private final float RATIO_W_TO_H = 9.49f;
    private float velocityDpMs = 0.32f;
    /**
     * Start and end of the flight, both set by create and not changed afterwards.
     */
    private Point currentPnt, nextPnt;

    private ImageView view;
    private int imgWidth = 0, imgHeight = 0;
    private float alpha = 1.0f;
    private Bitmap imgBitmap = null;

    private Activity actv;
    BgAnim bgAnim;
    private AnimPosHelper animPosHelper;

    public CometBg(Activity actv, BgAnim bgAnim, int nr){
        this.actv = actv;
        this.nr = nr;
        this.bgAnim = bgAnim;
        this.exists = true;

        animPosHelper = new AnimPosHelper(actv);

        loadCometImg();
    }

    /*
     *  Runnables
     */
    // Remove comet from screen
    Runnable removeView = new Runnable(){

        @Override
        public void run() {

            if (view != null){

                ViewGroup parent = (ViewGroup) view.getParent();
                // With no parent nothing happens, so the comet also stays in animObjsList.
                if (parent != null){
                    view.setBackgroundDrawable(null);
                    parent.removeView(view);
                    view = null;
                    imgBitmap = null;
                    // CometBg.this is needed because a bare this here would be the Runnable.
                    bgAnim.animObjsList.remove(CometBg.this);
                }
            }
        }

    };

    // Place comet at its end point and remove it from the animation list
    Runnable removeViewWithAlpha = new Runnable(){

        @Override
        public void run() {

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();

            // Centres the view on the end point, e.g. nextPnt (500, 300), widthPx 95, heightPx 10
            // gives x = 500 - 48 = 452 and y = 295.
            int x = Math.round(nextPnt.x) - Math.round(widthPx / 2f);
            int y = Math.round(nextPnt.y) - Math.round(heightPx / 2f);

            params.leftMargin = x;
            params.topMargin = y;

            view.setLayoutParams(params);

            // setTop and setLeft exist only from API 11, so older devices rely on the margins
            // alone.
            if (Consts.isApi11OrHigher()){
                view.setTop(y);
                view.setLeft(x);
            }

            view.invalidate();
            View parent = (View) view.getParent();

            if (parent != null){
                parent.invalidate();
            }

            // Only marks the comet gone and drops it from the list; the view itself stays
            // attached.
            remove();
        }

    };

    // Create
    @Override
    public void create(float widthDp, Point sPoint, Point ePoint, float velocityDp, float alpha) {
        exists = true;

        // heightPx stays 0 until addView derives it from the bitmap's aspect ratio.
        widthPx = widthDp;
        heightPx = 0;
        nextPnt = ePoint;
        currentPnt = sPoint;
        velocityDpMs = velocityDp;
        this.alpha = alpha;

        addView();

        // Fly comet
        int timeToPointMs = animPosHelper.getTimeMs(sPoint, ePoint, velocityDp);
        moveTo(ePoint.x, ePoint.y, timeToPointMs);
    }

    // Move to
    @Override
    public void moveTo(float xDp, float yDp, int timeMs) {

        int xFar = Math.round(xDp - currentPnt.x);
        int yFar = Math.round(yDp - currentPnt.y);

        Matrix matrix = new Matrix();

        // atan2 gives the direction of travel, and 180 is added to turn the image, e.g. moving
        // right (xFar > 0, yFar = 0) gives 0 + 180 = 180 degrees.
        int angleDegrees = (int)Math.round(Math.toDegrees(Math.atan2(yFar, xFar))) + 180;
        matrix.postRotate(angleDegrees, view.getWidth() / 2, view.getHeight() / 2) ;

        // Makes sure the static bitmap exists before its size is read below.
        refreshImgIfNeeded();

        // Resize
        float ratioWidth = widthPx / (float) cometImg.getWidth();
        float ratioHeight = heightPx / (float) cometImg.getHeight();

        matrix.postScale(ratioWidth, ratioHeight);

        setCometImg(matrix);

        // removeView is passed as the end action of the translation.
        Anim.translateBy(view, currentPnt, nextPnt, timeMs, removeView, actv);

        int removeAfterMs = (int) Calc.getRndBetween(timeMs - 300, timeMs * 1.5f);
    }

    // Set comet image
    private void setCometImg(Matrix matrix){

        try {
            // Builds a new rotated and scaled copy on each call; on OutOfMemoryError the view
            // keeps its previous image.
            imgBitmap = Bitmap.createBitmap(cometImg, 0, 0, cometImg.getWidth(), cometImg.getHeight(), matrix, true);
            view.setImageBitmap(imgBitmap);

            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        catch (OutOfMemoryError e){
            Log.e(Consts.LOG_TAG, "Out of memory error!");
        }
    }

    // Refresh comet image
    public void refreshImgIfNeeded(){

        // If someone recycle the bitmap
        boolean refereshImg = false;

        // Null covers the first use and a failed decode; a recycled bitmap can no longer be drawn.
        if (cometImg == null)
            refereshImg = true;
        else {
            if (cometImg.isRecycled())
                refereshImg = true;
        }

        // Load image
        if (refereshImg){
            loadCometImg();
        }
    }

    // Get current comet position
    public Point getCurrentPos(){

        Point pnt;

        // Before addView or after removeView the comet reports (0, 0).
        if (view == null)
            pnt = new Point(0, 0);

        else {
            float left = view.getLeft();
            float top = view.getTop();

            // Adds half the size to the top-left corner to get the centre.
            int x = Math.round(left + widthPx / 2f);
            int y = Math.round(top + heightPx / 2f);

            pnt = new Point(x, y);
        }

        return pnt;
    }

    public int getNr(){ return nr; }

    // Remove comet
    public void remove(){

        exists = false;

        bgAnim.animObjsList.remove(this);
    }

    // Add view into flBgContainer container
    public void addView(){

        refreshImgIfNeeded();

        // Height over width, e.g. 50 / 500 = 0.1, so widthPx 100 gives heightPx 10.
        float ratio = (float) this.cometImg.getHeight() / (float) cometImg.getWidth();
        imgWidth = cometImg.getWidth();
        imgHeight = cometImg.getHeight();

        heightPx = Math.round(widthPx * ratio);

        view = new ImageView(actv);

        // The activity's layout must contain flBgContainer for this cast and addView to succeed.
        ViewGroup container = (ViewGroup)actv.findViewById(R.id.flBgContainer);
        container.addView(view);

        // Wrap content, so the view's size follows the bitmap set later in moveTo.
        FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(cp);

        // Invalidation
        view.invalidate();
        View parent = (View) view.getParent();

        if (parent != null){
            parent.invalidate();
        }

        // Animate alpha
        int alphaAnimDurationMs = 300;

        float startAlpha = 0f;
        // Fades in from fully transparent to the requested alpha over 300 ms.
        Anim.setAnimAlpha(view, alphaAnimDurationMs, startAlpha, alpha, actv);
        // This int overload takes 0 to 255, e.g. alpha 0.6 gives 153.
        view.setAlpha(Math.round(255f * alpha));
    }

    // Load comet image
    private void loadCometImg(){

        try {
            // On OutOfMemoryError the assignment is skipped and cometImg keeps its old value.
            cometImg = BitmapFactory.decodeResource(actv.getResources(), IMG_RES_ID);
        }
        catch (OutOfMemoryError e){
            Log.e(Consts.LOG_TAG, "Out of memory error!");
        }
    }
}
