/*
 * Shows one star that appears at a fixed point, fades in over 1.5 s, fades out over 300 ms and is
 * detached after 3 s. create stores the width, alpha and point and calls addView, which builds the
 * ImageView, positions and scales it, and posts hideView and removeView on a Handler. moveTo does
 * nothing, so a star never moves. removeView detaches the view and drops the star from
 * bgAnim.animObjsList. All stars share one static bitmap, reloaded when null or recycled.
 */
package com.telvovia.NightAlarmDisplay.app.bgpicker.anim;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.util.Anim;
import com.nineoldandroids.view.ViewHelper;

public class StarBg implements IAnimObject {

    /**
     * Number given by BgAnim and returned by getNr.
     */
    public int nr = -1;
    public int id = -1;
    public boolean exists = true;
    public float widthPx = 0, heightPx = 0;

    /**
     * Shared by every star; a reload in one instance replaces it for all.
     */
    static Bitmap starImg = null;
    private final int IMG_RES_ID = R.drawable.star_galaxy;
    private final float RATIO_W_TO_H = 1f;

    private ImageView view;
    private int imgWidth = 0, imgHeight = 0;
    private float alpha = 1.0f;

    private Activity actv;
    BgAnim bgAnim;

    public StarBg(Activity actv, BgAnim bgAnim, int nr){
        this.actv = actv;
        this.nr = nr;
        this.bgAnim = bgAnim;
        this.exists = true;

        loadStarImg();
    }

    // Create
    @Override
    public void create(float widthDp, Point sPoint, Point ePoint, float velocityDp, float alpha) {
        exists = true;

        widthPx = widthDp;
        heightPx = 0;
        this.alpha = alpha;
        // Must be set before addView, which uses it as the view's padding.
        this.currentPnt = sPoint;

        addView();
    }

    Point currentPnt = new Point();

    @Override
    public void moveTo(float xDp, float yDp, int timeMs) {
    }

    // Refresh star image
    public void refreshImgIfNeeded(){

        // If someone recycle the bitmap
        boolean refereshImg = false;

        // Reloads when the bitmap was never decoded, failed to decode, or was recycled.
        if (starImg == null)
            refereshImg = true;
        else {
            if (starImg.isRecycled())
                refereshImg = true;
        }

        // Load image
        if (refereshImg){
            loadStarImg();
        }
    }

    // Get current star position
    public Point getCurrentPos(){

        Point pnt;

        // Reports (0, 0) before create or after removeView.
        if (view == null){
            pnt = new Point(0, 0);
        }
        else {
            float left = view.getLeft();
            float top = view.getTop();

            int x = Math.round(left + widthPx / 2f);
            int y = Math.round(top + heightPx / 2f);

            pnt = new Point(x, y);
        }

        return pnt;
    }

    public int getNr(){ return nr; }

    // Remove star
    public void remove(){

        // Only marks the star gone; the view is detached by removeView.
        exists = false;

        bgAnim.animObjsList.remove(this);
    }

    // Add view into flBgContainer container
    public void addView(){

        refreshImgIfNeeded();

        float ratio = (float) this.starImg.getHeight() / (float) starImg.getWidth();
        imgWidth = starImg.getWidth();
        imgHeight = starImg.getHeight();

        // E.g. a 64x64 bitmap with widthPx 32 gives heightPx 32.
        heightPx = Math.round(widthPx * ratio);

        view = new ImageView(actv);

        ViewGroup container = (ViewGroup)actv.findViewById(R.id.flBgContainer);
        container.addView(view);

        FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Left and top padding shift the drawn image by the point's coordinates, which places the
        // star.
        view.setPadding(currentPnt.x, currentPnt.y, 0, 0);
        // With the numbers above both factors are 32 / 64 = 0.5.
        float scaleX = widthPx / imgWidth;
        float scaleY = heightPx / imgHeight;

        // NineOldAndroids ViewHelper applies the scale on API levels without the native setters.
        ViewHelper.setScaleX(view, scaleX);
        ViewHelper.setScaleY(view, scaleY);

        view.setLayoutParams(cp);

        // Invalidation
        view.invalidate();

        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setImageBitmap(starImg);

        View parent = (View) view.getParent();

        if (parent != null){
            parent.invalidate();
        }

        // Show star gradually
        int showObjectMs = 1500;
        // Timeline: fade in from 0 to 1500 ms, fade out from 1500 to 1800 ms, removal at 3000 ms.
        int hideAnimMs = showObjectMs;

        view.setVisibility(View.VISIBLE);
        Anim.setAnimAlpha(view, showObjectMs, 0.01f, alpha, actv);

        // Hide star gradually
        handler.removeCallbacks(hideView);
        handler.postDelayed(hideView, hideAnimMs);

        // Remove star
        handler.removeCallbacks(removeView);
        handler.postDelayed(removeView, 3000);
    }

    /**
     * Created during construction, so it posts to the Looper of the constructing thread.
     */
    private Handler handler = new Handler();

    // Fade the star out
    Runnable hideView = new Runnable(){

        @Override
        public void run() {

            if (view != null){

                int animDurationMs = 300;
                // Fades from the star's alpha to fully transparent.
                Anim.setAnimAlpha(view, animDurationMs, alpha, 0, actv);
            }

        }
    };

    // Remove view
    Runnable removeView = new Runnable(){

        @Override
        public void run() {

            if (view != null){

                ViewGroup parent = (ViewGroup) view.getParent();

                // With no parent the star stays in animObjsList.
                if (parent != null){
                    view.setBackgroundDrawable(null);
                    parent.removeView(view);
                    view = null;
                    // StarBg.this is needed because a bare this here would be the Runnable.
                    bgAnim.animObjsList.remove(StarBg.this);
                }
            }
        }

    };

    // Load star
    private void loadStarImg(){

        try {
            // On OutOfMemoryError starImg keeps its old value.
            starImg = BitmapFactory.decodeResource(actv.getResources(), IMG_RES_ID);
        }
        catch (OutOfMemoryError e){
            Log.e(Consts.LOG_TAG, "Out of memory error!");
        }

    }
}
