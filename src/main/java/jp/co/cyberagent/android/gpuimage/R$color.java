/*
 * Maps each color resource name to the integer ID that Android's resource tables give it, so Java
 * code can name a color through a checked field instead of a string lookup. Every member is a
 * public static final int with a literal initializer, so the class holds no runtime state and
 * imposes no call order. Callers pass these IDs to the platform's resource APIs, which resolve
 * each one to an actual color for the current configuration.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Each initializer is a compile-time constant, so javac copies the number into every class that
 * reads the field. Editing a value here therefore has no effect on already-compiled callers until
 * they are rebuilt as well.
 */
public final class R$color {
        /**
         * Every value follows the standard 0xPPTTEEEE resource ID layout: 0x7f in the top byte,
         * 0x10 as the type byte shared by every field here, and a 16-bit entry index in the low
         * half. For this field the entry index is 0x000a, which is 10. Keep the top two bytes
         * unchanged when adding a field, because a different type byte would send the lookup to
         * another resource type.
         */
        public static final int _99000000=0x7f10000a;
        
        /**
         * Fields are ordered by name, not by value. This entry's index is 0x13d, while
         * abc_input_method_navigation_guard further down is only 0x1d. No code may assume that IDs
         * rise with field position or fill one contiguous range.
         */
        public static final int abc_background_cache_hint_selector_material_dark=0x7f10013d;
        
        public static final int abc_background_cache_hint_selector_material_light=0x7f10013e;
        
        public static final int abc_btn_colored_borderless_text_material=0x7f10013f;
        
        public static final int abc_btn_colored_text_material=0x7f100140;
        
        public static final int abc_color_highlight_material=0x7f100141;
        
        public static final int abc_hint_foreground_material_dark=0x7f100142;
        
        public static final int abc_hint_foreground_material_light=0x7f100143;
        
        public static final int abc_input_method_navigation_guard=0x7f10001d;
        
        public static final int abc_primary_text_disable_only_material_dark=0x7f100144;
        
        public static final int abc_primary_text_disable_only_material_light=0x7f100145;
        
        public static final int abc_primary_text_material_dark=0x7f100146;
        
        public static final int abc_primary_text_material_light=0x7f100147;
        
        /**
         * The base name takes 0x148, while its three suffixed variants below take 0x1e, 0x1f and
         * 0x20. Each name has its own ID. Deriving a variant's ID by adding an offset to the base
         * value would land on an unrelated entry.
         */
        public static final int abc_search_url_text=0x7f100148;
        
        public static final int abc_search_url_text_normal=0x7f10001e;
        
        public static final int abc_search_url_text_pressed=0x7f10001f;
        
        public static final int abc_search_url_text_selected=0x7f100020;
        
        public static final int abc_secondary_text_material_dark=0x7f100149;
        
        public static final int abc_secondary_text_material_light=0x7f10014a;
        
        public static final int abc_tint_btn_checkable=0x7f10014b;
        
        public static final int abc_tint_default=0x7f10014c;
        
        public static final int abc_tint_edittext=0x7f10014d;
        
        public static final int abc_tint_seek_thumb=0x7f10014e;
        
        public static final int abc_tint_spinner=0x7f10014f;
        
        public static final int abc_tint_switch_thumb=0x7f100150;
        
        public static final int abc_tint_switch_track=0x7f100151;
        
        public static final int accent_material_dark=0x7f100021;
        
        public static final int accent_material_light=0x7f100022;
        
        public static final int accessibility_tutorial_color=0x7f100023;
        
        public static final int ad_source_admob=0x7f100024;
        
        public static final int ad_source_fb=0x7f100025;
        
        public static final int ad_source_mopub=0x7f100026;
        
        public static final int ad_source_orion=0x7f100027;
        
        public static final int alert_dialog_content_dark=0x7f100028;
        
        public static final int alert_dialog_title_dark=0x7f100029;
        
        public static final int assistant_color=0x7f10002a;
        
