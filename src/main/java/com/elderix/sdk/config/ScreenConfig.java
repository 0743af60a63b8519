/*
 * Builds one table of layout sizes for the current display, keyed by ConfigKeys values.
 * getInstance measures the screen and stores the shorter side as width. It sets scale to that
 * width over 720 and writes design-unit presets for a 720 by 1280 portrait layout. The inherited
 * level field can then swap in one of three override sets, and each preset passes through
 * scaleSize or halveSize. Sizes that depend on others, such as content areas, media heights and
 * the panel side margin, are computed last from the scaled values. The table is written only
 * inside the first, synchronized getInstance call and is read afterwards through getValue.
 */
package com.elderix.sdk.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.elderix.sdk.util.DeviceInfo;

/**
 * width, height, scale, baseRatio, integerScale, level and sizes are declared in SizeScaler; in
 * this class only the private constructor and getInstance assign them.
 */
public final class ScreenConfig extends SizeScaler {
    /**
     * Null until the first getInstance call, then the same object for the life of the class.
     */
    private static ScreenConfig instance;

    /**
     * Synchronized on the class, so concurrent first callers cannot build two tables; the context
     * is used only by the call that builds, and later calls return the existing object whatever
     * context they pass.
     */
    public static synchronized ScreenConfig getInstance(Context context) {
        if (instance == null) {
            // Starts from the constructor's 720 by 1280 defaults and a sizes array of zeros, both
            // replaced below.
            instance = new ScreenConfig();
            // The display is measured here once and never again.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            // density is stored unchanged as baseRatio; the pixel sides are as reported for the
            // current rotation.
            float density = displayMetrics.density;
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            // width and height start in the order the display reports them and are swapped below
            // only when the reading is landscape.
            instance.baseRatio = density;
            instance.width = widthPixels;
            instance.height = heightPixels;
            // Always store the shorter side as width
            if (widthPixels > heightPixels) {
                // Example: a 1920 by 1080 reading becomes width 1080 and height 1920, the same as
                // the portrait reading; a square display is left unchanged.
                instance.height = widthPixels;
                instance.width = heightPixels;
            }
            // Based on the shorter side after the swap: 1080 gives 1.5, 720 gives 1.0, 540 gives
            // 0.75. The double cast keeps the fraction.
            instance.scale = ((double) instance.width) / 720.0d;
            // Read once here from DeviceInfo and kept on the instance.
            instance.integerScale = DeviceInfo.getIntegerScale();
            // Called with height first and width second, and before the override blocks, which
            // branch on the inherited level field.
            instance.computeRatio(instance.height, instance.width);
            // Every number from here to the overrides is a design unit of a 720 by 1280 portrait
            // layout, not a pixel. These two reference sides are replaced with the measured ones
            // once the overrides have run.
            instance.setValue(ConfigKeys.SCREEN_WIDTH, 720);
            instance.setValue(ConfigKeys.SCREEN_HEIGHT, 1280);
            instance.setValue(ConfigKeys.EDGE_PADDING, 15);
            instance.setValue(ConfigKeys.TOP_MARGIN, 50);
            instance.setValue(ConfigKeys.HEADER_HEIGHT, 80);
            instance.setValue(ConfigKeys.SIDE_MARGIN, 20);
            instance.setValue(ConfigKeys.TITLE_BAR_HEIGHT, 80);
            // Base content height in design units is 1280 - 50 - 80 - 130 = 1020, which equals
            // CARD_INFO_HEIGHT 170 plus CARD_MEDIA_HEIGHT 850 below.
            instance.setValue(ConfigKeys.BOTTOM_MARGIN, 130);
            instance.setValue(ConfigKeys.TITLE_PADDING, 24);
            instance.setValue(ConfigKeys.SUBTITLE_PADDING, 18);
            // The ALT_ set also gives 1280 - 90 - 80 - 90 = 1020, with side margins of 20 like the
            // plain set.
            instance.setValue(ConfigKeys.ALT_TOP_MARGIN, 90);
            instance.setValue(ConfigKeys.ALT_HEADER_HEIGHT, 80);
            instance.setValue(ConfigKeys.ALT_SIDE_MARGIN, 20);
            instance.setValue(ConfigKeys.ALT_TITLE_BAR_HEIGHT, 80);
            instance.setValue(ConfigKeys.ALT_BOTTOM_MARGIN, 90);
            // In design units the centring formula at the end gives (720 - 680 - 2 × 3) / 2 = 17
            // for PANEL_SIDE_MARGIN; the preset 18 below is scaled and then overwritten by that
            // formula in pixels.
            instance.setValue(ConfigKeys.PANEL_WIDTH, 680);
            instance.setValue(ConfigKeys.PANEL_HEIGHT, 720);
            instance.setValue(ConfigKeys.PANEL_BORDER_WIDTH, 3);
            instance.setValue(ConfigKeys.PANEL_DIVIDER_WIDTH, 2);
            instance.setValue(ConfigKeys.PANEL_PADDING, 10);
            instance.setValue(ConfigKeys.PANEL_SIDE_MARGIN, 18);
            instance.setValue(ConfigKeys.DIALOG_WIDTH, 480);
            instance.setValue(ConfigKeys.DIALOG_PADDING, 15);
            instance.setValue(ConfigKeys.DIALOG_CONTENT_WIDTH, 380);
            instance.setValue(ConfigKeys.DIALOG_BUTTON_HEIGHT, 100);
            // VIDEO_WIDTH plus twice VIDEO_SIDE_OFFSET is 680 + 2 × 20 = 720, the full reference
            // width. The SMALL (634 + 2 × 43) and EXTRA_SMALL (600 + 2 × 60) overrides keep that
            // sum, and VIDEO_HEIGHT stays about 1.5 times VIDEO_WIDTH.
            instance.setValue(ConfigKeys.VIDEO_TOP_OFFSET, 57);
            instance.setValue(ConfigKeys.VIDEO_SIDE_OFFSET, 20);
            instance.setValue(ConfigKeys.VIDEO_WIDTH, 680);
            // VIDEO_HEIGHT 1020 equals the base content height 1280 - 50 - 80 - 130 and the card
            // info-plus-media sum 170 + 850.
            instance.setValue(ConfigKeys.VIDEO_HEIGHT, 1020);
            instance.setValue(ConfigKeys.ICON_MARGIN, 15);
            instance.setValue(ConfigKeys.ICON_PADDING, 19);
            // Text sizes such as this one are later passed to halveSize rather than scaleSize.
            instance.setValue(ConfigKeys.LABEL_TEXT_SIZE, 26);
            instance.setValue(ConfigKeys.ICON_SIZE, 94);
            instance.setValue(ConfigKeys.LABEL_MARGIN_LEFT, 15);
            instance.setValue(ConfigKeys.LABEL_MARGIN_TOP, 15);
            instance.setValue(ConfigKeys.LABEL_MARGIN_RIGHT, 15);
            instance.setValue(ConfigKeys.DESCRIPTION_TEXT_SIZE, 22);
            instance.setValue(ConfigKeys.LABEL_HEIGHT, 90);
            instance.setValue(ConfigKeys.BUTTON_WIDTH, 180);
            instance.setValue(ConfigKeys.BUTTON_HEIGHT, 100);
            instance.setValue(ConfigKeys.WIDE_BUTTON_WIDTH, 380);
            instance.setValue(ConfigKeys.WIDE_BUTTON_HEIGHT, 110);
            instance.setValue(ConfigKeys.POPUP_WIDTH, 400);
            instance.setValue(ConfigKeys.POPUP_PADDING, 30);
            instance.setValue(ConfigKeys.POPUP_MARGIN, 30);
            instance.setValue(ConfigKeys.POPUP_TITLE_TEXT_SIZE, 28);
            instance.setValue(ConfigKeys.POPUP_BODY_TEXT_SIZE, 26);
            instance.setValue(ConfigKeys.SHEET_ICON_SIZE, 164);
            instance.setValue(ConfigKeys.SHEET_WIDTH, 393);
            instance.setValue(ConfigKeys.SHEET_PADDING, 20);
            instance.setValue(ConfigKeys.SHEET_MARGIN, 30);
            instance.setValue(ConfigKeys.SHEET_TITLE_TEXT_SIZE, 28);
            instance.setValue(ConfigKeys.SHEET_BODY_TEXT_SIZE, 26);
            instance.setValue(ConfigKeys.SHEET_BUTTON_HEIGHT, 100);
            // BAR_WIDTH 720 is the whole reference width.
            instance.setValue(ConfigKeys.BAR_WIDTH, 720);
            instance.setValue(ConfigKeys.BAR_HEIGHT, 140);
            instance.setValue(ConfigKeys.BAR_PADDING, 10);
            instance.setValue(ConfigKeys.BAR_DIVIDER_HEIGHT, 1);
            instance.setValue(ConfigKeys.BAR_THUMB_WIDTH, 212);
            instance.setValue(ConfigKeys.BAR_THUMB_HEIGHT, 118);
            instance.setValue(ConfigKeys.PANEL_FOOTER_HEIGHT, 103);
            instance.setValue(ConfigKeys.TILE_IMAGE_HEIGHT, 340);
            instance.setValue(ConfigKeys.TILE_ICON_WIDTH, 123);
            instance.setValue(ConfigKeys.TILE_ICON_HEIGHT, 92);
            instance.setValue(ConfigKeys.TILE_WIDTH, 525);
            instance.setValue(ConfigKeys.TILE_TEXT_SIZE, 28);
            instance.setValue(ConfigKeys.TILE_PADDING, 20);
            instance.setValue(ConfigKeys.TILE_HEIGHT, 133);
            instance.setValue(ConfigKeys.OVERLAY_WIDTH, 600);
            instance.setValue(ConfigKeys.OVERLAY_HEIGHT, 340);
            instance.setValue(ConfigKeys.OVERLAY_IMAGE_WIDTH, 300);
            instance.setValue(ConfigKeys.OVERLAY_IMAGE_HEIGHT, 430);
            instance.setValue(ConfigKeys.OVERLAY_BUTTON_HEIGHT, 80);
            instance.setValue(ConfigKeys.OVERLAY_BUTTON_WIDTH, 140);
            // The plain and ALT_ info heights here survive to the end. The six plain and ALT_
            // media heights are overwritten there with content height minus the matching info
            // height, and only the FIXED_ media heights keep their scaled presets.
            instance.setValue(ConfigKeys.CARD_INFO_HEIGHT, 170);
            instance.setValue(ConfigKeys.ALT_CARD_INFO_HEIGHT, 170);
            instance.setValue(ConfigKeys.FIXED_CARD_INFO_HEIGHT, 170);
            instance.setValue(ConfigKeys.CARD_MEDIA_HEIGHT, 850);
            instance.setValue(ConfigKeys.ALT_CARD_MEDIA_HEIGHT, 850);
            instance.setValue(ConfigKeys.FIXED_CARD_MEDIA_HEIGHT, 850);
            // The card, banner and stream sets start out identical: info 170 and media 850 for the
            // plain, ALT_ and FIXED_ keys alike.
            instance.setValue(ConfigKeys.BANNER_INFO_HEIGHT, 170);
            instance.setValue(ConfigKeys.ALT_BANNER_INFO_HEIGHT, 170);
            instance.setValue(ConfigKeys.FIXED_BANNER_INFO_HEIGHT, 170);
            instance.setValue(ConfigKeys.BANNER_MEDIA_HEIGHT, 850);
            instance.setValue(ConfigKeys.ALT_BANNER_MEDIA_HEIGHT, 850);
            instance.setValue(ConfigKeys.FIXED_BANNER_MEDIA_HEIGHT, 850);
            instance.setValue(ConfigKeys.STREAM_MEDIA_HEIGHT, 850);
            instance.setValue(ConfigKeys.ALT_STREAM_MEDIA_HEIGHT, 850);
            instance.setValue(ConfigKeys.FIXED_STREAM_MEDIA_HEIGHT, 850);
            instance.setValue(ConfigKeys.STREAM_INFO_HEIGHT, 170);
            instance.setValue(ConfigKeys.ALT_STREAM_INFO_HEIGHT, 170);
            instance.setValue(ConfigKeys.FIXED_STREAM_INFO_HEIGHT, 170);
            instance.setValue(ConfigKeys.INDICATOR_MARGIN, 10);
            instance.setValue(ConfigKeys.INDICATOR_PADDING, 15);
            instance.setValue(ConfigKeys.INDICATOR_SIZE, 40);
            instance.setValue(ConfigKeys.PROGRESS_MARGIN, 15);
            instance.setValue(ConfigKeys.PROGRESS_HEIGHT, 8);
            instance.setValue(ConfigKeys.COUNTDOWN_SIZE, 32);
            instance.setValue(ConfigKeys.COUNTDOWN_STROKE_WIDTH, 4);
            instance.setValue(ConfigKeys.COUNTDOWN_MARGIN_TOP, 10);
            instance.setValue(ConfigKeys.COUNTDOWN_MARGIN_RIGHT, 10);
            instance.setValue(ConfigKeys.SOUND_ICON_SIZE, 32);
            instance.setValue(ConfigKeys.SOUND_ICON_MARGIN, 12);
            instance.setValue(ConfigKeys.SOUND_ICON_PADDING, 6);
            instance.setValue(ConfigKeys.CLOSE_ICON_SIZE, 24);
            instance.setValue(ConfigKeys.CLOSE_ICON_PADDING, 4);
            instance.setValue(ConfigKeys.CLOSE_ICON_STROKE_WIDTH, 2);
            instance.setValue(ConfigKeys.END_CARD_ICON_SIZE, 160);
            // END_CARD_BUTTON_HEIGHT and END_CARD_BUTTON_WIDTH are both 98, a square button in
            // design units.
            instance.setValue(ConfigKeys.END_CARD_BUTTON_HEIGHT, 98);
            instance.setValue(ConfigKeys.END_CARD_BUTTON_WIDTH, 98);
            instance.setValue(ConfigKeys.END_CARD_TEXT_SIZE, 28);
            instance.setValue(ConfigKeys.END_CARD_WIDTH, 580);
            instance.setValue(ConfigKeys.END_CARD_HEIGHT, 420);
            instance.setValue(ConfigKeys.END_CARD_PADDING, 14);
            instance.setValue(ConfigKeys.END_CARD_SMALL_TEXT_SIZE, 20);
            instance.setValue(ConfigKeys.END_CARD_MARGIN, 10);
            instance.setValue(ConfigKeys.END_CARD_ICON_MARGIN, 26);
            instance.setValue(ConfigKeys.END_CARD_BORDER_WIDTH, 2);
            // REPLAY_BUTTON_HEIGHT 98 and REPLAY_BUTTON_WIDTH 164 match WATCH_AGAIN_HEIGHT and
            // WATCH_AGAIN_WIDTH in setCardSizes.
            instance.setValue(ConfigKeys.REPLAY_BUTTON_SIZE, 90);
            instance.setValue(ConfigKeys.REPLAY_BUTTON_HEIGHT, 98);
            instance.setValue(ConfigKeys.REPLAY_BUTTON_WIDTH, 164);
            instance.setValue(ConfigKeys.REPLAY_ICON_SIZE, 47);
            instance.setValue(ConfigKeys.REPLAY_MARGIN_LEFT, 15);
            instance.setValue(ConfigKeys.REPLAY_MARGIN_TOP, 15);
            instance.setValue(ConfigKeys.REPLAY_MARGIN_RIGHT, 15);
            instance.setValue(ConfigKeys.ACTION_BUTTON_WIDTH, 100);
            instance.setValue(ConfigKeys.ACTION_BUTTON_HEIGHT, 90);
            instance.setValue(ConfigKeys.ACTION_ICON_SIZE, 90);
            instance.setValue(ConfigKeys.ACTION_AREA_HEIGHT, 100);
            instance.setValue(ConfigKeys.INFO_PADDING, 20);
            instance.setValue(ConfigKeys.INFO_ICON_SIZE, 88);
            instance.setValue(ConfigKeys.INFO_TITLE_TEXT_SIZE, 28);
            instance.setValue(ConfigKeys.INFO_WIDTH, 550);
            instance.setValue(ConfigKeys.INFO_HEIGHT, 160);
            instance.setValue(ConfigKeys.INFO_BUTTON_HEIGHT, 46);
            instance.setValue(ConfigKeys.INFO_BUTTON_PADDING, 25);
            instance.setValue(ConfigKeys.INFO_BUTTON_MARGIN, 12);
            instance.setValue(ConfigKeys.INFO_BUTTON_TEXT_SIZE, 25);
            instance.setValue(ConfigKeys.INFO_ICON_MARGIN, 15);
            instance.setValue(ConfigKeys.INFO_TEXT_MARGIN, 30);
            instance.setValue(ConfigKeys.INFO_RATING_HEIGHT, 38);
            instance.setValue(ConfigKeys.INFO_RATING_MARGIN, 15);
            instance.setValue(ConfigKeys.INFO_STAR_SPACING, 8);
            instance.setValue(ConfigKeys.INFO_STAR_SIZE, 32);
            instance.setValue(ConfigKeys.INFO_DIVIDER_MARGIN, 16);
            instance.setValue(ConfigKeys.INFO_CORNER_RADIUS, 4);
            instance.setValue(ConfigKeys.LOADING_WIDTH, 120);
            instance.setValue(ConfigKeys.LOADING_HEIGHT, 120);
            instance.setValue(ConfigKeys.LOADING_PADDING, 30);
            instance.setValue(ConfigKeys.LOGO_WIDTH, 100);
            instance.setValue(ConfigKeys.LOGO_HEIGHT, 40);
            instance.setValue(ConfigKeys.LOGO_MARGIN, 12);
            // Overrides run before any scaling, so they are design units and go through the same
            // scaleSize or halveSize calls as the base values; placed after the scaling block they
            // would stay unscaled. Any level other than MEDIUM, SMALL and EXTRA_SMALL keeps the
            // base set.
            if (instance.level == ScaleLevel.MEDIUM) {
                instance.setValue(ConfigKeys.INFO_PADDING, 19);
                instance.setValue(ConfigKeys.INFO_ICON_SIZE, 83);
                instance.setValue(ConfigKeys.INFO_TITLE_TEXT_SIZE, 26);
                // INFO_WIDTH steps down with the level: 550 base, 522 here, 504 on SMALL, 472 on
                // EXTRA_SMALL; the other INFO_ values shrink alongside it.
                instance.setValue(ConfigKeys.INFO_WIDTH, 522);
                instance.setValue(ConfigKeys.INFO_HEIGHT, 152);
                instance.setValue(ConfigKeys.INFO_BUTTON_HEIGHT, 43);
                instance.setValue(ConfigKeys.INFO_BUTTON_PADDING, 23);
                instance.setValue(ConfigKeys.INFO_BUTTON_MARGIN, 11);
                instance.setValue(ConfigKeys.INFO_BUTTON_TEXT_SIZE, 23);
                instance.setValue(ConfigKeys.INFO_ICON_MARGIN, 14);
                instance.setValue(ConfigKeys.INFO_TEXT_MARGIN, 28);
                instance.setValue(ConfigKeys.INFO_RATING_HEIGHT, 36);
                instance.setValue(ConfigKeys.INFO_RATING_MARGIN, 14);
                instance.setValue(ConfigKeys.INFO_STAR_SPACING, 7);
                instance.setValue(ConfigKeys.INFO_STAR_SIZE, 30);
                instance.setValue(ConfigKeys.INFO_DIVIDER_MARGIN, 15);
                instance.setValue(ConfigKeys.INFO_CORNER_RADIUS, 3);
                // MEDIUM content height in design units is 1280 - 30 - 80 - 102 = 1068, and the
                // side margins widen from 20 to 30.
                instance.setValue(ConfigKeys.TOP_MARGIN, 30);
                instance.setValue(ConfigKeys.BOTTOM_MARGIN, 102);
                instance.setValue(ConfigKeys.SIDE_MARGIN, 30);
                instance.setValue(ConfigKeys.OVERLAY_IMAGE_WIDTH, 290);
                instance.setValue(ConfigKeys.OVERLAY_IMAGE_HEIGHT, 400);
                // VIDEO_TOP_OFFSET drops from 57 to 18 on MEDIUM, while video width and side
                // offset keep their base values.
                instance.setValue(ConfigKeys.VIDEO_TOP_OFFSET, 18);
                // ALT_ content height becomes 1280 - 51 - 80 - 51 = 1098 design units.
                instance.setValue(ConfigKeys.ALT_TOP_MARGIN, 51);
                instance.setValue(ConfigKeys.ALT_BOTTOM_MARGIN, 51);
                // Only the plain stream, card and banner pairs change, to 165 and 855; the ALT_
                // and FIXED_ ones repeat the base 170 and 850.
                instance.setValue(ConfigKeys.STREAM_INFO_HEIGHT, 165);
                instance.setValue(ConfigKeys.ALT_STREAM_INFO_HEIGHT, 170);
                instance.setValue(ConfigKeys.FIXED_STREAM_INFO_HEIGHT, 170);
                instance.setValue(ConfigKeys.STREAM_MEDIA_HEIGHT, 855);
                instance.setValue(ConfigKeys.ALT_STREAM_MEDIA_HEIGHT, 850);
                instance.setValue(ConfigKeys.FIXED_STREAM_MEDIA_HEIGHT, 850);
                instance.setValue(ConfigKeys.CARD_INFO_HEIGHT, 165);
                instance.setValue(ConfigKeys.ALT_CARD_INFO_HEIGHT, 170);
                instance.setValue(ConfigKeys.FIXED_CARD_INFO_HEIGHT, 170);
                instance.setValue(ConfigKeys.CARD_MEDIA_HEIGHT, 855);
                instance.setValue(ConfigKeys.ALT_CARD_MEDIA_HEIGHT, 850);
                instance.setValue(ConfigKeys.FIXED_CARD_MEDIA_HEIGHT, 850);
                instance.setValue(ConfigKeys.BANNER_INFO_HEIGHT, 165);
                instance.setValue(ConfigKeys.ALT_BANNER_INFO_HEIGHT, 170);
                instance.setValue(ConfigKeys.FIXED_BANNER_INFO_HEIGHT, 170);
                instance.setValue(ConfigKeys.BANNER_MEDIA_HEIGHT, 855);
                instance.setValue(ConfigKeys.ALT_BANNER_MEDIA_HEIGHT, 850);
                instance.setValue(ConfigKeys.FIXED_BANNER_MEDIA_HEIGHT, 850);
            } else if (instance.level == ScaleLevel.SMALL) {
                // SMALL shrinks the INFO_ values a step further than MEDIUM, though
                // INFO_BUTTON_MARGIN stays at the base 12.
                instance.setValue(ConfigKeys.INFO_PADDING, 18);
                instance.setValue(ConfigKeys.INFO_ICON_SIZE, 80);
                instance.setValue(ConfigKeys.INFO_TITLE_TEXT_SIZE, 25);
                instance.setValue(ConfigKeys.INFO_WIDTH, 504);
                instance.setValue(ConfigKeys.INFO_HEIGHT, 146);
                instance.setValue(ConfigKeys.INFO_BUTTON_HEIGHT, 42);
                instance.setValue(ConfigKeys.INFO_BUTTON_PADDING, 22);
                instance.setValue(ConfigKeys.INFO_BUTTON_MARGIN, 12);
                instance.setValue(ConfigKeys.INFO_BUTTON_TEXT_SIZE, 22);
                instance.setValue(ConfigKeys.INFO_ICON_MARGIN, 13);
                instance.setValue(ConfigKeys.INFO_TEXT_MARGIN, 27);
                instance.setValue(ConfigKeys.INFO_RATING_HEIGHT, 34);
                instance.setValue(ConfigKeys.INFO_RATING_MARGIN, 13);
                instance.setValue(ConfigKeys.INFO_STAR_SPACING, 7);
                instance.setValue(ConfigKeys.INFO_STAR_SIZE, 29);
                instance.setValue(ConfigKeys.INFO_DIVIDER_MARGIN, 14);
                instance.setValue(ConfigKeys.INFO_CORNER_RADIUS, 3);
                instance.setValue(ConfigKeys.TOP_MARGIN, 50);
                // A zero header leaves CONTENT_HEIGHT to the margins alone: 1280 - 50 - 0 - 112 =
                // 1118 design units.
                instance.setValue(ConfigKeys.HEADER_HEIGHT, 0);
                instance.setValue(ConfigKeys.BOTTOM_MARGIN, 112);
                instance.setValue(ConfigKeys.SIDE_MARGIN, 30);
                instance.setValue(ConfigKeys.OVERLAY_IMAGE_WIDTH, 290);
                instance.setValue(ConfigKeys.OVERLAY_IMAGE_HEIGHT, 340);
                // The video narrows to 634 with 43 on each side, still 720 in all, and its height
                // drops to 950.
                instance.setValue(ConfigKeys.VIDEO_TOP_OFFSET, 12);
                instance.setValue(ConfigKeys.VIDEO_SIDE_OFFSET, 43);
                instance.setValue(ConfigKeys.VIDEO_WIDTH, 634);
                instance.setValue(ConfigKeys.VIDEO_HEIGHT, 950);
                // ALT_ top and bottom margins shrink to 26, so the ALT_ content height here is
                // 1280 - 26 - 80 - 26 = 1148 design units.
                instance.setValue(ConfigKeys.ALT_TOP_MARGIN, 26);
                instance.setValue(ConfigKeys.ALT_BOTTOM_MARGIN, 26);
                instance.setValue(ConfigKeys.FIXED_CARD_MEDIA_HEIGHT, 792);
                instance.setValue(ConfigKeys.STREAM_INFO_HEIGHT, 165);
                instance.setValue(ConfigKeys.ALT_STREAM_INFO_HEIGHT, 170);
                // FIXED_ info heights drop to 158 and FIXED_ media heights to 792 for each of the
                // stream, card and banner sets.
                instance.setValue(ConfigKeys.FIXED_STREAM_INFO_HEIGHT, 158);
                instance.setValue(ConfigKeys.STREAM_MEDIA_HEIGHT, 785);
                instance.setValue(ConfigKeys.ALT_STREAM_MEDIA_HEIGHT, 780);
                instance.setValue(ConfigKeys.FIXED_STREAM_MEDIA_HEIGHT, 792);
                instance.setValue(ConfigKeys.CARD_INFO_HEIGHT, 165);
                instance.setValue(ConfigKeys.ALT_CARD_INFO_HEIGHT, 170);
                instance.setValue(ConfigKeys.FIXED_CARD_INFO_HEIGHT, 158);
                instance.setValue(ConfigKeys.CARD_MEDIA_HEIGHT, 785);
                instance.setValue(ConfigKeys.ALT_CARD_MEDIA_HEIGHT, 580);
                instance.setValue(ConfigKeys.FIXED_CARD_MEDIA_HEIGHT, 792);
                instance.setValue(ConfigKeys.BANNER_INFO_HEIGHT, 165);
                instance.setValue(ConfigKeys.ALT_BANNER_INFO_HEIGHT, 170);
                instance.setValue(ConfigKeys.FIXED_BANNER_INFO_HEIGHT, 158);
                instance.setValue(ConfigKeys.BANNER_MEDIA_HEIGHT, 785);
                instance.setValue(ConfigKeys.ALT_BANNER_MEDIA_HEIGHT, 580);
                instance.setValue(ConfigKeys.FIXED_BANNER_MEDIA_HEIGHT, 792);
            } else if (instance.level == ScaleLevel.EXTRA_SMALL) {
                // EXTRA_SMALL has the smallest INFO_ values and also zeroes HEADER_HEIGHT.
                instance.setValue(ConfigKeys.INFO_PADDING, 17);
                instance.setValue(ConfigKeys.INFO_ICON_SIZE, 75);
                instance.setValue(ConfigKeys.INFO_TITLE_TEXT_SIZE, 24);
                instance.setValue(ConfigKeys.INFO_WIDTH, 472);
                instance.setValue(ConfigKeys.INFO_HEIGHT, 137);
                instance.setValue(ConfigKeys.INFO_BUTTON_HEIGHT, 39);
                instance.setValue(ConfigKeys.INFO_BUTTON_PADDING, 21);
                instance.setValue(ConfigKeys.INFO_BUTTON_MARGIN, 10);
                instance.setValue(ConfigKeys.INFO_BUTTON_TEXT_SIZE, 21);
                instance.setValue(ConfigKeys.INFO_ICON_MARGIN, 12);
                instance.setValue(ConfigKeys.INFO_TEXT_MARGIN, 25);
                instance.setValue(ConfigKeys.INFO_RATING_HEIGHT, 32);
                instance.setValue(ConfigKeys.INFO_RATING_MARGIN, 12);
                instance.setValue(ConfigKeys.INFO_STAR_SPACING, 6);
                instance.setValue(ConfigKeys.INFO_STAR_SIZE, 27);
                instance.setValue(ConfigKeys.INFO_DIVIDER_MARGIN, 13);
                instance.setValue(ConfigKeys.INFO_CORNER_RADIUS, 3);
                // Design content height becomes 1280 - 20 - 0 - 100 = 1160, and content width
                // becomes 720 - 2 × 40 = 640.
                instance.setValue(ConfigKeys.TOP_MARGIN, 20);
                instance.setValue(ConfigKeys.HEADER_HEIGHT, 0);
                instance.setValue(ConfigKeys.BOTTOM_MARGIN, 100);
                instance.setValue(ConfigKeys.SIDE_MARGIN, 40);
                // The ALT_ header and title bar shrink from 80 to 74. That gives an ALT_ content
                // height of 1280 - 30 - 74 - 30 = 1146 design units and an ALT_ content width of
                // 720 - 2 × 45 = 630.
                instance.setValue(ConfigKeys.ALT_HEADER_HEIGHT, 74);
                instance.setValue(ConfigKeys.ALT_TITLE_BAR_HEIGHT, 74);
                instance.setValue(ConfigKeys.ALT_TOP_MARGIN, 30);
                instance.setValue(ConfigKeys.ALT_BOTTOM_MARGIN, 30);
                instance.setValue(ConfigKeys.ALT_SIDE_MARGIN, 45);
                instance.setValue(ConfigKeys.VIDEO_TOP_OFFSET, 17);
                // 600 + 2 × 60 = 720 again, with a 600 by 900 video, exactly 1.5 times as tall as
                // it is wide.
                instance.setValue(ConfigKeys.VIDEO_SIDE_OFFSET, 60);
                instance.setValue(ConfigKeys.VIDEO_WIDTH, 600);
                instance.setValue(ConfigKeys.VIDEO_HEIGHT, 900);
                instance.setValue(ConfigKeys.OVERLAY_IMAGE_WIDTH, 282);
                instance.setValue(ConfigKeys.OVERLAY_IMAGE_HEIGHT, 302);
                // Plain, ALT_ and FIXED_ info heights are 160, 158 and 150 in each of the card,
                // banner and stream sets, and the media heights are 740, 742 and 750.
                instance.setValue(ConfigKeys.CARD_INFO_HEIGHT, 160);
                instance.setValue(ConfigKeys.ALT_CARD_INFO_HEIGHT, 158);
                instance.setValue(ConfigKeys.FIXED_CARD_INFO_HEIGHT, 150);
                instance.setValue(ConfigKeys.CARD_MEDIA_HEIGHT, 740);
                instance.setValue(ConfigKeys.ALT_CARD_MEDIA_HEIGHT, 742);
                instance.setValue(ConfigKeys.FIXED_CARD_MEDIA_HEIGHT, 750);
                instance.setValue(ConfigKeys.BANNER_INFO_HEIGHT, 160);
                instance.setValue(ConfigKeys.ALT_BANNER_INFO_HEIGHT, 158);
                instance.setValue(ConfigKeys.FIXED_BANNER_INFO_HEIGHT, 150);
                instance.setValue(ConfigKeys.BANNER_MEDIA_HEIGHT, 740);
                instance.setValue(ConfigKeys.ALT_BANNER_MEDIA_HEIGHT, 742);
                instance.setValue(ConfigKeys.FIXED_BANNER_MEDIA_HEIGHT, 750);
                instance.setValue(ConfigKeys.STREAM_INFO_HEIGHT, 160);
                instance.setValue(ConfigKeys.ALT_STREAM_INFO_HEIGHT, 158);
                instance.setValue(ConfigKeys.FIXED_STREAM_INFO_HEIGHT, 150);
                instance.setValue(ConfigKeys.STREAM_MEDIA_HEIGHT, 740);
                instance.setValue(ConfigKeys.ALT_STREAM_MEDIA_HEIGHT, 742);
                instance.setValue(ConfigKeys.FIXED_STREAM_MEDIA_HEIGHT, 750);
            }
            // Replaces the 720 and 1280 references with the measured pixel sides. These two keys
            // get no scaleSize call, and the content, transition and panel formulas below read
            // these values.
            instance.setValue(ConfigKeys.SCREEN_WIDTH, instance.width);
            instance.setValue(ConfigKeys.SCREEN_HEIGHT, instance.height);
            // Each preset key other than the two screen keys passes through exactly one scaleSize
            // or halveSize call here. The call gets key - 1, the zero-based slot that setValue and
            // readValue use. A new preset key needs its own call or it stays in design units.
            instance.scaleSize(ConfigKeys.EDGE_PADDING - 1);
            instance.scaleSize(ConfigKeys.TOP_MARGIN - 1);
            instance.scaleSize(ConfigKeys.HEADER_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.TITLE_BAR_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.SIDE_MARGIN - 1);
            instance.scaleSize(ConfigKeys.BOTTOM_MARGIN - 1);
            instance.scaleSize(ConfigKeys.TITLE_PADDING - 1);
            instance.scaleSize(ConfigKeys.SUBTITLE_PADDING - 1);
            instance.scaleSize(ConfigKeys.ALT_TOP_MARGIN - 1);
            instance.scaleSize(ConfigKeys.ALT_HEADER_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.ALT_TITLE_BAR_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.ALT_SIDE_MARGIN - 1);
            instance.scaleSize(ConfigKeys.ALT_BOTTOM_MARGIN - 1);
            instance.scaleSize(ConfigKeys.ICON_MARGIN - 1);
            instance.scaleSize(ConfigKeys.ICON_PADDING - 1);
            // Every *_TEXT_SIZE key goes to halveSize instead of scaleSize; SPONSOR_FONT_SIZE in
            // setCardSizes goes to scaleSize.
            instance.halveSize(ConfigKeys.LABEL_TEXT_SIZE - 1);
            instance.scaleSize(ConfigKeys.ICON_SIZE - 1);
            instance.scaleSize(ConfigKeys.LABEL_MARGIN_LEFT - 1);
            instance.scaleSize(ConfigKeys.LABEL_MARGIN_TOP - 1);
            instance.scaleSize(ConfigKeys.LABEL_MARGIN_RIGHT - 1);
            instance.halveSize(ConfigKeys.DESCRIPTION_TEXT_SIZE - 1);
            instance.scaleSize(ConfigKeys.LABEL_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.PANEL_WIDTH - 1);
            instance.scaleSize(ConfigKeys.PANEL_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.PANEL_BORDER_WIDTH - 1);
            instance.scaleSize(ConfigKeys.PANEL_DIVIDER_WIDTH - 1);
            instance.scaleSize(ConfigKeys.PANEL_PADDING - 1);
            // Scaled like the others, then overwritten by the centring formula at the end of the
            // method.
            instance.scaleSize(ConfigKeys.PANEL_SIDE_MARGIN - 1);
            instance.scaleSize(ConfigKeys.DIALOG_WIDTH - 1);
            instance.scaleSize(ConfigKeys.DIALOG_PADDING - 1);
            instance.scaleSize(ConfigKeys.DIALOG_BUTTON_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.DIALOG_CONTENT_WIDTH - 1);
            instance.scaleSize(ConfigKeys.BUTTON_WIDTH - 1);
            instance.scaleSize(ConfigKeys.BUTTON_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.WIDE_BUTTON_WIDTH - 1);
            instance.scaleSize(ConfigKeys.WIDE_BUTTON_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.PANEL_FOOTER_HEIGHT - 1);
            // BAR_WIDTH is scaled like any other length, starting from the full 720 reference
            // width.
            instance.scaleSize(ConfigKeys.BAR_WIDTH - 1);
            instance.scaleSize(ConfigKeys.BAR_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.BAR_PADDING - 1);
            instance.scaleSize(ConfigKeys.BAR_DIVIDER_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.BAR_THUMB_WIDTH - 1);
            instance.scaleSize(ConfigKeys.BAR_THUMB_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.CARD_MEDIA_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.ALT_CARD_MEDIA_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.FIXED_CARD_MEDIA_HEIGHT - 1);
            // The scaled info heights are what the media formulas below subtract, so they must be
            // scaled before those formulas run.
            instance.scaleSize(ConfigKeys.CARD_INFO_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.ALT_CARD_INFO_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.FIXED_CARD_INFO_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.BANNER_MEDIA_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.ALT_BANNER_MEDIA_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.FIXED_BANNER_MEDIA_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.BANNER_INFO_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.ALT_BANNER_INFO_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.FIXED_BANNER_INFO_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.STREAM_MEDIA_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.ALT_STREAM_MEDIA_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.FIXED_STREAM_MEDIA_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.STREAM_INFO_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.ALT_STREAM_INFO_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.FIXED_STREAM_INFO_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.SHEET_ICON_SIZE - 1);
            instance.scaleSize(ConfigKeys.SHEET_WIDTH - 1);
            instance.scaleSize(ConfigKeys.SHEET_PADDING - 1);
            instance.scaleSize(ConfigKeys.SHEET_MARGIN - 1);
            instance.halveSize(ConfigKeys.SHEET_TITLE_TEXT_SIZE - 1);
            instance.halveSize(ConfigKeys.SHEET_BODY_TEXT_SIZE - 1);
            instance.scaleSize(ConfigKeys.SHEET_BUTTON_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.POPUP_WIDTH - 1);
            instance.scaleSize(ConfigKeys.POPUP_PADDING - 1);
            instance.scaleSize(ConfigKeys.POPUP_MARGIN - 1);
            instance.halveSize(ConfigKeys.POPUP_TITLE_TEXT_SIZE - 1);
            instance.halveSize(ConfigKeys.POPUP_BODY_TEXT_SIZE - 1);
            instance.scaleSize(ConfigKeys.TILE_ICON_WIDTH - 1);
            instance.scaleSize(ConfigKeys.TILE_ICON_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.TILE_WIDTH - 1);
            instance.scaleSize(ConfigKeys.TILE_PADDING - 1);
            instance.scaleSize(ConfigKeys.TILE_HEIGHT - 1);
            instance.halveSize(ConfigKeys.TILE_TEXT_SIZE - 1);
            instance.scaleSize(ConfigKeys.TILE_IMAGE_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.OVERLAY_WIDTH - 1);
            instance.scaleSize(ConfigKeys.OVERLAY_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.OVERLAY_IMAGE_WIDTH - 1);
            instance.scaleSize(ConfigKeys.OVERLAY_IMAGE_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.OVERLAY_BUTTON_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.OVERLAY_BUTTON_WIDTH - 1);
            // VIDEO_ values hold whichever override applied; on EXTRA_SMALL the 600 and 60 design
            // units are what get scaled.
            instance.scaleSize(ConfigKeys.VIDEO_TOP_OFFSET - 1);
            instance.scaleSize(ConfigKeys.VIDEO_SIDE_OFFSET - 1);
            instance.scaleSize(ConfigKeys.VIDEO_WIDTH - 1);
            instance.scaleSize(ConfigKeys.VIDEO_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.INDICATOR_MARGIN - 1);
            instance.scaleSize(ConfigKeys.INDICATOR_PADDING - 1);
            instance.scaleSize(ConfigKeys.INDICATOR_SIZE - 1);
            instance.scaleSize(ConfigKeys.PROGRESS_MARGIN - 1);
            instance.scaleSize(ConfigKeys.PROGRESS_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.COUNTDOWN_SIZE - 1);
            instance.scaleSize(ConfigKeys.COUNTDOWN_STROKE_WIDTH - 1);
            instance.scaleSize(ConfigKeys.COUNTDOWN_MARGIN_TOP - 1);
            instance.scaleSize(ConfigKeys.COUNTDOWN_MARGIN_RIGHT - 1);
            instance.scaleSize(ConfigKeys.SOUND_ICON_SIZE - 1);
            instance.scaleSize(ConfigKeys.SOUND_ICON_MARGIN - 1);
            instance.scaleSize(ConfigKeys.SOUND_ICON_PADDING - 1);
            instance.scaleSize(ConfigKeys.CLOSE_ICON_SIZE - 1);
            instance.scaleSize(ConfigKeys.CLOSE_ICON_PADDING - 1);
            instance.scaleSize(ConfigKeys.CLOSE_ICON_STROKE_WIDTH - 1);
            instance.scaleSize(ConfigKeys.END_CARD_ICON_SIZE - 1);
            instance.scaleSize(ConfigKeys.END_CARD_BUTTON_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.END_CARD_BUTTON_WIDTH - 1);
            instance.halveSize(ConfigKeys.END_CARD_TEXT_SIZE - 1);
            instance.scaleSize(ConfigKeys.END_CARD_WIDTH - 1);
            instance.scaleSize(ConfigKeys.END_CARD_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.END_CARD_PADDING - 1);
            instance.halveSize(ConfigKeys.END_CARD_SMALL_TEXT_SIZE - 1);
            instance.scaleSize(ConfigKeys.END_CARD_MARGIN - 1);
            instance.scaleSize(ConfigKeys.END_CARD_ICON_MARGIN - 1);
            instance.scaleSize(ConfigKeys.END_CARD_BORDER_WIDTH - 1);
            instance.scaleSize(ConfigKeys.REPLAY_BUTTON_SIZE - 1);
            instance.scaleSize(ConfigKeys.REPLAY_BUTTON_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.REPLAY_BUTTON_WIDTH - 1);
            instance.scaleSize(ConfigKeys.REPLAY_ICON_SIZE - 1);
            instance.scaleSize(ConfigKeys.REPLAY_MARGIN_LEFT - 1);
            instance.scaleSize(ConfigKeys.REPLAY_MARGIN_TOP - 1);
            instance.scaleSize(ConfigKeys.REPLAY_MARGIN_RIGHT - 1);
            instance.scaleSize(ConfigKeys.ACTION_BUTTON_WIDTH - 1);
            instance.scaleSize(ConfigKeys.ACTION_BUTTON_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.ACTION_ICON_SIZE - 1);
            instance.scaleSize(ConfigKeys.ACTION_AREA_HEIGHT - 1);
            // INFO_ values carry the level override as well, so the design value reaching this
            // call depends on the level.
            instance.scaleSize(ConfigKeys.INFO_PADDING - 1);
            instance.scaleSize(ConfigKeys.INFO_ICON_SIZE - 1);
            instance.halveSize(ConfigKeys.INFO_TITLE_TEXT_SIZE - 1);
            instance.scaleSize(ConfigKeys.INFO_WIDTH - 1);
            instance.scaleSize(ConfigKeys.INFO_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.INFO_BUTTON_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.INFO_BUTTON_PADDING - 1);
            instance.scaleSize(ConfigKeys.INFO_BUTTON_MARGIN - 1);
            instance.halveSize(ConfigKeys.INFO_BUTTON_TEXT_SIZE - 1);
            instance.scaleSize(ConfigKeys.INFO_ICON_MARGIN - 1);
            instance.scaleSize(ConfigKeys.INFO_TEXT_MARGIN - 1);
            instance.scaleSize(ConfigKeys.INFO_RATING_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.INFO_RATING_MARGIN - 1);
            instance.scaleSize(ConfigKeys.INFO_STAR_SPACING - 1);
            instance.scaleSize(ConfigKeys.INFO_STAR_SIZE - 1);
            instance.scaleSize(ConfigKeys.INFO_DIVIDER_MARGIN - 1);
            instance.scaleSize(ConfigKeys.INFO_CORNER_RADIUS - 1);
            instance.scaleSize(ConfigKeys.LOADING_WIDTH - 1);
            instance.scaleSize(ConfigKeys.LOADING_HEIGHT - 1);
            instance.scaleSize(ConfigKeys.LOADING_PADDING - 1);
            instance.scaleSize(ConfigKeys.LOGO_WIDTH - 1);
            instance.scaleSize(ConfigKeys.LOGO_HEIGHT - 1);
            // This is the last preset scaling call; the derived keys below are computed from
            // scaled values and are not scaled again.
            instance.scaleSize(ConfigKeys.LOGO_MARGIN - 1);
            // Runs after the screen keys hold measured pixels, so the TRANSITION_ sizes it copies
            // are the real sides; called before them it would copy 720 and 1280.
            instance.setCardSizes();
            // Screen height minus top margin, header and bottom margin, all in pixels by now.
            // Example: a 1920 height with scaled 75, 120 and 195 gives 1920 - 75 - 120 - 195 =
            // 1530. Nothing clamps it, so margins taller than the screen give a negative height.
            int readValue = (((instance.readValue(ConfigKeys.SCREEN_HEIGHT) - instance.readValue(ConfigKeys.TOP_MARGIN)) - instance.readValue(ConfigKeys.HEADER_HEIGHT)) - instance.readValue(ConfigKeys.BOTTOM_MARGIN));
            instance.setValue(ConfigKeys.CONTENT_HEIGHT, readValue);
            // Same subtraction with the ALT_ margins and header; it has to come before the ALT_
            // media heights that read it.
            readValue = (((instance.readValue(ConfigKeys.SCREEN_HEIGHT) - instance.readValue(ConfigKeys.ALT_TOP_MARGIN)) - instance.readValue(ConfigKeys.ALT_HEADER_HEIGHT)) - instance.readValue(ConfigKeys.ALT_BOTTOM_MARGIN));
            instance.setValue(ConfigKeys.ALT_CONTENT_HEIGHT, readValue);
            // One side margin is removed from each edge: a 1080 width with a scaled margin of 30
            // gives 1080 - 60 = 1020.
            readValue = instance.readValue(ConfigKeys.SCREEN_WIDTH) - (instance.readValue(ConfigKeys.SIDE_MARGIN) * 2);
            instance.setValue(ConfigKeys.CONTENT_WIDTH, readValue);
            // Same with ALT_SIDE_MARGIN, which the EXTRA_SMALL override widens to 45 design units.
            readValue = instance.readValue(ConfigKeys.SCREEN_WIDTH) - (instance.readValue(ConfigKeys.ALT_SIDE_MARGIN) * 2);
            instance.setValue(ConfigKeys.ALT_CONTENT_WIDTH, readValue);
            // Media takes what the info strip leaves of the content area: content 1530 with a
            // scaled info height of 255 gives 1275. The same rule rewrites the ALT_ stream and the
            // plain and ALT_ card and banner media heights, replacing their scaled presets.
            readValue = instance.readValue(ConfigKeys.CONTENT_HEIGHT) - instance.readValue(ConfigKeys.STREAM_INFO_HEIGHT);
            instance.setValue(ConfigKeys.STREAM_MEDIA_HEIGHT, readValue);
            // ALT_ media uses ALT_CONTENT_HEIGHT, never the plain content height.
            readValue = instance.readValue(ConfigKeys.ALT_CONTENT_HEIGHT) - instance.readValue(ConfigKeys.ALT_STREAM_INFO_HEIGHT);
            instance.setValue(ConfigKeys.ALT_STREAM_MEDIA_HEIGHT, readValue);
            // On a MEDIUM screen CARD_INFO_HEIGHT carries its 165 override, so card media gains
            // whatever the info strip gives up.
            readValue = instance.readValue(ConfigKeys.CONTENT_HEIGHT) - instance.readValue(ConfigKeys.CARD_INFO_HEIGHT);
            instance.setValue(ConfigKeys.CARD_MEDIA_HEIGHT, readValue);
            readValue = instance.readValue(ConfigKeys.ALT_CONTENT_HEIGHT) - instance.readValue(ConfigKeys.ALT_CARD_INFO_HEIGHT);
            instance.setValue(ConfigKeys.ALT_CARD_MEDIA_HEIGHT, readValue);
            // Banner media follows the same rule; FIXED_BANNER_MEDIA_HEIGHT, like the other FIXED_
            // keys, is never recomputed.
            readValue = instance.readValue(ConfigKeys.CONTENT_HEIGHT) - instance.readValue(ConfigKeys.BANNER_INFO_HEIGHT);
            instance.setValue(ConfigKeys.BANNER_MEDIA_HEIGHT, readValue);
            readValue = instance.readValue(ConfigKeys.ALT_CONTENT_HEIGHT) - instance.readValue(ConfigKeys.ALT_BANNER_INFO_HEIGHT);
            instance.setValue(ConfigKeys.ALT_BANNER_MEDIA_HEIGHT, readValue);
            // Centres the panel: the margin is half of the width left after the panel and both
            // borders, and integer division drops an odd pixel. Example: (1080 - 1020 - 2 × 4) / 2
            // = 26, and a remainder of 53 also gives 26. The result goes negative when panel and
            // borders are wider than the screen.
            readValue = ((instance.readValue(ConfigKeys.SCREEN_WIDTH) - instance.readValue(ConfigKeys.PANEL_WIDTH)) - (instance.readValue(ConfigKeys.PANEL_BORDER_WIDTH) * 2)) / 2;
            instance.setValue(ConfigKeys.PANEL_SIDE_MARGIN, readValue);
        }
        // Later calls skip the block and return this object unchanged.
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an object; the 720 by 1280 defaults are
     * replaced before it returns.
     */
    private ScreenConfig() {
        this.width = 720;
        this.height = 1280;
        // One slot per entry of ConfigKeys.allKeys(). A key below 1 or above that count makes
        // readValue and setValue throw ArrayIndexOutOfBoundsException, and a slot never written
        // reads 0.
        this.sizes = new int[ConfigKeys.allKeys().length];
    }

    /**
     * Public read by key; no public method writes the table, so values stay as getInstance left
     * them.
     */
    public final int getValue(int key) {
        return readValue(key);
    }

    // Keys are 1-based indexes into sizes
    private int readValue(int key) {
        // Key 1 reads slot 0; key N reads slot N - 1.
        return this.sizes[key - 1];
    }

    private void setValue(int key, int value) {
        // Private: only getInstance and setCardSizes write here, and both do so during the first
        // getInstance call.
        this.sizes[key - 1] = value;
    }

    /**
     * The card views' sizes (ui.view.card), in the same 720-wide design units, scaled like the rest:
     * a 600-wide card, its icons, tags, equalizer, countdown and replay button (as REPLAY_BUTTON_*),
     * the carousel and swipe image heights. TOUCH_BLEND_COLOR and TOUCH_THRESHOLD are the tap
     * threshold in pixels and stay unscaled; the rotated video fills the screen (TRANSITION_*).
     */
    private void setCardSizes() {
        // Pairs of key and design value in the same 720-wide units as the presets. No level
        // override touches them, so each slot holds the value listed here when scaleSize is
        // called.
        int[][] sizes = {
                {ConfigKeys.CARD_WIDTH, 600}, {ConfigKeys.COMPACT_CARD_WIDTH, 300}, {ConfigKeys.OVERLAY_CARD_WIDTH, 600},
                {ConfigKeys.BRAND_CARD_HEIGHT, 300}, {ConfigKeys.CAROUSEL_HEIGHT, 300}, {ConfigKeys.SWIPE_IMAGE_HEIGHT, 300},
                {ConfigKeys.BRANDCARD_IMAGE_HEIGHT, 300}, {ConfigKeys.SWIPE_OFFSET, 10}, {ConfigKeys.TOP_PADDING, 10},
                {ConfigKeys.CARD_SHADOW_SIZE, 6}, {ConfigKeys.CARD_PADDING_VERTICAL, 10}, {ConfigKeys.CARD_PADDING_HORIZONTAL, 10},
                {ConfigKeys.AD_ICON_SIZE, 32}, {ConfigKeys.SPONSOR_ICON_WIDTH, 60}, {ConfigKeys.SPONSOR_ICON_HEIGHT, 24},
                {ConfigKeys.SPONSOR_ICON_MARGIN, 8}, {ConfigKeys.SPONSOR_FONT_SIZE, 60}, {ConfigKeys.SPONSOR_MARGIN, 24},
                {ConfigKeys.SPONSOR_PADDING, 8}, {ConfigKeys.WIFI_TAG_WIDTH, 80}, {ConfigKeys.WIFI_TAG_HEIGHT, 30},
                {ConfigKeys.WIFI_TAG_TOP_MARGIN, 10}, {ConfigKeys.WIFI_TAG_RIGHT_MARGIN, 10}, {ConfigKeys.INDICATOR_TOP_MARGIN, 10},
                {ConfigKeys.INDICATOR_RIGHT_MARGIN, 10}, {ConfigKeys.SPEAKER_SIZE, 32}, {ConfigKeys.EQUALIZER_HEIGHT, 32},
                {ConfigKeys.EQUALIZER_LEFT_MARGIN, 12}, {ConfigKeys.EQUALIZER_TOP_MARGIN, 12}, {ConfigKeys.EQUALIZER_BAR_SPACING, 3},
                {ConfigKeys.EQUALIZER_BAR_WIDTH, 4}, {ConfigKeys.EQUALIZER_BAR_OFFSET, 2}, {ConfigKeys.EQUALIZER_BAR_MARGIN_TOP, 4},
                {ConfigKeys.EQUALIZER_BAR_MARGIN_BOTTOM, 4}, {ConfigKeys.COUNTDOWN_WIDTH, 80}, {ConfigKeys.COUNTDOWN_HEIGHT, 32},
                {ConfigKeys.COUNTDOWN_MARGIN, 10}, {ConfigKeys.COUNTDOWN_COMPACT_HEIGHT, 32},
                {ConfigKeys.COUNTDOWN_COMPACT_LEFT_MARGIN, 52}, {ConfigKeys.WATCH_AGAIN_WIDTH, 164}, {ConfigKeys.WATCH_AGAIN_HEIGHT, 98}};
        for (int[] size : sizes) {
            setValue(size[0], size[1]);
            // Set and scaled together using the zero-based slot, so a pair added to the table
            // needs no separate scaling call. SPONSOR_FONT_SIZE goes to scaleSize here, not to
            // halveSize like the *_TEXT_SIZE keys.
            scaleSize(size[0] - 1);
        }
        // Written without a scaleSize call, so both stay 20 on every screen.
        setValue(ConfigKeys.TOUCH_BLEND_COLOR, 20);
        setValue(ConfigKeys.TOUCH_THRESHOLD, 20);
        // Copies the screen keys unscaled: a 1080 by 1920 display gives 1080 and 1920.
        setValue(ConfigKeys.TRANSITION_WIDTH, readValue(ConfigKeys.SCREEN_WIDTH));
        setValue(ConfigKeys.TRANSITION_HEIGHT, readValue(ConfigKeys.SCREEN_HEIGHT));
    }
}
