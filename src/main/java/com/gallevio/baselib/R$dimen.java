/*
 * Maps each dimension name to an int resource identifier; app and library code passes these ints
 * to the Android Resources API (for example getDimension, getDimensionPixelSize or
 * getDimensionPixelOffset) to read the real size for the current screen and configuration. Nothing
 * here holds a size: the int is only a key. All fields are static and final. Except cloudlib_dp19,
 * each is initialized where it is declared with a literal, which makes it a compile-time constant.
 * Only cloudlib_dp19 is set in a static block, so its value is read from this class at run time.
 */
package com.gallevio.baselib;

/**
 * Only the static fields are used; the class declares no instance state or methods, so creating an
 * instance through the implicit constructor gives nothing. Because the int fields are constant
 * variables, javac copies their values into every class that reads them. If a value here changes,
 * code compiled against the old class keeps the old number until it is rebuilt too, and it then
 * looks up a different resource or gets Resources.NotFoundException.
 */
public final class R$dimen
{
    /**
     * Names that begin with an underscore or a digit-like part are still plain keys. The digits in
     * a name say nothing about the stored int. Treating 2131493110 as a pixel count, instead of
     * passing it to a Resources lookup, would size a view in the billions of pixels.
     */
    public static final int _12dp = 2131493110;
    public static final int _16sp = 2131493117;
    public static final int _89_85dp = 2131493126;
    /**
     * The abc_ group is used by layouts and styles that refer to these names. The code here only
     * binds each name to its ID. Renaming a field without renaming the resource breaks that link,
     * because name and ID must match what the resource tables hold.
     */
    public static final int abc_action_bar_content_inset_material = 2131492972;
    public static final int abc_action_bar_content_inset_with_nav = 2131492973;
    public static final int abc_action_bar_default_height_material = 2131492865;
    public static final int abc_action_bar_default_padding_end_material = 2131492974;
    public static final int abc_action_bar_default_padding_start_material = 2131492975;
    /**
     * Elevation-style keys resolve through getDimension to a float in pixels. For a value defined
     * as 4dp on a screen with density 2.0, that returns 8.0f. Callers that need an int must pick
     * either rounding (getDimensionPixelSize) or truncation (getDimensionPixelOffset).
     */
    public static final int abc_action_bar_elevation_material = 2131493127;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131493128;
    public static final int abc_action_bar_overflow_padding_end_material = 2131493129;
    public static final int abc_action_bar_overflow_padding_start_material = 2131493130;
    public static final int abc_action_bar_progress_bar_size = 2131492866;
    public static final int abc_action_bar_stacked_max_height = 2131493131;
    public static final int abc_action_bar_stacked_tab_max_width = 2131493132;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131493133;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131493134;
    public static final int abc_action_button_min_height_material = 2131493135;
    public static final int abc_action_button_min_width_material = 2131493136;
    public static final int abc_action_button_min_width_overflow_material = 2131493137;
    /**
     * The IDs are not in numeric order. This one is lower than its neighbours, so code must not
     * assume that adjacent fields have adjacent values or that a range of IDs covers a group of
     * names.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131492864;
    public static final int abc_button_inset_horizontal_material = 2131493138;
    public static final int abc_button_inset_vertical_material = 2131493139;
    public static final int abc_button_padding_horizontal_material = 2131493140;
    public static final int abc_button_padding_vertical_material = 2131493141;
    public static final int abc_cascading_menus_min_smallest_width = 2131493142;
    /**
     * Naming differs across this list (camelCase here, snake_case elsewhere). A Java field name
     * has to match its resource name exactly, so keep the mixed spelling as it stands.
     */
    public static final int abc_config_prefDialogWidth = 2131492869;
    public static final int abc_control_corner_material = 2131493143;
    public static final int abc_control_inset_material = 2131493144;
    public static final int abc_control_padding_material = 2131493145;
    public static final int abc_dialog_fixed_height_major = 2131492870;
    public static final int abc_dialog_fixed_height_minor = 2131492871;
    public static final int abc_dialog_fixed_width_major = 2131492872;
    public static final int abc_dialog_fixed_width_minor = 2131492873;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131493146;
    public static final int abc_dialog_list_padding_top_no_title = 2131493147;
    public static final int abc_dialog_min_width_major = 2131492874;
    public static final int abc_dialog_min_width_minor = 2131492875;
    public static final int abc_dialog_padding_material = 2131493148;
    public static final int abc_dialog_padding_top_material = 2131493149;
    public static final int abc_dialog_title_divider_material = 2131493150;
    /**
     * The name speaks of an alpha, but the field still holds only a resource ID like every other
     * field here. Reading it with a dimension getter or a float getter depends on how the resource
     * itself is declared, which this class does not record.
     */
    public static final int abc_disabled_alpha_material_dark = 2131493151;
    public static final int abc_disabled_alpha_material_light = 2131493152;
    public static final int abc_dropdownitem_icon_width = 2131493153;
    public static final int abc_dropdownitem_text_padding_left = 2131493154;
    public static final int abc_dropdownitem_text_padding_right = 2131493155;
    public static final int abc_edit_text_inset_bottom_material = 2131493156;
    public static final int abc_edit_text_inset_horizontal_material = 2131493157;
    public static final int abc_edit_text_inset_top_material = 2131493158;
    /**
     * A z value for floating windows is still fetched in pixels. The same multiplication by
     * density applies as for any other dp-based key.
     */
    public static final int abc_floating_window_z = 2131493159;
    public static final int abc_list_item_padding_horizontal_material = 2131493160;
    public static final int abc_panel_menu_list_width = 2131493161;
    public static final int abc_progress_bar_height_material = 2131493162;
    public static final int abc_search_view_preferred_height = 2131493163;
    public static final int abc_search_view_preferred_width = 2131493164;
    public static final int abc_seekbar_track_background_height_material = 2131493165;
    public static final int abc_seekbar_track_progress_height_material = 2131493166;
    public static final int abc_select_dialog_padding_start_material = 2131493167;
    public static final int abc_switch_padding = 2131492985;
    /**
     * For sp-based text sizes, getDimension scales by the user's font scale as well as density. A
     * 14sp size at density 2.0 with font scale 1.3 gives 36.4f px. Code that converts back to sp
     * for TextView.setTextSize must undo both factors, not density alone.
     */
    public static final int abc_text_size_body_1_material = 2131493168;
    public static final int abc_text_size_body_2_material = 2131493169;
    public static final int abc_text_size_button_material = 2131493170;
    public static final int abc_text_size_caption_material = 2131493171;
    public static final int abc_text_size_display_1_material = 2131493172;
    public static final int abc_text_size_display_2_material = 2131493173;
    public static final int abc_text_size_display_3_material = 2131493174;
    public static final int abc_text_size_display_4_material = 2131493175;
    public static final int abc_text_size_headline_material = 2131493176;
    public static final int abc_text_size_large_material = 2131493177;
    public static final int abc_text_size_medium_material = 2131493178;
    public static final int abc_text_size_menu_header_material = 2131493179;
    public static final int abc_text_size_menu_material = 2131493180;
    public static final int abc_text_size_small_material = 2131493181;
    public static final int abc_text_size_subhead_material = 2131493182;
    public static final int abc_text_size_subtitle_material_toolbar = 2131492867;
    public static final int abc_text_size_title_material = 2131493183;
    public static final int abc_text_size_title_material_toolbar = 2131492868;
    /**
     * These three keys share a prefix with a card view component. They are read by name from its
     * styles, so deleting one that looks unused here can still break layout inflation.
     */
    public static final int cardview_compat_inset_shadow = 2131493198;
    public static final int cardview_default_elevation = 2131493199;
    public static final int cardview_default_radius = 2131493200;
    /**
     * The cloudlib_dp keys have names built from digits, with an underscore between digit groups,
     * as in cloudlib_dp0_5 and cloudlib_dp1_5. The name does not prove the stored size, so read it
     * through Resources rather than guessing from the suffix.
     */
    public static final int cloudlib_dp01 = 2131492876;
    public static final int cloudlib_dp02 = 2131492877;
    public static final int cloudlib_dp020 = 2131492878;
    /**
     * For a fractional key such as this, pixel getters differ on small values. For a dimension of
     * 0.75px after scaling, getDimensionPixelOffset truncates to 0. getDimensionPixelSize rounds
     * and forces any non-zero size up to at least 1, giving 1. Pick the getter that suits
     * hairlines and dividers.
     */
    public static final int cloudlib_dp0_5 = 2131492879;
    public static final int cloudlib_dp1 = 2131492880;
    public static final int cloudlib_dp10 = 2131492881;
    public static final int cloudlib_dp100 = 2131492882;
    public static final int cloudlib_dp106 = 2131492883;
    public static final int cloudlib_dp109 = 2131492884;
    public static final int cloudlib_dp11 = 2131492885;
    public static final int cloudlib_dp115 = 2131492886;
    public static final int cloudlib_dp12 = 2131492887;
    public static final int cloudlib_dp120 = 2131492888;
    public static final int cloudlib_dp125 = 2131492889;
    public static final int cloudlib_dp13 = 2131492890;
    public static final int cloudlib_dp133 = 2131492891;
    public static final int cloudlib_dp14 = 2131492892;
    public static final int cloudlib_dp140 = 2131492893;
    public static final int cloudlib_dp146 = 2131492894;
    /**
     * This key's ID sits far from the cloudlib_dp14 and cloudlib_dp15 values around it. Lookups go
     * by exact ID, so that gap has no effect at run time.
     */
    public static final int cloudlib_dp14_5 = 2131493202;
    public static final int cloudlib_dp15 = 2131492895;
    public static final int cloudlib_dp150 = 2131492896;
    public static final int cloudlib_dp16 = 2131492897;
    public static final int cloudlib_dp160 = 2131492898;
    public static final int cloudlib_dp18 = 2131492899;
    /**
     * Declared without an initializer, so it is not a constant variable. Callers read the field
     * when they run instead of having the number folded in, and the field cannot be used as a
     * switch case label, which needs a constant expression.
     */
    public static final int cloudlib_dp19;
    public static final int cloudlib_dp19_5 = 2131492900;
    /**
     * The listing goes dp19, dp19_5, dp1_5, dp2. Underscore sorts after digits in ASCII, so names
     * here follow character order, not numeric order. Search by exact name rather than scanning by
     * size.
     */
    public static final int cloudlib_dp1_5 = 2131492901;
    
