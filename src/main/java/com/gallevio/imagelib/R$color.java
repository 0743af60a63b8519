/*
 * Declares a fixed table of named int constants in com.gallevio.imagelib, one public static final
 * field per name, with no methods and no mutable state. Callers read a field by name and get back
 * a single int, and nothing here computes or checks anything at run time. Every value lies between
 * 2131755008 and 2131755359, and no two fields share one, so a number met at run time maps back to
 * exactly one name in this class. Each field is a compile-time constant, so Java copies the number
 * into referencing code when that code is compiled instead of reading this class later.
 */
package com.gallevio.imagelib;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance would carry no data because every field is static. Each
 * field is a constant expression and can serve as a case label in a switch. Such a switch would
 * fail to compile if two labels had the same number, and the distinct values here prevent that.
 * Because values are inlined, editing a number here leaves already-compiled callers holding the
 * old one until they are recompiled.
 */
public final class R$color {
    /**
     * Values climb by exactly one per line starting here. This field holds 2131755009, the next
     * holds 2131755010, and so on up to _FFFFFFFF at 2131755036, 27 steps later. The name is only
     * a label, and the stored int is the sole data: _1E002826 holds 2131755009. The same holds for
     * every underscore-prefixed name below.
     */
    public static final int _1E002826 = 2131755009;
    public static final int _1E2FE1D7 = 2131755010;
    public static final int _2FE1D7 = 2131755011;
    public static final int _33D8D8D8 = 2131755012;
    public static final int _42000000 = 2131755013;
    public static final int _58000000 = 2131755014;
    public static final int _7F7F7F = 2131755015;
    public static final int _80000000 = 2131755016;
    public static final int _8A000000 = 2131755017;
    public static final int _99000000 = 2131755018;
    public static final int _99FFFFFF = 2131755019;
    public static final int _D9C8C8C8 = 2131755020;
    public static final int _DE000000 = 2131755021;
    public static final int _F32F0F = 2131755022;
    public static final int _FF000000 = 2131755023;
    public static final int _FF2AE0D7 = 2131755024;
    public static final int _FF2FE1D7 = 2131755025;
    public static final int _FF333333 = 2131755026;
    public static final int _FF3AD4C7 = 2131755027;
    public static final int _FF3C3C3C = 2131755028;
    public static final int _FF4F4F4F = 2131755029;
    public static final int _FF929292 = 2131755030;
    public static final int _FFD8D8D8 = 2131755031;
    public static final int _FFE7223B = 2131755032;
    public static final int _FFF32E0E = 2131755033;
    public static final int _FFFD4E44 = 2131755034;
    public static final int _FFFFEA00 = 2131755035;
    public static final int _FFFFFFFF = 2131755036;
    /**
     * From here the names become lower-case words, but the values carry on the same count, with
     * 2131755037 following 2131755036. Each number is written out literally, so adding, removing
     * or reordering fields never renumbers the others; a value changes only when its own literal
     * is edited.
     */
    public static final int abc_input_method_navigation_guard = 2131755037;
    public static final int abc_search_url_text_normal = 2131755038;
    public static final int abc_search_url_text_pressed = 2131755039;
    public static final int abc_search_url_text_selected = 2131755040;
    public static final int accent_material_dark = 2131755041;
    public static final int accent_material_light = 2131755042;
    public static final int accessibility_tutorial_color = 2131755043;
    public static final int ad_source_admob = 2131755044;
    public static final int ad_source_fb = 2131755045;
    public static final int ad_source_mopub = 2131755046;
    public static final int ad_source_orion = 2131755047;
    public static final int alert_dialog_content_dark = 2131755048;
    public static final int alert_dialog_title_dark = 2131755049;
    public static final int assistant_color = 2131755050;
    public static final int background_floating_material_dark = 2131755051;
    public static final int background_floating_material_light = 2131755052;
    public static final int background_material_dark = 2131755053;
    public static final int background_material_light = 2131755054;
    public static final int base_color_control_normal = 2131755055;
    public static final int base_color_primary_dark = 2131755056;
    public static final int base_color_text_dark = 2131755057;
    public static final int bg_blue = 2131755058;
    public static final int bg_btn_back = 2131755059;
    public static final int bg_charge_master = 2131755060;
    public static final int bg_circle_app = 2131755061;
    public static final int bg_circle_app_pressed = 2131755062;
    public static final int bg_circle_function = 2131755063;
    public static final int bg_grey = 2131755064;
    public static final int bg_header = 2131755065;
    public static final int bg_notification = 2131755066;
    /**
     * The count skips one here. bg_notification above holds 2131755066 and this field holds
     * 2131755068, so 2131755067 is assigned to no field in this class. Ascending order still
     * holds, so a lookup by value still finds at most one name.
     */
    public static final int bg_placeholder = 2131755068;
    public static final int bg_popup_blue_selected = 2131755069;
    public static final int black = 2131755070;
    public static final int black_half = 2131755071;
    public static final int blue = 2131755072;
    public static final int blue_light = 2131755073;
    public static final int blue_pressed = 2131755074;
    public static final int brand_facebook = 2131755075;
    public static final int brand_google_plus = 2131755076;
    public static final int brand_instagram = 2131755077;
    public static final int brand_twitter = 2131755078;
    public static final int bright_foreground_disabled_material_dark = 2131755079;
    public static final int bright_foreground_disabled_material_light = 2131755080;
    public static final int bright_foreground_inverse_material_dark = 2131755081;
    public static final int bright_foreground_inverse_material_light = 2131755082;
    public static final int bright_foreground_material_dark = 2131755083;
    public static final int bright_foreground_material_light = 2131755084;
    public static final int btn_pressed_default_color = 2131755085;
    public static final int btn_pressed_white_color = 2131755086;
    public static final int button_material_dark = 2131755087;
    public static final int button_material_light = 2131755088;
    public static final int camera_bottom_bg = 2131755089;
    public static final int camera_bottom_bg_above = 2131755090;
    public static final int camera_edit = 2131755091;
    public static final int camera_edit_press = 2131755092;
    public static final int camera_filter_bg = 2131755093;
    public static final int camera_text_color = 2131755094;
    public static final int camera_transparent_bg = 2131755095;
    public static final int cancel_background_color = 2131755096;
    public static final int cardview_dark_background = 2131755097;
    public static final int cardview_light_background = 2131755098;
    public static final int cardview_shadow_end_color = 2131755099;
    public static final int cardview_shadow_start_color = 2131755100;
    public static final int cloud_account_listitem = 2131755101;
    public static final int cloud_btn_no_pressed = 2131755102;
    public static final int cloud_btn_pressed = 2131755103;
    public static final int cloud_template_text_color = 2131755104;
    public static final int cloudlist_listview_divider_color = 2131755105;
    /**
     * Another skip: cloudlist_listview_divider_color holds 2131755105, and this field resumes at
     * 2131755109, leaving 2131755106 through 2131755108 assigned to no field here. The color_
     * prefix has no bearing on the value, just as the underscore prefix has none: color_0fffffff
     * is simply 2131755109.
     */
    public static final int color_0fffffff = 2131755109;
    public static final int color_34e8a9 = 2131755110;
    public static final int color_384248 = 2131755111;
    public static final int color_3b5b98 = 2131755112;
    public static final int color_4462a8 = 2131755113;
    public static final int color_55cbc0 = 2131755114;
    public static final int color_56bc8a = 2131755115;
    public static final int color_5a000000 = 2131755116;
    public static final int color_64b5f6 = 2131755117;
    public static final int color_747474 = 2131755118;
    public static final int color_797979 = 2131755119;
    public static final int color_7e96e1 = 2131755120;
    public static final int color_7f8b8f = 2131755121;
    public static final int color_828282 = 2131755122;
    public static final int color_8f8cd834 = 2131755123;
    public static final int color_8fe94e4e = 2131755124;
    public static final int color_969696 = 2131755125;
    public static final int color_ac8ce6 = 2131755126;
    public static final int color_b0ffffff = 2131755127;
    public static final int color_b3000000 = 2131755128;
    public static final int color_d4d4d4 = 2131755129;
    public static final int color_d9d9d9 = 2131755130;
    public static final int color_ecf2f6 = 2131755131;
    public static final int color_ed8f71 = 2131755132;
    public static final int color_eeeeee = 2131755133;
    public static final int color_f1f1f1 = 2131755134;
    public static final int color_ffd54f = 2131755135;
    public static final int colourless = 2131755136;
    public static final int com_facebook_blue = 2131755137;
    public static final int com_facebook_button_background_color = 2131755138;
    public static final int com_facebook_button_background_color_disabled = 2131755139;
    public static final int com_facebook_button_background_color_focused = 2131755140;
    public static final int com_facebook_button_background_color_focused_disabled = 2131755141;
    public static final int com_facebook_button_background_color_pressed = 2131755142;
    public static final int com_facebook_button_background_color_selected = 2131755143;
    public static final int com_facebook_button_border_color_focused = 2131755144;
    public static final int com_facebook_button_login_background_color = 2131755145;
    public static final int com_facebook_button_login_silver_background_color = 2131755146;
    public static final int com_facebook_button_login_silver_background_color_pressed = 2131755147;
    public static final int com_facebook_button_send_background_color = 2131755148;
    public static final int com_facebook_button_send_background_color_pressed = 2131755149;
    public static final int com_facebook_device_auth_text = 2131755150;
    public static final int com_facebook_likeboxcountview_border_color = 2131755151;
    public static final int com_facebook_likeboxcountview_text_color = 2131755152;
    public static final int com_facebook_likeview_text_color = 2131755153;
    public static final int com_facebook_messenger_blue = 2131755154;
    public static final int com_facebook_share_button_text_color = 2131755155;
    public static final int com_smart_login_code = 2131755156;
    public static final int common_google_signin_btn_text_dark_default = 2131755157;
    public static final int common_google_signin_btn_text_dark_disabled = 2131755158;
    public static final int common_google_signin_btn_text_dark_focused = 2131755159;
    public static final int common_google_signin_btn_text_dark_pressed = 2131755160;
    public static final int common_google_signin_btn_text_light_default = 2131755161;
    public static final int common_google_signin_btn_text_light_disabled = 2131755162;
    public static final int common_google_signin_btn_text_light_focused = 2131755163;
    public static final int common_google_signin_btn_text_light_pressed = 2131755164;
    public static final int contextmenu_item_pressed = 2131755165;
    public static final int cta_chargemaster = 2131755166;
    public static final int cta_chargemaster_pressed = 2131755167;
    public static final int cta_pink_primary = 2131755168;
    public static final int cta_primary = 2131755169;
    public static final int cta_primary_pressed = 2131755170;
    public static final int design_bottom_navigation_shadow_color = 2131755171;
    public static final int design_fab_shadow_end_color = 2131755172;
    public static final int design_fab_shadow_mid_color = 2131755173;
    public static final int design_fab_shadow_start_color = 2131755174;
    public static final int design_fab_stroke_end_inner_color = 2131755175;
    public static final int design_fab_stroke_end_outer_color = 2131755176;
    public static final int design_fab_stroke_top_inner_color = 2131755177;
    public static final int design_fab_stroke_top_outer_color = 2131755178;
    public static final int design_snackbar_background_color = 2131755179;
    public static final int design_textinput_error_color_dark = 2131755180;
    public static final int design_textinput_error_color_light = 2131755181;
    public static final int dim_foreground_disabled_material_dark = 2131755182;
    public static final int dim_foreground_disabled_material_light = 2131755183;
    public static final int dim_foreground_material_dark = 2131755184;
    public static final int dim_foreground_material_light = 2131755185;
    public static final int divider_glay = 2131755186;
    public static final int divider_grey = 2131755187;
    public static final int download_text = 2131755188;
    public static final int dropbox_back_folder = 2131755189;
    public static final int earthy_yellow = 2131755190;
    public static final int explore_bg = 2131755191;
    public static final int explore_divider = 2131755192;
    public static final int explore_facebook_text = 2131755193;
    public static final int explore_grid_item_bg = 2131755194;
    public static final int explore_header_item_bg = 2131755195;
    public static final int explore_instagram_text = 2131755196;
    public static final int explore_line = 2131755197;
    public static final int explore_search_bar_bg = 2131755198;
    public static final int explore_text = 2131755199;
    /**
     * These three names start with letters, not with an underscore or a word, but they are
     * ordinary constants in the same sequence and hold 2131755200, 2131755201 and 2131755202.
     */
    public static final int ff5ca3ff = 2131755200;
    public static final int ff7c7a87 = 2131755201;
    public static final int fffafafa = 2131755202;
    public static final int foreground_material_dark = 2131755203;
    public static final int foreground_material_light = 2131755204;
    public static final int gallery_wall_bg = 2131755205;
    public static final int gen_primary_color = 2131755206;
    public static final int gen_txt_white_50pa = 2131755207;
    public static final int gray = 2131755208;
    public static final int gray_aa = 2131755209;
    public static final int gray_black_color = 2131755210;
    public static final int gray_e5 = 2131755211;
    public static final int gray_login_privacy_tip = 2131755212;
    public static final int gray_text = 2131755213;
    public static final int green_light = 2131755214;
    public static final int green_light_color = 2131755215;
    public static final int grid_state_focused = 2131755216;
    public static final int grid_state_pressed = 2131755217;
    public static final int highlighted_text_material_dark = 2131755218;
    public static final int highlighted_text_material_light = 2131755219;
    public static final int imageselector_checked_inside_bg = 2131755220;
    public static final int light_gray_color = 2131755221;
    public static final int listview_divider_color = 2131755222;
    public static final int loading_bg = 2131755223;
    public static final int login_tips_blue = 2131755224;
    public static final int main_color_primary_dark = 2131755225;
    public static final int main_operate_bg = 2131755226;
    public static final int main_page_bar_bg_color = 2131755227;
    public static final int material_blue_grey_800 = 2131755228;
    public static final int material_blue_grey_900 = 2131755229;
    public static final int material_blue_grey_950 = 2131755230;
    public static final int material_deep_teal_200 = 2131755231;
    public static final int material_deep_teal_500 = 2131755232;
    public static final int material_grey_100 = 2131755233;
    public static final int material_grey_300 = 2131755234;
    public static final int material_grey_50 = 2131755235;
    public static final int material_grey_600 = 2131755236;
    public static final int material_grey_800 = 2131755237;
    public static final int material_grey_850 = 2131755238;
    public static final int material_grey_900 = 2131755239;
    public static final int max_dl_num_item_checked = 2131755240;
    public static final int max_dl_num_item_unchecked = 2131755241;
    public static final int mobvista_bg_main = 2131755242;
    public static final int mobvista_black = 2131755243;
    public static final int mobvista_black_grid = 2131755244;
    public static final int mobvista_black_light = 2131755245;
    public static final int mobvista_gray = 2131755246;
    public static final int mobvista_green = 2131755247;
    public static final int mobvista_indicator_underline = 2131755248;
    public static final int mobvista_layer_text = 2131755249;
    public static final int mobvista_selected = 2131755250;
    public static final int mobvista_white = 2131755251;
    public static final int newbie_bg = 2131755252;
    /**
     * This is the one field whose value breaks ascending order. It holds 2131755008, the smallest
     * number in the class and one below _1E002826, while its neighbours hold 2131755252 and
     * 2131755253. Code that assumes the fields are sorted by value, or that the first declared
     * field has the smallest value, gets this one wrong.
     */
    public static final int notification_action_color_filter = 2131755008;
    public static final int notification_icon_bg_color = 2131755253;
    public static final int notification_material_background_media_default_color = 2131755254;
    public static final int orange_light = 2131755255;
    public static final int press_shade_dark_alpha = 2131755256;
    public static final int press_shade_deep_dark_alpha = 2131755257;
    public static final int press_shade_light_alpha = 2131755258;
    public static final int preview_background_color = 2131755259;
    public static final int primary_dark_material_dark = 2131755260;
    public static final int primary_dark_material_light = 2131755261;
    public static final int primary_material_dark = 2131755262;
    public static final int primary_material_light = 2131755263;
    public static final int primary_text_default_material_dark = 2131755264;
    public static final int primary_text_default_material_light = 2131755265;
    public static final int primary_text_disabled_material_dark = 2131755266;
    public static final int primary_text_disabled_material_light = 2131755267;
    public static final int purple_red_color = 2131755268;
    public static final int red = 2131755269;
    public static final int red_color = 2131755270;
    public static final int red_dot_warning = 2131755271;
    public static final int red_dot_warning_pressed = 2131755272;
    public static final int red_light = 2131755273;
    public static final int ripple_material_dark = 2131755274;
    public static final int ripple_material_light = 2131755275;
    /**
     * The gallevio_imagelib_ names sit mid-sequence at 2131755276 and 2131755277 and are numbered
     * like their neighbours, so the prefix gives them no range of their own.
     */
    public static final int gallevio_imagelib_bg_basebar_selected = 2131755276;
    public static final int gallevio_imagelib_camera_btn_press_bg = 2131755277;
    public static final int search_bg_color = 2131755278;
    public static final int secondary_text_default_material_dark = 2131755279;
    public static final int secondary_text_default_material_light = 2131755280;
    public static final int secondary_text_disabled_material_dark = 2131755281;
    public static final int secondary_text_disabled_material_light = 2131755282;
    public static final int share_social_fb_check = 2131755283;
    public static final int share_social_ig_check = 2131755284;
    public static final int share_social_tw_check = 2131755285;
    public static final int share_social_unchecked = 2131755286;
    public static final int sns_comment_textcolor = 2131755287;
    public static final int sns_comments_pressed_color = 2131755288;
    public static final int sns_content_textcolor = 2131755289;
    public static final int sns_following_textcolor = 2131755290;
    public static final int sns_report_color = 2131755291;
    public static final int sns_split_color = 2131755292;
    public static final int sns_time_textcolor = 2131755293;
    public static final int sns_title_color_dark = 2131755294;
    public static final int sns_username_textcolor = 2131755295;
    public static final int sticker_ad_bg = 2131755296;
    public static final int sticker_free_download_bg = 2131755297;
    /**
     * The count skips two here. sticker_free_download_bg holds 2131755297 and this field holds
     * 2131755300, so 2131755298 and 2131755299 are assigned to no field in this class.
     */
    public static final int switch_thumb_disabled_material_dark = 2131755300;
    public static final int switch_thumb_disabled_material_light = 2131755301;
    public static final int switch_thumb_normal_material_dark = 2131755302;
    public static final int switch_thumb_normal_material_light = 2131755303;
    public static final int tab_background_color = 2131755304;
    public static final int tab_label_default_text_color = 2131755305;
    public static final int tab_label_highlight_text_color = 2131755306;
    public static final int template_select_bg = 2131755307;
    public static final int text_background_color = 2131755308;
    public static final int text_bright_description = 2131755309;
    public static final int text_bright_headline = 2131755310;
    public static final int text_bright_subdescription = 2131755311;
    public static final int text_color = 2131755312;
    public static final int text_color_action_disable = 2131755313;
    public static final int text_dark_description = 2131755314;
    public static final int text_dark_headline = 2131755315;
    public static final int text_dark_subdescription = 2131755316;
    public static final int text_hyperlink = 2131755317;
    public static final int text_white = 2131755318;
    public static final int text_white_alpha = 2131755319;
    public static final int transparent = 2131755320;
    public static final int update_gray = 2131755321;
    public static final int update_grey = 2131755322;
    public static final int update_grey_pressed = 2131755323;
    public static final int white = 2131755324;
    /**
     * A second run of names begins here and restarts from abc_, even though the first run ended at
     * white. The values still rise without a break, from white at 2131755324 to this field at
     * 2131755325. Name order and value order therefore disagree across the two runs, and scanning
     * names within one run alone can miss a field that sits in the other.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131755325;
    public static final int abc_background_cache_hint_selector_material_light = 2131755326;
    public static final int abc_btn_colored_borderless_text_material = 2131755327;
    public static final int abc_btn_colored_text_material = 2131755328;
    public static final int abc_color_highlight_material = 2131755329;
    public static final int abc_hint_foreground_material_dark = 2131755330;
    public static final int abc_hint_foreground_material_light = 2131755331;
    public static final int abc_primary_text_disable_only_material_dark = 2131755332;
    public static final int abc_primary_text_disable_only_material_light = 2131755333;
    public static final int abc_primary_text_material_dark = 2131755334;
    public static final int abc_primary_text_material_light = 2131755335;
    /**
     * This field and abc_search_url_text_normal, _pressed and _selected in the first run are
     * separate constants with separate values: 2131755336 here against 2131755038 through
     * 2131755040 there. Nothing in this class links them beyond the shared prefix.
     */
    public static final int abc_search_url_text = 2131755336;
    public static final int abc_secondary_text_material_dark = 2131755337;
    public static final int abc_secondary_text_material_light = 2131755338;
    public static final int abc_tint_btn_checkable = 2131755339;
    public static final int abc_tint_default = 2131755340;
    public static final int abc_tint_edittext = 2131755341;
    public static final int abc_tint_seek_thumb = 2131755342;
    public static final int abc_tint_spinner = 2131755343;
    public static final int abc_tint_switch_thumb = 2131755344;
    public static final int abc_tint_switch_track = 2131755345;
    public static final int cloudlib_sns_btn_text_color = 2131755346;
    public static final int cloudlib_template_person_text_color = 2131755347;
    public static final int cloudlib_unfollow_textcolor = 2131755348;
    public static final int com_facebook_button_text_color = 2131755349;
    public static final int com_facebook_send_button_text_color = 2131755350;
    public static final int common_google_signin_btn_text_dark = 2131755351;
    public static final int common_google_signin_btn_text_light = 2131755352;
    public static final int design_error = 2131755353;
    public static final int design_tint_password_toggle = 2131755354;
    public static final int ic_bg_view_all_comments = 2131755355;
    public static final int pg_main_adjust_btn_color = 2131755356;
    public static final int switch_thumb_material_dark = 2131755357;
    public static final int switch_thumb_material_light = 2131755358;
    /**
     * This is the last field and holds the highest value, 2131755359. Together with
     * notification_action_color_filter at 2131755008, the class spans 352 consecutive numbers, of
     * which 346 are assigned, one per field, and 6 fall in the skips noted above.
     */
    public static final int work_type_title_selector = 2131755359;
}
