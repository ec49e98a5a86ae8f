/*
 * Holds one clock-display look (background image and type, tint, alpha, colors for clock, period,
 * date and alarm line, font name, and three animation flags) and moves it between the built-in
 * presets and stored preferences. getThemesList builds the presets, loadThemeToApp writes a
 * theme's values under PrefsSwitch keys, and getCurrentTheme reads the same keys back into a new
 * Theme named "Theme". Name and backgroundPreview are not stored, so a round trip loses them. The
 * period color can also change on the way back, because a white value is read as unset.
 */
package com.telvovia.NightAlarmDisplay.app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.bgpicker.BgUtil.BG_TYPE;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import java.util.ArrayList;

public class Theme {

	public String name = "";
	/**
	 * Field defaults pair the first IMGS_IDS_1 image with BORDER type, while getCurrentTheme falls
	 * back to "bg_img2" with NONE, so the two sets of defaults differ.
	 */
	public String background = Consts.IMGS_IDS_1[0];
	/**
	 * Background type is kept as the ordinal of BgUtil.BG_TYPE, so reordering that enum changes
	 * the meaning of stored values.
	 */
	public int backgroundType = BG_TYPE.BORDER.ordinal();
	/**
	 * Name of a drawable resource that ThemeAdapter resolves with getIdentifier to show the
	 * theme's thumbnail.
	 */
	public String backgroundPreview = "";
	/**
	 * Presets use 255 or 180 here, within the 0 to 255 range of an Android alpha channel.
	 */
	public int alpha = 255;
	// colors
	public int colorClock = 0xffff0000;
	/**
	 * Colors are packed ARGB ints as used by android.graphics.Color; every preset keeps the top
	 * byte at ff (fully opaque) for the clock, period, background and date colors.
	 */
	public int colorPeriod = 0xffffffff;
	public int colorBgTint = 0xffffffff;
	public int colorBg = 0xff000000;
	public int colorDate = 0xffffffff;
	public int colorAlarmLine = 0xffffffff;
	/**
	 * Package-private unlike its neighbours; its value is persisted under KEY_TEXT_FONT by
	 * loadThemeToApp.
	 */
	String font = "fontLCD";
	public boolean isAnimComets = false;
	public boolean isAnimBubbles = false;
	public boolean isAnimStars = false;

	/**
	 * Every field is overwritten from the arguments, so field initializers only matter for code
	 * that reads them before construction. The many adjacent int parameters are positional, and
	 * swapping two of them, such as colorBgTint and alpha, still compiles.
	 */
	public Theme(String name, String myBackground, int backgroundType, String backgroundPreview,
			int colorClock, int colorPeriod, int colorBgTint, int alpha, int colorBg, int colorDate,
			int colorAlarm, String font, boolean hasComets, boolean hasBubbles, boolean hasStar) {
		super();
		this.name = name;
		this.background = myBackground;
		this.backgroundType = backgroundType;
		this.backgroundPreview = backgroundPreview;
		this.colorClock = colorClock;
		this.colorPeriod = colorPeriod;
		this.colorBgTint = colorBgTint;
		this.alpha = alpha;
		this.colorBg = colorBg;
		this.colorDate = colorDate;
		this.colorAlarmLine = colorAlarm;
		this.font = font;
		this.isAnimComets = hasComets;
		this.isAnimBubbles = hasBubbles;
		this.isAnimStars = hasStar;
	}