        public static final int background_floating_material_dark=0x7f10002b;
        
        public static final int background_floating_material_light=0x7f10002c;
        
        public static final int background_material_dark=0x7f10002d;
        
        public static final int background_material_light=0x7f10002e;
        
        public static final int base_color_control_normal=0x7f10002f;
        
        public static final int base_color_primary_dark=0x7f100030;
        
        public static final int base_color_text_dark=0x7f100031;
        
        /**
         * Values skip here: bg_blue is 0x32 and bg_charge_master is 0x34, and no field in this
         * class holds 0x33. The next step, 0x3a to 0x3c, skips as well. Code that walks a numeric
         * range of IDs would therefore reach values with no field behind them.
         */
        public static final int bg_blue=0x7f100032;
        
        public static final int bg_charge_master=0x7f100034;
        
        public static final int bg_circle_app=0x7f100035;
        
        public static final int bg_circle_app_pressed=0x7f100036;
        
        public static final int bg_circle_function=0x7f100037;
        
        public static final int bg_grey=0x7f100038;
        
        public static final int bg_header=0x7f100039;
        
        public static final int bg_notification=0x7f10003a;
        
        public static final int bg_placeholder=0x7f10003c;
        
        public static final int bg_popup_blue_selected=0x7f10003d;
        
        /**
         * Like every field here, this holds a resource handle, not a color. Passing 0x7f10003e
         * straight to an API that expects an ARGB int would read 0x7f as the alpha byte, 127 of
         * 255, giving a roughly half-opaque tint of whatever the low bytes encode. Resolve it
         * through the resources first.
         */
        public static final int black=0x7f10003e;
        
        public static final int blue=0x7f100040;
        
        public static final int blue_pressed=0x7f100042;
        
        public static final int brand_facebook=0x7f100043;
        
        public static final int brand_google_plus=0x7f100044;
        
        public static final int brand_instagram=0x7f100045;
        
        public static final int brand_twitter=0x7f100046;
        
        public static final int bright_foreground_disabled_material_dark=0x7f100047;
        
        public static final int bright_foreground_disabled_material_light=0x7f100048;
        
        public static final int bright_foreground_inverse_material_dark=0x7f100049;
        
        public static final int bright_foreground_inverse_material_light=0x7f10004a;
        
        public static final int bright_foreground_material_dark=0x7f10004b;
        
        public static final int bright_foreground_material_light=0x7f10004c;
        
        public static final int btn_pressed_default_color=0x7f10004d;
        
        public static final int btn_pressed_white_color=0x7f10004e;
        
        public static final int button_material_dark=0x7f10004f;
        
        public static final int button_material_light=0x7f100050;
        
        public static final int cardview_dark_background=0x7f100059;
        
        public static final int cardview_light_background=0x7f10005a;
        
        public static final int cardview_shadow_end_color=0x7f10005b;
        
        public static final int cardview_shadow_start_color=0x7f10005c;
        
        /**
         * Nineteen of the entries with this prefix sit between 0x81 and 0x93. The two text-color
         * entries with the same prefix use 0x155 and 0x156 instead. Treat a shared prefix as part
         * of the names only, never as a numeric group.
         */
        public static final int com_facebook_blue=0x7f100081;
        
        public static final int com_facebook_button_background_color=0x7f100082;
        
        public static final int com_facebook_button_background_color_disabled=0x7f100083;
        
        public static final int com_facebook_button_background_color_focused=0x7f100084;
        
        public static final int com_facebook_button_background_color_focused_disabled=0x7f100085;
        
        public static final int com_facebook_button_background_color_pressed=0x7f100086;
        
        public static final int com_facebook_button_background_color_selected=0x7f100087;
        
        public static final int com_facebook_button_border_color_focused=0x7f100088;
        
        public static final int com_facebook_button_login_background_color=0x7f100089;
        
        public static final int com_facebook_button_login_silver_background_color=0x7f10008a;
        
