/*
 * Applies the stored background choice to the main screen's background ImageView and reports
 * whether it needs to be applied again. setBg reads the type and its settings from PrefsSwitch. It
 * then draws nothing, a saved image file, a tinted border drawable or a coloured grid, and records
 * the values it used. isBgDifferent compares the current preferences with those recorded values,
 * so its answer is only meaningful once setBg has run. A single background animation is kept in a
 * static field shared by all instances.
 */
package com.telvovia.NightAlarmDisplay.app.bgpicker;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.widget.ImageView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.bgpicker.anim.BgAnim;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;
import com.telvovia.NightAlarmDisplay.util.BitmapUtils;
import com.telvovia.NightAlarmDisplay.util.HardwareUtil;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BgUtil {

    /**
     * Name of the file in app-private storage that setTempBitmap decodes for the IMAGE type.
     */
    public static String tempBitmapName = "wallpaperr.png";
    private static BgAnim anim;
    public static String KEY_BG_CHANGED = "backgroundHasChanged";
    public enum BG_ORIENT{LANDSCAPE, PORTRAIT}
    /**
     * Types are saved as ordinals, so reordering or inserting constants changes the meaning of
     * values that are already stored.
     */
    public enum BG_TYPE{GRID, BORDER, IMAGE, NONE}

    /**
     * Snapshot of what setBg last applied; -1 and the empty string mean nothing has been applied
     * yet.
     */
    private int lastBgType = -1;
    private int lastColorFilter = -1;
    private int lastAlpha = -1;
    private String lastBgAdress = "";

    Activity actv;

    public BgUtil(Activity context){
        actv = context;
    }

    public boolean isBgDifferent(){
        boolean different =  true;

        PrefsSwitch prefs = new PrefsSwitch(actv);
        boolean wasCustomBgChanged = prefs.getBoolean("KEY_CUSTOM_BG_CHANGED", true);
        int bgType = prefs.getInt("backgroundType", BgUtil.BG_TYPE.NONE.ordinal());
        String bgAdress = prefs.getString("bgAdress", "bg_img2");
        int colorFilter = prefs.getOrSetInt("KEY_BG_COLOR_TINT", Color.WHITE);
        int alpha = prefs.getOrSetInt("KEY_BG_COLOR_ALPHA", Consts.MAX_ALPHA);

        // Example: a new instance has lastBgType -1, which no ordinal from 0 to 3 equals, so the
        // first call always reports a difference.
        if(bgType==lastBgType){
            // For BORDER, all three settings must match the snapshot for the background to count
            // as unchanged.
            if(bgType==BgUtil.BG_TYPE.BORDER.ordinal()){
                if(colorFilter==lastColorFilter &&  bgAdress.equals(lastBgAdress) && alpha==lastAlpha)
                    different = false;
            }
            else{
                // Other types depend on KEY_CUSTOM_BG_CHANGED, which defaults to true. A set flag
                // is cleared here, so the next check sees no change unless the flag is raised
                // again. If the type itself changed, the flag is left as it is.
                if(!wasCustomBgChanged)
                    different = false;
                else
                    prefs.setBoolean("KEY_CUSTOM_BG_CHANGED", false);
            }
        }

        return different;
    }

    public void setBg(){
        PrefsSwitch prefs = new PrefsSwitch(actv);
        ImageView imageViewBG = (ImageView)actv.findViewById(R.id.imageViewMainBackground);
        if(imageViewBG!=null){
            int bgType = prefs.getInt("backgroundType", BgUtil.BG_TYPE.NONE.ordinal());
            // The type is recorded even when drawing it below fails, for example when the image
            // file cannot be read.
            lastBgType = bgType;
            if(bgType== BG_TYPE.NONE.ordinal()){
                imageViewBG.setImageBitmap(null);
            }
            if(bgType== BG_TYPE.IMAGE.ordinal()){
                setTempBitmap(imageViewBG);
            }
            if(bgType== BG_TYPE.BORDER.ordinal()){
                String bgAdress = prefs.getString("bgAdress", "bg_img2");
                int colorFilter = prefs.getOrSetInt("KEY_BG_COLOR_TINT", Color.WHITE);
                int alpha = prefs.getOrSetInt("KEY_BG_COLOR_ALPHA", Consts.MAX_ALPHA);

                lastColorFilter = colorFilter;
                lastAlpha = alpha;
                lastBgAdress = bgAdress;

                // The old filter is cleared first, then the tint is multiplied with the drawable
                // and the stored alpha is applied.
                imageViewBG.clearColorFilter();
                imageViewBG.setColorFilter(colorFilter, PorterDuff.Mode.MULTIPLY);
                imageViewBG.setAlpha(alpha);
                int imgResId = actv.getResources().getIdentifier(bgAdress, "drawable", "com.telvovia.NightAlarmDisplay");

                int scrWidth = HardwareUtil.getScreenWidth(actv);

                // In portrait orientation the border drawable is rotated by 90 degrees before it
                // is resized to the screen width.
                int rotDeg = 0;
                if(HardwareUtil.getScrOrientation(actv)==Configuration.ORIENTATION_PORTRAIT){
                    rotDeg = 90;
                }

                BitmapUtils.setResizedBitmap(imgResId, scrWidth, imageViewBG, true, true, rotDeg, actv);
            }
            if(bgType== BG_TYPE.GRID.ordinal()){
                String bgAdress = prefs.getString("bgAdress", "bg_grid4");
                int gridColor = prefs.getOrSetInt("bgGridColor", Color.WHITE);
                // FIT_XY stretches the grid over the whole view, and the single-colour
                // setColorFilter uses SRC_ATOP, so the grid is painted in gridColor.
                imageViewBG.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewBG.setImageResource(actv.getResources().getIdentifier(bgAdress, "drawable", "com.telvovia.NightAlarmDisplay"));
                imageViewBG.setColorFilter(gridColor);
            }
        }

    }

    /**
     * If the file is missing or unreadable, only the stack trace is printed and the view keeps its
     * previous image.
     */
    private void setTempBitmap(ImageView imageViewBG) {
        FileInputStream fIn = null;
        try {
            fIn = actv.openFileInput(tempBitmapName);
            Bitmap yourSelectedImage = BitmapFactory.decodeStream(fIn);
            fIn.close();
            imageViewBG.setImageBitmap(yourSelectedImage);
            imageViewBG.clearColorFilter();
            imageViewBG.setAlpha(Consts.MAX_ALPHA);
        }
        catch (FileNotFoundException e) {e.printStackTrace();}
        catch (IOException e) {e.printStackTrace();}
        catch (OutOfMemoryError e){
            Log.e(Consts.LOG_TAG, "Out of memory error!");
            e.printStackTrace();
            // Decoding a large image can exhaust memory; when it does, the normal close is
            // skipped, so the stream is closed here.
            if (fIn != null) {
                try { fIn.close(); } catch (IOException closeError) {closeError.printStackTrace();}
            }
        }


    }

    public void startBgAnimation(MainActivity actv){
        // a running one is stopped first, or both would run (onResume starts it, then turnOnNightMode again)
        stopBgAnimation();
        // anim is static, so the animation replaced here may have been started by another BgUtil
        // instance.
        BgUtil.anim = new BgAnim(actv);
        BgUtil.anim.start();
    }

    public void stopBgAnimation(){
        // The animation is only stopped and the reference is kept, so a later start stops it again
        // before replacing it.
        if(anim!=null){
            anim.stop();
        }
    }
}
