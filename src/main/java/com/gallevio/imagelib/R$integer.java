/*
 * Holds ten public static final int constants in a final class with no methods; callers read each
 * by name and receive the number inlined at compile time.
 */
package com.gallevio.imagelib;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131689473;
    public static final int abc_config_activityShortDur = 2131689474;
    public static final int app_bar_elevation_anim_duration = 2131689475;
    public static final int bottom_sheet_slide_duration = 2131689476;
    public static final int cancel_button_image_alpha = 2131689477;
    /**
     * This is the only field out of ascending order: it holds 2131689472, the lowest of the ten,
     * and the ten values fill 2131689472 to 2131689481 with none skipped.
     */
    public static final int design_snackbar_text_max_lines = 2131689472;
    public static final int google_play_services_version = 2131689478;
    public static final int hide_password_duration = 2131689479;
    public static final int show_password_duration = 2131689480;
    public static final int status_bar_notification_info_maxnum = 2131689481;
}