        public static final int com_facebook_button_login_silver_background_color_pressed=0x7f10008b;
        
        public static final int com_facebook_button_send_background_color=0x7f10008c;
        
        public static final int com_facebook_button_send_background_color_pressed=0x7f10008d;
        
        public static final int com_facebook_button_text_color=0x7f100155;
        
        public static final int com_facebook_device_auth_text=0x7f10008e;
        
        public static final int com_facebook_likeboxcountview_border_color=0x7f10008f;
        
        public static final int com_facebook_likeboxcountview_text_color=0x7f100090;
        
        public static final int com_facebook_likeview_text_color=0x7f100091;
        
        public static final int com_facebook_messenger_blue=0x7f100092;
        
        public static final int com_facebook_send_button_text_color=0x7f100156;
        
        public static final int com_facebook_share_button_text_color=0x7f100093;
        
        public static final int com_smart_login_code=0x7f100094;
        
        /**
         * The two unsuffixed sign-in text entries, 0x157 and 0x158, sit far from their eight
         * suffixed siblings at 0x95 through 0x9c. Looking up the unsuffixed name gives its own
         * resource, not one of the suffixed ones by position.
         */
        public static final int common_google_signin_btn_text_dark=0x7f100157;
        
        public static final int common_google_signin_btn_text_dark_default=0x7f100095;
        
        public static final int common_google_signin_btn_text_dark_disabled=0x7f100096;
        
        public static final int common_google_signin_btn_text_dark_focused=0x7f100097;
        
        public static final int common_google_signin_btn_text_dark_pressed=0x7f100098;
        
        public static final int common_google_signin_btn_text_light=0x7f100158;
        
        public static final int common_google_signin_btn_text_light_default=0x7f100099;
        
        public static final int common_google_signin_btn_text_light_disabled=0x7f10009a;
        
        public static final int common_google_signin_btn_text_light_focused=0x7f10009b;
        
        public static final int common_google_signin_btn_text_light_pressed=0x7f10009c;
        
        public static final int contextmenu_item_pressed=0x7f10009d;
        
        public static final int cta_chargemaster=0x7f10009e;
        
        public static final int cta_chargemaster_pressed=0x7f10009f;
        
        public static final int cta_pink_primary=0x7f1000a0;
        
        public static final int cta_primary=0x7f1000a1;
        
        public static final int cta_primary_pressed=0x7f1000a2;
        
        /**
         * The design_ names mostly run from 0xa3 to 0xad, but design_error and
         * design_tint_password_toggle take 0x159 and 0x15a. Grouping by prefix again does not
         * match grouping by value.
         */
        public static final int design_bottom_navigation_shadow_color=0x7f1000a3;
        
        public static final int design_error=0x7f100159;
        
        public static final int design_fab_shadow_end_color=0x7f1000a4;
        
        public static final int design_fab_shadow_mid_color=0x7f1000a5;
        
        public static final int design_fab_shadow_start_color=0x7f1000a6;
        
        public static final int design_fab_stroke_end_inner_color=0x7f1000a7;
        
        public static final int design_fab_stroke_end_outer_color=0x7f1000a8;
        
        public static final int design_fab_stroke_top_inner_color=0x7f1000a9;
        
        public static final int design_fab_stroke_top_outer_color=0x7f1000aa;
        
        public static final int design_snackbar_background_color=0x7f1000ab;
        
        public static final int design_textinput_error_color_dark=0x7f1000ac;
        
        public static final int design_textinput_error_color_light=0x7f1000ad;
        
        public static final int design_tint_password_toggle=0x7f10015a;
        
        public static final int dim_foreground_disabled_material_dark=0x7f1000ae;
        
        public static final int dim_foreground_disabled_material_light=0x7f1000af;
        
        public static final int dim_foreground_material_dark=0x7f1000b0;
        
        public static final int dim_foreground_material_light=0x7f1000b1;
        