	/**
	 * A new list is built on each call, so callers may change it or its themes without affecting
	 * later calls. It holds 20 presets in a fixed order, and that order is the position a
	 * ThemeAdapter would show for each one.
	 */
	public static ArrayList<Theme> getThemesList() {

		ArrayList<Theme> themes = new ArrayList<Theme>();

		// THEME - STANDARD
		Theme theme = new Theme("Simple", null, BG_TYPE.NONE.ordinal(), "theme_standard", 0xffff0000, 0xffffffff, 0xffffffff, 255,
				0xff000000, 0xffffffff, 0xffffffff, "fontLCD", false, false, false);
		// The Simple preset is the only one with a null background and NONE type, and a null
		// therefore reaches bgAdress if this theme is loaded.
		themes.add(theme);

		// THEME - GALAXY
		theme = new Theme("Galaxy", Consts.IMGS_IDS_1[0], BG_TYPE.BORDER.ordinal(), "theme_galaxy",
				0xffff0000, 0xffffffff, Color.argb(255, 122, 122, 122), 255, 0xff000000, 0xffffffff, 0xffffffff, "fontLCD", true,
				false, true);
		// Galaxy tints the background mid-gray (122 on each channel) and enables both the comet
		// and star animations.
		themes.add(theme);

		// THEME - SWEET ORANGE
		theme = new Theme("Sweet orange", Consts.IMGS_IDS_1[1], BG_TYPE.BORDER.ordinal(), "theme_orange", 0xffffffff,
				0xffffffff, Color.argb(255, 255, 255, 255), 255, 0xff000000, 0xffff0000, 0xffffffff, "fontPewex", false, true, false);
		themes.add(theme);

		// THEME - BLUE
		theme = new Theme("Blue", Consts.IMGS_IDS_1[2], BG_TYPE.BORDER.ordinal(), "theme_blue", 0xffffffff, 0xffffffff,
				Color.argb(255, 255, 255, 255), 255, 0xff000000, 0xffffffff, 0xffffffff, "fontSkate", false, true, false);
		themes.add(theme);

		// THEME - BLUE SPACE
		theme = new Theme("Blue space", Consts.IMGS_IDS_1[3], BG_TYPE.BORDER.ordinal(), "theme_blue_space", 0xffff0000,
				0xffffffff, Color.argb(180, 255, 255, 255), 255, 0xff000000, Color.parseColor("#ff9900"),
				Color.parseColor("#ff9900"), "fontItalic", true, true, false);
		// Blue space sets the tint's own alpha to 180 while keeping the separate alpha at 255, and
		// uses the same parsed orange for both the date and the alarm line.
		themes.add(theme);

		// THEME - BLUE WALLPAPER
		theme = new Theme("Blue wallpaper", Consts.IMGS_IDS_1[4], BG_TYPE.BORDER.ordinal(), "theme_blue_wallpaper",
				Color.parseColor("#ff5ff6"), 0xffffffff, Color.argb(255, 255, 255, 255), 180, 0xff000000,
				Color.parseColor("#aa7eb0"), Color.parseColor("#aa7eb0"), "fontSimple", false, true, true);
		// Blue wallpaper, Green relax and Leaf lower the separate alpha to 180; every other preset
		// keeps 255.
		themes.add(theme);

		// THEME - GREEN RELAX
		theme = new Theme("Green relax", Consts.IMGS_IDS_1[5], BG_TYPE.BORDER.ordinal(), "theme_green_relax",
				0xffeaffe8, 0xffffffff, Color.argb(255, 255, 255, 255), 180, 0xff000000, 0xffc6f9ff, 0xffc6f9ff, "fontSketch",
				false, true, false);
		themes.add(theme);

		// THEME - LEAF
		theme = new Theme("Leaf", Consts.IMGS_IDS_2[0], BG_TYPE.BORDER.ordinal(), "theme_leaf", 0xff88deff, 0xffffffff,
				Color.argb(255, 255, 255, 255), 180, 0xff000000, 0xffc2fbff, 0xffc2fbff, "font1_4", false, true, false);
		themes.add(theme);

		// THEME - JUPITER
		theme = new Theme("Jupiter", Consts.IMGS_IDS_2[1], BG_TYPE.BORDER.ordinal(), "theme_jupiter", 0xffff3c00,
				0xffffffff, 0xffaaaaaa, 255, 0xff000000, 0xffffffff, 0xffffffff, "font1_7", true, false, true);
		themes.add(theme);

		// THEME - LASERS
		theme = new Theme("Laser", Consts.IMGS_IDS_2[2], BG_TYPE.BORDER.ordinal(), "theme_lasers", 0xffffefd5,
				0xffffffff, 0xffffffff, 255, 0xff000000, 0xffffe600, 0xffffe600, "font1_9", true, false, false);
		themes.add(theme);

		// THEME - MEADOW
		theme = new Theme("Meadow", Consts.IMGS_IDS_2[3], BG_TYPE.BORDER.ordinal(), "theme_meadow", 0xffff4a00, 0xffffffff,
				0xffffffff, 255, 0xff000000, 0xffff3131, 0xffff3131, "font2_2", true, true, false);
		themes.add(theme);

		// THEME - BRIGTH DAY
		theme = new Theme("Bright day", Consts.IMGS_IDS_2[4], BG_TYPE.BORDER.ordinal(), "theme_bright_day", 0xffc8ecff,
				0xffffffff, 0xffbababa, 255, 0xff000000, 0xff00d9ff, 0xff00d9ff, "font1_11", false, true, true);
		themes.add(theme);

		// THEME - LAVA LAMP
		theme = new Theme("Lava lamp", Consts.IMGS_IDS_2[5], BG_TYPE.BORDER.ordinal(), "theme_lava_lamp", 0xffffffff,
				0xffffffff, 0xffa9a8a8, 255, 0xff000000, 0xffff005a, 0xffff005a, "font3_1", false, true, true);
		themes.add(theme);

		// THEME - TULIP
		theme = new Theme("Tulip", Consts.IMGS_IDS_3[0], BG_TYPE.BORDER.ordinal(), "theme_tulip", 0xffffffff, 0xffffffff,
				0xffc7c6c6, 255, 0xff000000, 0xffffffff, 0xffffffff, "font1_13", false, true, false);
		themes.add(theme);

		// THEME - CANDY
		theme = new Theme("Candy", Consts.IMGS_IDS_3[1], BG_TYPE.BORDER.ordinal(), "theme_candy", 0xff64bdff, 0xffffffff,
				0xffd8d8d8, 255, 0xff000000, 0xffc3e7ff, 0xffc3e7ff, "font1_14", false, true, false);
		themes.add(theme);

		// THEME - UNDERWATER
		theme = new Theme("Underwater", Consts.IMGS_IDS_3[2], BG_TYPE.BORDER.ordinal(), "theme_underwater", 0xff64bdff,
				0xffffffff, 0xffd8d8d8, 255, 0xff000000, 0xffc3e7ff, 0xffc3e7ff, "font3_5", true, true, true);
		themes.add(theme);

		// THEME - NEBULA
		theme = new Theme("Nebula", Consts.IMGS_IDS_3[3], BG_TYPE.BORDER.ordinal(), "theme_nebula", 0xffff571f,
				0xffffffff, 0xffb2b0b0, 255, 0xff000000, 0xffffd900, 0xffffd900, "font2_13", true, false, true);
		themes.add(theme);

		// THEME - PLATE
		theme = new Theme("Plate", Consts.IMGS_IDS_3[4], BG_TYPE.BORDER.ordinal(), "theme_plate", 0xff00ff22, 0xffffffff,
				0xffffffff, 255, 0xff000000, Color.parseColor("#00b3ff"), Color.parseColor("#00b3ff"), "font3_16", false,
				false, false);
		themes.add(theme);

		// THEME - ELECTRO_STORM
		theme = new Theme("Electro Storm", Consts.IMGS_IDS_3[5], BG_TYPE.BORDER.ordinal(), "theme_electro_storm",
				0xffff0091, 0xffffffff, 0xffa3a3a3, 255, 0xff000000, Color.parseColor("#ffa3ff"),
				Color.parseColor("#ffa3ff"), "font2_10", true, true, false);
		themes.add(theme);

		// THEME - LIGHTS
		theme = new Theme("Lights", Consts.IMGS_IDS_3[6], BG_TYPE.BORDER.ordinal(), "theme_lights", 0xff00d9ff, 0xffffffff,
				0xffa3a3a3, 255, 0xff000000, 0xff9cffc4, 0xff9cffc4, "font3_15", false, true, true);
		themes.add(theme);

		// Order of the add calls is the order callers see.
		return themes;
	}

