/*
 * Finds the largest text size at which a string, measured with a given Paint and Typeface, still
 * fits strictly inside a width and height. The search moves in steps of INCREMENT from
 * MIN_TEXT_SIZE, and the result comes back as a TextSizeFull holding the size and the measured
 * bounds. getTxtSizeToFitRect drives the search and calls getTextSize once per tried size, each
 * time on a fresh copy of the paint. The size being tried is kept in the txtSize field, which each
 * fit call resets first. getTextFont separately maps the KEY_TEXT_FONT preference string to a
 * Typeface loaded from the app assets, which callers can pass into the fit search.
 */
package com.telvovia.NightAlarmDisplay.app.geom;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

public class TextSizeUtil 
{
	/**
	 * Used only by getTextFont, for preference and asset access.
	 */
	Context ctx = null;
	
	/**
	 * Upper cap for the growing search; Math.min in the loop keeps txtSize from passing it.
	 */
	public final float MAX_TEXT_SIZE = 1000000f;
	/**
	 * Every fit search starts at this size, and stepping down never goes below it.
	 */
	public final float MIN_TEXT_SIZE = 20f;
	/**
	 * Step between tried sizes, so a chosen size is MIN_TEXT_SIZE plus a whole number of steps,
	 * e.g. 20, 22, 24.
	 */
	public final float INCREMENT = 2;// увеличение стандартного размера шрифта за 1 шаг
	// текущий подбираемый размер шрифта
	private float txtSize = MIN_TEXT_SIZE;
	
	public TextSizeUtil(Context ctx_)
	{
		ctx = ctx_;
	}
	
	/** Опираясь на переданные размеры прямоугольника, найти подходящий размер шрифта.
	 * @param paint - объект, по которому меряется текст
	 * @param typeface - шрифт текста
	 * @param txt - измеряемый текст
	 * @param txtBehav - размер по умолчанию, если текста нет или прямоугольник пуст
	 */
	public TextSizeFull getTxtSizeToFitRect(Paint paint, Typeface typeface, String txt, int txtBehav, int rectWidth, int rectHeight)
	{		
		// One of the two branches below always assigns this, so the method never returns null.
		TextSizeFull txtsf = null; 
		
		// Null or empty text, or a width or height of zero or less, skips measuring and takes the
		// default branch.
		if (txt != null && txt.length() != 0 && rectWidth > 0 && rectHeight > 0)
		{
			// начать с минимального размера
			txtSize = MIN_TEXT_SIZE;
			// r is measured at the minimum size; whether it already fits decides between the
			// growing and the shrinking branch.
			Rect r = getTextSize(paint, typeface, txtSize, txt);
			// текст помещается: увеличивать шрифт
			if (r.height() < rectHeight && r.width() < rectWidth)
			{
				// Fit is strict in both dimensions: bounds equal to the rectangle's height or
				// width count as too big and end the loop. Example: with rectHeight 40, sizes 20,
				// 22, ... are tried until, say, 46 gives a height of 40, and the loop stops with
				// txtSize 46.
				while (r.height() < rectHeight && r.width() < rectWidth && txtSize < MAX_TEXT_SIZE)
				{
					txtSize = Math.min(txtSize + INCREMENT, MAX_TEXT_SIZE);
					r = getTextSize(paint, typeface, txtSize, txt);
				}
				
				// вернуть txtSize к размеру меньше на шаг
				txtSize = Math.max(txtSize - INCREMENT, MIN_TEXT_SIZE);
				// After stepping back (46 to 44 in the example, never below MIN_TEXT_SIZE), the
				// text is measured again so that r matches the returned size and not the last
				// oversized try.
				r = getTextSize(paint, typeface, txtSize, txt);
			}
			else
			{// текст не помещается: уменьшать шрифт
				while ((r.height() >= rectHeight || r.width() >= rectWidth) && txtSize > MIN_TEXT_SIZE)
				{
					// Math.max keeps each step from going under MIN_TEXT_SIZE, and reaching it
					// ends the loop.
					txtSize = Math.max(txtSize - INCREMENT, MIN_TEXT_SIZE);
					r = getTextSize(paint, typeface, txtSize, txt);
				}
			}
			
			// Pairs the final txtSize with bounds measured at that same size.
			txtsf = new TextSizeFull(txtSize, r);
		}
		else
		{
			// нет текста или прямоугольник пуст: размер по умолчанию
			txtsf = new TextSizeFull(txtBehav, new Rect(0,0, rectWidth, rectHeight));
		}
		
		// When the default branch ran, the result holds txtBehav converted to float and a rect
		// from (0,0) to the given width and height, even if those are zero or negative.
		return txtsf; 
	}
	
	
	/** Границы текста при заданных шрифте и размере. */
	private Rect getTextSize(Paint paintOrig, Typeface typeface, float pntTxt, String txt)
	{
		// копия, чтобы не менять исходный paint
        Paint ps = new Paint(paintOrig);
		// Only size and typeface are overridden on the copy; other settings carried over from the
		// caller's paint, such as text scale or bold style, still affect the measured bounds.
		ps.setTextSize(pntTxt);
		ps.setTypeface(typeface);
		
        // A new Rect on each call, so every TextSizeFull built from it owns its own bounds object.
        Rect r = new Rect(0, 0, 0, 0);
        
        // getTextBounds stores the smallest box enclosing the drawn glyphs, relative to the
        // baseline origin, so top is usually negative; the fit search uses only width() and
        // height().
        ps.getTextBounds(txt, 0, txt.length(), r);
        
        return r;
	}
	