        public static final int divider_glay=0x7f1000b2;
        
        public static final int divider_grey=0x7f1000b3;
        
        public static final int download_text=0x7f1000b4;
        
        /**
         * This name and the two below it are kept exactly as the resource names. Renaming a field
         * alone would break its tie to the resource of that name. Nothing in the code checks the
         * name against the color it resolves to.
         */
        public static final int ff5ca3ff=0x7f1000c0;
        
        public static final int ff7c7a87=0x7f1000c1;
        
        public static final int fffafafa=0x7f1000c2;
        
        public static final int foreground_material_dark=0x7f1000c3;
        
        public static final int foreground_material_light=0x7f1000c4;
        
        public static final int gallery_wall_bg=0x7f1000c5;
        
        public static final int gen_primary_color=0x7f1000c6;
        
        public static final int gen_txt_white_50pa=0x7f1000c7;
        
        public static final int highlighted_text_material_dark=0x7f1000d2;
        
        public static final int highlighted_text_material_light=0x7f1000d3;
        
        public static final int imageselector_checked_inside_bg=0x7f1000d4;
        
        public static final int listview_divider_color=0x7f1000d6;
        
        public static final int loading_bg=0x7f1000d7;
        
        public static final int main_color_primary_dark=0x7f1000d9;
        
        public static final int main_operate_bg=0x7f1000da;
        
        public static final int main_page_bar_bg_color=0x7f1000db;
        
        public static final int material_blue_grey_800=0x7f1000dc;
        
        public static final int material_blue_grey_900=0x7f1000dd;
        
        public static final int material_blue_grey_950=0x7f1000de;
        
        public static final int material_deep_teal_200=0x7f1000df;
        
        public static final int material_deep_teal_500=0x7f1000e0;
        
        /**
         * String sorting puts grey_50 at 0xe3, after grey_300 at 0xe2. Code that expects these
         * shade fields to follow numeric shade order would place grey_50 last instead of first.
         */
        public static final int material_grey_100=0x7f1000e1;
        
        public static final int material_grey_300=0x7f1000e2;
        
        public static final int material_grey_50=0x7f1000e3;
        
        public static final int material_grey_600=0x7f1000e4;
        
        public static final int material_grey_800=0x7f1000e5;
        
        public static final int material_grey_850=0x7f1000e6;
        
        public static final int material_grey_900=0x7f1000e7;
        
        public static final int max_dl_num_item_checked=0x7f1000e8;
        
        public static final int max_dl_num_item_unchecked=0x7f1000e9;
        
        public static final int mobvista_bg_main=0x7f1000ea;
        
        public static final int mobvista_black=0x7f1000eb;
        
        public static final int mobvista_black_grid=0x7f1000ec;
        
        public static final int mobvista_black_light=0x7f1000ed;
        
        public static final int mobvista_gray=0x7f1000ee;
        
        public static final int mobvista_green=0x7f1000ef;
        
        public static final int mobvista_indicator_underline=0x7f1000f0;
        
        public static final int mobvista_layer_text=0x7f1000f1;
        
        public static final int mobvista_selected=0x7f1000f2;
        
        public static final int mobvista_white=0x7f1000f3;
        
        public static final int newbie_bg=0x7f1000f4;
        
        /**
         * Entry index 0x0000 gives the lowest value in this class. The whole int is still nonzero
         * because the package and type bytes are set, so it does not collide with 0, which
         * Android's resource APIs use to mean no resource.
         */
        public static final int notification_action_color_filter=0x7f100000;
        
        public static final int notification_icon_bg_color=0x7f1000f5;
        
        public static final int notification_material_background_media_default_color=0x7f1000f6;
        
        /**
         * This is one of the entries with values in the upper block from 0x13d to 0x15e. That
         * block also holds the abc_ selector and tint names, design_error, and the
         * switch_thumb_material pair. Placement in that block is not something the shown code
         * reads or depends on.
         */
        public static final int pg_main_adjust_btn_color=0x7f10015c;
        