	/**
	 * Rebuilds a Theme from preferences, reading each key that loadThemeToApp writes, with a
	 * fallback for a key that is absent.
	 */
	public static Theme getCurrentTheme(Context ctx) {

		PrefsSwitch prefs = new PrefsSwitch(ctx);

		// Names are never stored, so the returned theme always carries this fixed name.
		String name = "Theme";

		String background = prefs.getString("bgAdress", "bg_img2");
		int backgroundType = prefs.getInt("backgroundType", BG_TYPE.NONE.ordinal());
		// Previews are not persisted, so the returned theme has no thumbnail name.
		String backgroundPreview = "";
		int colorClock = prefs.getInt("textFontColor", 0xffff0000);
		// White acts as the "unset" marker. For example, with clock 0xffff0000 and period
		// 0xffffffff the check below turns the period into 0xffff0000. A deliberately saved white
		// period therefore also comes back as the clock color.
		int colorPeriod = prefs.getOrSetInt("periodAmPmColor", 0xffffffff);
		// if no period color, set it to color clock
		if (colorPeriod == 0xffffffff)
			colorPeriod = colorClock;
		// The tint fallback is white, which leaves the image as it is (as BgUtil and EditBgColor read it).
		int colorBgTint = prefs.getOrSetInt("KEY_BG_COLOR_TINT", 0xffffffff);
		// The alpha is read separately from the tint color, whose own top byte can also vary, as
		// in the Blue space preset.
		int alpha = prefs.getOrSetInt("KEY_BG_COLOR_ALPHA", 255);
		int colorBg = prefs.getOrSetInt("bgColor", 0xff000000);
		int colorDate = prefs.getInt("dateColor", 0xffffffff);
		int colorAlarmLine = prefs.getOrSetInt("infoColor", 0xffffffff);
		String font = prefs.getOrSetString("KEY_TEXT_FONT", "fontLCD");
		boolean isAnimComets = prefs.getBoolean("ANIM_COMETS_ENABLED", false);
		boolean isAnimBubbles = prefs.getBoolean("ANIM_BUBBLE_ENABLED", false);
		boolean isAnimStar = prefs.getBoolean("ANIM_STAR_ENABLED", false);

		// Arguments follow the constructor's positional order. The local colorAlarmLine lands in
		// the colorAlarm parameter and isAnimStar in hasStar.
		return new Theme(name, background, backgroundType, backgroundPreview, colorClock, colorPeriod,
				colorBgTint, alpha, colorBg, colorDate, colorAlarmLine, font, isAnimComets, isAnimBubbles, isAnimStar);
	}