	/**
	 * Each call reads the preference and loads a new Typeface from assets; nothing is cached
	 * between calls.
	 */
	public Typeface getTextFont()
	{
		Typeface tf = null;
		
		// Reads the KEY_TEXT_FONT preference string through PrefsSwitch, with "fontLCD" passed as
		// the default value.
		String textFont = new PrefsSwitch(ctx).getOrSetString("KEY_TEXT_FONT", "fontLCD");
		
		// The checks are independent ifs, not else-if; since every key differs, at most one
		// matches, and a key matching none leaves tf null.
		if (textFont.equals("fontLCD"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/lcd_classic.ttf");
		if (textFont.equals("fontSkate"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/aaaiight.ttf");
		if (textFont.equals("fontSimple"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/acens.ttf");
		if (textFont.equals("fontLCDsquare"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/arcade.ttf");
		if (textFont.equals("fontComic"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Arggotsc.ttf");
		if (textFont.equals("fontSketch"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/bennb.ttf");
		if (textFont.equals("fontItalic"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/concv2.ttf");
		if (textFont.equals("fontPewex"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Fingerpop.ttf");
		if (textFont.equals("fontHand"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/SketchRockwellBold.ttf");
		if (textFont.equals("fontJedi"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/starjedi.ttf");
		
		// Keys of the form font1_N map to fonts/1_N.ttf for N from 1 to 16; the font2_ and font3_
		// groups below follow the same pattern.
		if (textFont.equals("font1_1"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_1.ttf");
		if (textFont.equals("font1_2"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_2.ttf");
		if (textFont.equals("font1_3"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_3.ttf");
		if (textFont.equals("font1_4"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_4.ttf");
		if (textFont.equals("font1_5"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_5.ttf");
		if (textFont.equals("font1_6"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_6.ttf");
		if (textFont.equals("font1_7"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_7.ttf");
		if (textFont.equals("font1_8"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_8.ttf");
		if (textFont.equals("font1_9"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_9.ttf");
		if (textFont.equals("font1_10"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_10.ttf");
		if (textFont.equals("font1_11"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_11.ttf");
		if (textFont.equals("font1_12"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_12.ttf");
		if (textFont.equals("font1_13"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_13.ttf");
		if (textFont.equals("font1_14"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_14.ttf");
		if (textFont.equals("font1_15"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_15.ttf");
		if (textFont.equals("font1_16"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1_16.ttf");
		
		if (textFont.equals("font2_1"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_1.ttf");
		if (textFont.equals("font2_2"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_2.ttf");
		if (textFont.equals("font2_3"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_3.ttf");
		if (textFont.equals("font2_4"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_4.ttf");
		if (textFont.equals("font2_5"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_5.ttf");
		if (textFont.equals("font2_6"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_6.ttf");
		if (textFont.equals("font2_7"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_7.ttf");
		if (textFont.equals("font2_8"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_8.ttf");
		if (textFont.equals("font2_9"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_9.ttf");
		if (textFont.equals("font2_10"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_10.ttf");
		if (textFont.equals("font2_11"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_11.ttf");
		if (textFont.equals("font2_12"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_12.ttf");
		if (textFont.equals("font2_13"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_13.ttf");
		if (textFont.equals("font2_14"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_14.ttf");
		if (textFont.equals("font2_15"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_15.ttf");
		if (textFont.equals("font2_16"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/2_16.ttf");
		
		if (textFont.equals("font3_1"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_1.ttf");
		if (textFont.equals("font3_2"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_2.ttf");
		if (textFont.equals("font3_3"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_3.ttf");
		if (textFont.equals("font3_4"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_4.ttf");
		if (textFont.equals("font3_5"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_5.ttf");
		if (textFont.equals("font3_6"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_6.ttf");
		if (textFont.equals("font3_7"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_7.ttf");
		if (textFont.equals("font3_8"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_8.ttf");
		if (textFont.equals("font3_9"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_9.ttf");
		if (textFont.equals("font3_10"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_10.ttf");
		if (textFont.equals("font3_11"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_11.ttf");
		if (textFont.equals("font3_12"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_12.ttf");
		if (textFont.equals("font3_13"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_13.ttf");
		if (textFont.equals("font3_14"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_14.ttf");
		if (textFont.equals("font3_15"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_15.ttf");
		if (textFont.equals("font3_16"))
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3_16.ttf");
		
		// Null when the preference holds a key not listed above; a caller passing this to
		// getTxtSizeToFitRect hands that null on to Paint.setTypeface.
		return tf;
	}
}