        public static final int press_shade_dark_alpha=0x7f1000f8;
        
        public static final int press_shade_deep_dark_alpha=0x7f1000f9;
        
        public static final int press_shade_light_alpha=0x7f1000fa;
        
        public static final int primary_dark_material_dark=0x7f1000fc;
        
        public static final int primary_dark_material_light=0x7f1000fd;
        
        public static final int primary_material_dark=0x7f1000fe;
        
        public static final int primary_material_light=0x7f1000ff;
        
        public static final int primary_text_default_material_dark=0x7f100100;
        
        public static final int primary_text_default_material_light=0x7f100101;
        
        public static final int primary_text_disabled_material_dark=0x7f100102;
        
        public static final int primary_text_disabled_material_light=0x7f100103;
        
        /**
         * Here the pressed variant takes the next index after its base, 0x107 then 0x108. That is
         * not a rule to rely on: blue is 0x40 and blue_pressed is 0x42, a gap of two.
         */
        public static final int red_dot_warning=0x7f100107;
        
        public static final int red_dot_warning_pressed=0x7f100108;
        
        public static final int ripple_material_dark=0x7f10010a;
        
        public static final int ripple_material_light=0x7f10010b;
        
        public static final int secondary_text_default_material_dark=0x7f10010f;
        
        public static final int secondary_text_default_material_light=0x7f100110;
        
        public static final int secondary_text_disabled_material_dark=0x7f100111;
        
        public static final int secondary_text_disabled_material_light=0x7f100112;
        
        public static final int share_social_fb_check=0x7f100113;
        
        public static final int share_social_ig_check=0x7f100114;
        
        public static final int share_social_tw_check=0x7f100115;
        
        public static final int share_social_unchecked=0x7f100116;
        
        /**
         * The switch_thumb family is split three ways: the disabled pair at 0x124 and 0x125, the
         * normal pair at 0x126 and 0x127, and the plain material pair at 0x15d and 0x15e. Each of
         * the six names must be looked up by its own field.
         */
        public static final int switch_thumb_disabled_material_dark=0x7f100124;
        
        public static final int switch_thumb_disabled_material_light=0x7f100125;
        
        public static final int switch_thumb_material_dark=0x7f10015d;
        
        public static final int switch_thumb_material_light=0x7f10015e;
        
        public static final int switch_thumb_normal_material_dark=0x7f100126;
        
        public static final int switch_thumb_normal_material_light=0x7f100127;
        
        /**
         * The text_ entries run from 0x12d to 0x137, with 0x130 and 0x136 held by no field in this
         * class. A loop from the first to the last value would hit those two indexes.
         */
        public static final int text_bright_description=0x7f10012d;
        
        public static final int text_bright_headline=0x7f10012e;
        
        public static final int text_bright_subdescription=0x7f10012f;
        
        public static final int text_color_action_disable=0x7f100131;
        
        public static final int text_dark_description=0x7f100132;
        
        public static final int text_dark_headline=0x7f100133;
        
        public static final int text_dark_subdescription=0x7f100134;
        
        public static final int text_hyperlink=0x7f100135;
        
        public static final int text_white_alpha=0x7f100137;
        
        /**
         * The name promises no visible color, but the ID 0x7f100138 is a nonzero int. Handing it
         * directly to a color setter would paint a visible, partly opaque color rather than
         * nothing, so it must be resolved like every other field.
         */
        public static final int transparent=0x7f100138;
        
        public static final int update_gray=0x7f100139;
        
        public static final int update_grey=0x7f10013a;
        
        public static final int update_grey_pressed=0x7f10013b;
        
        /**
         * This is the last field by name but not by value. Its index 0x13c is 316, while the
         * largest value in the class is switch_thumb_material_light at 0x15e, which is 350.
         * Computing bounds from the first and last fields would therefore miss the true maximum.
         */
        public static final int white=0x7f10013c;
    }