	/**
	 * Writes one error-level line per field under Consts.LOG_TAG. Colors print as signed decimal
	 * ints; for example, 0xffff0000 logs as -65536.
	 */
	public static void logTheme(Theme theme) {
		Log.e(Consts.LOG_TAG, "Theme name:" + theme.name);
		Log.e(Consts.LOG_TAG, "Theme background:" + theme.background);
		Log.e(Consts.LOG_TAG, "Theme backgroundType:" + String.valueOf(theme.backgroundType));
		Log.e(Consts.LOG_TAG, "Theme backgroundPreview:" + theme.backgroundPreview);
		Log.e(Consts.LOG_TAG, "Theme color clock:" + String.valueOf(theme.colorClock));
		Log.e(Consts.LOG_TAG, "Theme color period:" + String.valueOf(theme.colorPeriod));
		Log.e(Consts.LOG_TAG, "Theme color bg tint:" + String.valueOf(theme.colorBgTint));
		Log.e(Consts.LOG_TAG, "Theme alpha:" + String.valueOf(theme.alpha));
		Log.e(Consts.LOG_TAG, "Theme color bg:" + String.valueOf(theme.colorBg));
		Log.e(Consts.LOG_TAG, "Theme color date:" + String.valueOf(theme.colorDate));
		Log.e(Consts.LOG_TAG, "Theme color alarm:" + String.valueOf(theme.colorAlarmLine));
		Log.e(Consts.LOG_TAG, "Theme font:" + theme.font);
		Log.e(Consts.LOG_TAG, "Theme animation comets:" + String.valueOf(theme.isAnimComets));
		Log.e(Consts.LOG_TAG, "Theme animation bubbles:" + String.valueOf(theme.isAnimBubbles));
		Log.e(Consts.LOG_TAG, "Theme animation stars:" + String.valueOf(theme.isAnimStars));
	}

	/**
	 * Writes 13 values: every field except name and backgroundPreview. The keys must stay
	 * identical to those read in getCurrentTheme, or a loaded theme will not show up there.
	 */
	public static void loadThemeToApp(Theme theme, Context ctx) {

		PrefsSwitch prefs = new PrefsSwitch(ctx);

		prefs.setString("bgAdress", theme.background);
		prefs.setInt("backgroundType", theme.backgroundType);
		prefs.setInt("textFontColor", theme.colorClock);
		// Storing white here records the same value that getCurrentTheme treats as unset, so such
		// a theme reads back with its period color equal to the clock color.
		prefs.setInt("periodAmPmColor", theme.colorPeriod);
		prefs.setInt("KEY_BG_COLOR_TINT", theme.colorBgTint);
		prefs.setInt("KEY_BG_COLOR_ALPHA", theme.alpha);
		prefs.setInt("bgColor", theme.colorBg);
		prefs.setInt("dateColor", theme.colorDate);
		prefs.setInt("infoColor", theme.colorAlarmLine);
		prefs.setString("KEY_TEXT_FONT", theme.font);
		prefs.setBoolean("ANIM_COMETS_ENABLED", theme.isAnimComets);
		prefs.setBoolean("ANIM_BUBBLE_ENABLED", theme.isAnimBubbles);
		prefs.setBoolean("ANIM_STAR_ENABLED", theme.isAnimStars);
	}

}