    static {
        // Assigns the only blank final field, exactly once, as Java requires before class
        // initialization ends. Static initializers run in textual order, but every other field
        // here is a constant variable and already set. So moving this block up or down does not
        // change any value.
        cloudlib_dp19 = 2131493203;
    }
    
    /**
     * After the static block, declarations continue as constants again. The block sitting in the
     * middle does not split the class into two phases for these fields.
     */
    public static final int cloudlib_dp2 = 2131492902;
    public static final int cloudlib_dp20 = 2131492903;
    public static final int cloudlib_dp200 = 2131492904;
    public static final int cloudlib_dp210 = 2131492905;
    public static final int cloudlib_dp22 = 2131492906;
    public static final int cloudlib_dp233 = 2131492907;
    public static final int cloudlib_dp24 = 2131492908;
    /**
     * From here on the cloudlib_dp2xx keys carry IDs from a different numeric stretch than the
     * lower cloudlib_dp keys. Nothing relies on that, since each ID is used alone.
     */
    public static final int cloudlib_dp250 = 2131493018;
    public static final int cloudlib_dp254 = 2131493019;
    public static final int cloudlib_dp258 = 2131493020;
    public static final int cloudlib_dp28 = 2131492909;
    public static final int cloudlib_dp290 = 2131493021;
    public static final int cloudlib_dp3 = 2131492910;
    public static final int cloudlib_dp30 = 2131492911;
    public static final int cloudlib_dp32 = 2131492912;
    public static final int cloudlib_dp320 = 2131492913;
    public static final int cloudlib_dp33 = 2131492914;
    public static final int cloudlib_dp34 = 2131492915;
    public static final int cloudlib_dp35 = 2131492916;
    public static final int cloudlib_dp36 = 2131492917;
    public static final int cloudlib_dp38 = 2131492918;
    public static final int cloudlib_dp4 = 2131492919;
    public static final int cloudlib_dp40 = 2131492920;
    public static final int cloudlib_dp409 = 2131492921;
    public static final int cloudlib_dp42 = 2131492922;
    public static final int cloudlib_dp44 = 2131492923;
    public static final int cloudlib_dp45 = 2131492924;
    public static final int cloudlib_dp46 = 2131492925;
    public static final int cloudlib_dp48 = 2131492926;
    public static final int cloudlib_dp4_5 = 2131492927;
    public static final int cloudlib_dp5 = 2131492928;
    public static final int cloudlib_dp50 = 2131492929;
    public static final int cloudlib_dp52 = 2131492930;
    public static final int cloudlib_dp54 = 2131492931;
    public static final int cloudlib_dp55 = 2131492932;
    public static final int cloudlib_dp56 = 2131492933;
    public static final int cloudlib_dp57 = 2131492934;
    public static final int cloudlib_dp58 = 2131493204;
    public static final int cloudlib_dp59 = 2131492935;
    public static final int cloudlib_dp6 = 2131492936;
    public static final int cloudlib_dp60 = 2131492937;
    public static final int cloudlib_dp62 = 2131492938;
    public static final int cloudlib_dp63 = 2131492939;
    public static final int cloudlib_dp64 = 2131492940;
    public static final int cloudlib_dp65 = 2131492941;
    public static final int cloudlib_dp70 = 2131492942;
    public static final int cloudlib_dp72 = 2131492943;
    public static final int cloudlib_dp75 = 2131492944;
    public static final int cloudlib_dp7_5 = 2131493205;
    public static final int cloudlib_dp8 = 2131492945;
    public static final int cloudlib_dp80 = 2131492946;
    public static final int cloudlib_dp81 = 2131492947;
    public static final int cloudlib_dp82 = 2131492948;
    public static final int cloudlib_dp83 = 2131492949;
    public static final int cloudlib_dp86 = 2131492950;
    public static final int cloudlib_dp9 = 2131492951;
    public static final int cloudlib_dp90 = 2131492952;
    public static final int cloudlib_dp95 = 2131492953;
    /**
     * This group belongs to a login and share library's views and dialogs. Those views resolve the
     * keys by name from their own layouts, so changing the ID here without rebuilding those
     * resources would point them at another entry.
     */
    public static final int com_facebook_auth_dialog_corner_radius = 2131493208;
    public static final int com_facebook_auth_dialog_corner_radius_oversized = 2131493209;
    public static final int com_facebook_button_corner_radius = 2131493210;
    public static final int com_facebook_button_login_corner_radius = 2131493211;
    public static final int com_facebook_likeboxcountview_border_radius = 2131493212;
    public static final int com_facebook_likeboxcountview_border_width = 2131493213;
    public static final int com_facebook_likeboxcountview_caret_height = 2131493214;
    public static final int com_facebook_likeboxcountview_caret_width = 2131493215;
    public static final int com_facebook_likeboxcountview_text_padding = 2131493216;
    public static final int com_facebook_likeboxcountview_text_size = 2131493217;
    public static final int com_facebook_likeview_edge_padding = 2131493218;
    public static final int com_facebook_likeview_internal_padding = 2131493219;
    public static final int com_facebook_likeview_text_size = 2131493220;
    public static final int com_facebook_profilepictureview_preset_size_large = 2131493221;
    public static final int com_facebook_profilepictureview_preset_size_normal = 2131493222;
    public static final int com_facebook_profilepictureview_preset_size_small = 2131493223;
    public static final int com_facebook_share_button_compound_drawable_padding = 2131493224;
    public static final int com_facebook_share_button_padding_bottom = 2131493225;
    public static final int com_facebook_share_button_padding_left = 2131493226;
    public static final int com_facebook_share_button_padding_right = 2131493227;
    public static final int com_facebook_share_button_padding_top = 2131493228;
    public static final int com_facebook_share_button_text_size = 2131493229;
    public static final int com_facebook_tooltip_horizontal_padding = 2131493230;
    /**
     * These default_ keys are generic names with no prefix tying them to a component. Search
     * resource files and code by the full name before reusing or removing one.
     */
    public static final int default_background_stroke_width = 2131493241;
    public static final int default_button_size = 2131493242;
    public static final int default_round_corners = 2131493243;
    public static final int default_stroke_width = 2131493244;
    /**
     * The design_ group comes from a component library's own resources. Its widgets read these
     * through their styles, and overriding the resource, not this field, is how their sizes
     * change.
     */
    public static final int design_appbar_elevation = 2131493245;
    public static final int design_bottom_navigation_active_item_max_width = 2131493246;
    public static final int design_bottom_navigation_active_text_size = 2131493247;
    public static final int design_bottom_navigation_elevation = 2131493248;
    public static final int design_bottom_navigation_height = 2131493249;
    public static final int design_bottom_navigation_item_max_width = 2131493250;
    public static final int design_bottom_navigation_item_min_width = 2131493251;
    public static final int design_bottom_navigation_margin = 2131493252;
    public static final int design_bottom_navigation_shadow_height = 2131493253;
    public static final int design_bottom_navigation_text_size = 2131493254;
    public static final int design_bottom_sheet_modal_elevation = 2131493255;
    public static final int design_bottom_sheet_peek_height_min = 2131493256;
    public static final int design_fab_border_width = 2131493257;
    public static final int design_fab_elevation = 2131493258;
    public static final int design_fab_image_size = 2131493259;
    public static final int design_fab_size_mini = 2131493260;
    public static final int design_fab_size_normal = 2131493261;
    public static final int design_fab_translation_z_pressed = 2131493262;
    public static final int design_navigation_elevation = 2131493263;
    public static final int design_navigation_icon_padding = 2131493264;
    public static final int design_navigation_icon_size = 2131493265;
    /**
     * Some design_ keys take IDs from the lower block while their neighbours sit in the higher
     * one. Code must not infer which keys have qualified or alternate values from where the ID
     * falls.
     */
    public static final int design_navigation_max_width = 2131492976;
    public static final int design_navigation_padding_bottom = 2131493266;
    public static final int design_navigation_separator_vertical_padding = 2131493267;
    public static final int design_snackbar_action_inline_max_width = 2131492977;
    public static final int design_snackbar_background_corner_radius = 2131492978;
    public static final int design_snackbar_elevation = 2131493268;
    public static final int design_snackbar_extra_spacing_horizontal = 2131492979;
    public static final int design_snackbar_max_width = 2131492980;
    public static final int design_snackbar_min_width = 2131492981;
    public static final int design_snackbar_padding_horizontal = 2131493269;
    public static final int design_snackbar_padding_vertical = 2131493270;
    public static final int design_snackbar_padding_vertical_2lines = 2131492982;
    public static final int design_snackbar_text_size = 2131493271;
    public static final int design_tab_max_width = 2131493272;
    public static final int design_tab_scrollable_min_width = 2131492983;
    public static final int design_tab_text_size = 2131493273;
    public static final int design_tab_text_size_2line = 2131493274;
    public static final int dialog_choice_item_height = 2131493275;
    /**
     * These two names look the same as the abc_ disabled-alpha pair apart from the prefix, but
     * they have different IDs. They are separate resources and can hold different values.
     */
    public static final int disabled_alpha_material_dark = 2131493276;
    public static final int disabled_alpha_material_light = 2131493277;
    /**
     * Keys for a download bar and retry view. Width and height are separate entries, so changing
     * one size does not keep the bar's aspect ratio.
     */
    public static final int download_bar_height = 2131493034;
    public static final int download_bar_width = 2131493035;
    public static final int download_retry_text_size = 2131493036;
    public static final int download_retry_width = 2131493037;
    public static final int download_tips_textsize = 2131493278;
    /**
     * The endless_ keys sit together by name only. Padding, spinner size and text size are looked
     * up separately, and the text size may be in sp while the others are in dp.
     */
    public static final int endless_padding = 2131493040;
    public static final int endless_progress_bar_size = 2131493041;
    public static final int endless_text_size = 2131493042;
    /**
     * The explore_template_ keys are used as a set for one item layout: button, icon, margins and
     * title. Changing one margin key here does not touch the other two margin keys.
     */
    public static final int explore_template_get_btn_height = 2131492954;
    /**
     * The misspelled name is the key itself. Java code and resource files must both use this exact
     * spelling, or the build cannot resolve the reference.
     */
    public static final int explore_template_get_btn_widht = 2131492955;
    public static final int explore_template_icon_height = 2131492956;
    public static final int explore_template_icon_width = 2131492957;
    public static final int explore_template_margin_12dp = 2131492958;
    public static final int explore_template_margin_20dp = 2131492959;
    public static final int explore_template_margin_8dp = 2131492960;
    public static final int explore_template_title_size = 2131492961;
    public static final int folder_add_tip_textSize = 2131493052;
    /**
     * Float-like alpha keys stored as dimensions, with colored, dark and light variants. Each is
     * its own ID, so a theme change picks a different key rather than a different value under one
     * key.
     */
    public static final int highlight_alpha_material_colored = 2131493299;
    public static final int highlight_alpha_material_dark = 2131493300;
    public static final int highlight_alpha_material_light = 2131493301;
    public static final int hint_alpha_material_dark = 2131493302;
    public static final int hint_alpha_material_light = 2131493303;
    public static final int hint_pressed_alpha_material_dark = 2131493304;
    public static final int hint_pressed_alpha_material_light = 2131493305;
    /**
     * image_merger_title_height is numbered with the explore_template group, while the two
     * image_thumbnail keys below are numbered elsewhere. Neighbours by name do not share anything
     * at run time.
     */
    public static final int image_merger_title_height = 2131492962;
    public static final int image_thumbnail_size = 2131493060;
    public static final int image_thumbnail_spacing = 2131493061;
    /**
     * These three values feed drag and swipe thresholds in a list touch helper. They are read in
     * pixels and then used as speed or distance limits, so density scaling also scales the
     * thresholds.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131493338;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131493339;
    public static final int item_touch_helper_swipe_escape_velocity = 2131493340;
    /**
     * A single key with no related entries listed here. Its ID is used by itself wherever this
     * profile height is read.
     */
    public static final int my_profile_height = 2131493344;
    /**
     * The newbie_ keys split padding into left, left2, right and top, plus size and margin. Each
     * side is looked up by its own ID, so changes to one do not carry over to another.
     */
    public static final int newbie_height = 2131493066;
    public static final int newbie_margintop = 2131492970;
    public static final int newbie_paddingleft = 2131493069;
    public static final int newbie_paddingleft2 = 2131493070;
    public static final int newbie_paddingright = 2131493071;
    public static final int newbie_paddingtop = 2131492971;
    public static final int newbie_textsize = 2131493072;
    public static final int newbie_width = 2131493073;
    /**
     * The notification_ keys size notification layouts. For any pixel size of 1 or more,
     * getDimensionPixelSize rounds to the nearest whole pixel; for example, 24.6px becomes 25.
     */
    public static final int notification_action_icon_size = 2131493348;
    public static final int notification_action_text_size = 2131493349;
    public static final int notification_big_circle_margin = 2131493350;
    public static final int notification_content_margin_start = 2131492986;
    public static final int notification_large_icon_height = 2131493351;
    public static final int notification_large_icon_width = 2131493352;
    public static final int notification_main_column_padding_top = 2131492987;
    public static final int notification_media_narrow_margin = 2131492988;
    public static final int notification_right_icon_size = 2131493353;
    public static final int notification_right_side_padding_top = 2131492984;
    public static final int notification_small_icon_background_padding = 2131493354;
    public static final int notification_small_icon_size_as_large = 2131493355;
    public static final int notification_subtext_size = 2131493356;
    public static final int notification_top_pad = 2131493357;
    public static final int notification_top_pad_large_text = 2131493358;
    /**
     * popupmenu_width and popupmenu_width_150 are two separate resources. The suffix is part of
     * the name, not a unit or a factor applied to the first key.
     */
    public static final int popupmenu_width = 2131493359;
    public static final int popupmenu_width_150 = 2131493360;
    /**
     * share_ keys and post_like_heart_size belong to the same numbered stretch as
     * explore_template. They are still looked up one by one, with no shared base.
     */
    public static final int post_like_heart_size = 2131492963;
    public static final int share_dialog_width = 2131492964;
    public static final int share_edit_height = 2131492965;
    public static final int share_item_height = 2131492966;
    public static final int share_thumb_margin = 2131492967;
    public static final int share_thumb_width = 2131492968;
    /**
     * A diameter key. Code that needs a radius halves the pixel value after lookup. For example,
     * 48.0f px gives a radius of 24.0f px.
     */
    public static final int tool_icon_diameter = 2131493097;
    /**
     * Last field; the class ends with it. Adding a new key means adding both the resource and a
     * field whose int matches the resource tables, or lookups with the new field fail with
     * Resources.NotFoundException.
     */
    public static final int whatnew_width = 2131493108;
}
