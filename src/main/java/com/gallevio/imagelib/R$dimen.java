/*
 * Declares only public static final int constants that name dimension resources, and holds no
 * methods, no mutable state and no required call order. In the usual Android pattern, code passes
 * one of these ints to a lookup such as Resources.getDimensionPixelSize or getDimension, and that
 * lookup returns the actual size for the running configuration. The stored numbers are
 * identifiers, not sizes. Because every field is a compile-time constant, referencing classes copy
 * the numeric value into their own bytecode when they are compiled.
 */
package com.gallevio.imagelib;

/**
 * Marked final, so it cannot be subclassed. No constructor is declared, so Java supplies an
 * implicit public no-argument one, but an instance would carry nothing because every member is
 * static. Reach each field through the class name, for example R$dimen._12dp.
 */
public final class R$dimen {
  /**
   * A Java identifier cannot begin with a digit, so names that start with a number need the
   * leading underscore to compile. The field is static final with a literal initializer, which
   * makes it a constant variable. Callers compiled against it keep the value 2131493109 in their
   * own class files. If this number changes, those callers must be recompiled, or they will keep
   * looking up the old identifier.
   */
  public static final int _10sp = 2131493109;

  /**
   * Separate from _12sp two fields below, which holds its own value of 2131493111. Swapping one
   * name for the other still compiles, because both are plain ints, but the lookup then resolves a
   * different resource.
   */
  public static final int _12dp = 2131493110;

  public static final int _12sp = 2131493111;

  public static final int _14sp = 2131493112;

  /**
   * As a constant variable, this field may appear as a case label in a switch on an int. A switch
   * that mixes several of these fields compiles only while the chosen values differ from each
   * other.
   */
  public static final int _150dp = 2131493113;

  public static final int _15dp = 2131493114;

  public static final int _15sp = 2131493115;

  public static final int _16dp = 2131493116;

  public static final int _16sp = 2131493117;

  public static final int _17dp = 2131493118;

  public static final int _18sp = 2131493119;

  public static final int _200dp = 2131493120;

  public static final int _20dp = 2131493121;

  public static final int _20sp = 2131493122;

  public static final int _44dp = 2131493123;

  public static final int _50dp = 2131493124;

  public static final int _5dp = 2131493125;

  /**
   * Referencing code must spell this name exactly as declared. Its value, 2131493126, comes one
   * after _5dp's 2131493125, and that closeness reflects only where it sits among these
   * identifiers.
   */
  public static final int _89_85dp = 2131493126;

  /**
   * Numeric order does not follow name order here. This field holds 2131492972 and the next holds
   * 2131492973, yet abc_action_bar_default_height_material, declared just after them, holds
   * 2131492865, which is 107 lower. Code should never find a neighbouring resource by adding or
   * subtracting from one of these values.
   */
  public static final int abc_action_bar_content_inset_material = 2131492972;

  public static final int abc_action_bar_content_inset_with_nav = 2131492973;

  /**
   * Its value, 2131492865, sits well below the abc_ fields around it, which shows that fields
   * sharing a prefix do not share a numeric range. Range checks on the int cannot tell which group
   * a field belongs to.
   */
  public static final int abc_action_bar_default_height_material = 2131492865;

  public static final int abc_action_bar_default_padding_end_material = 2131492974;

  public static final int abc_action_bar_default_padding_start_material = 2131492975;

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
   * Even the abc_ group is split across distant values: this one holds 2131492864, while
   * abc_button_inset_horizontal_material below holds 2131493138. Treat each field as an opaque
   * key.
   */
  public static final int abc_alert_dialog_button_bar_height = 2131492864;

  public static final int abc_button_inset_horizontal_material = 2131493138;

  public static final int abc_button_inset_vertical_material = 2131493139;

  public static final int abc_button_padding_horizontal_material = 2131493140;

  public static final int abc_button_padding_vertical_material = 2131493141;

  public static final int abc_cascading_menus_min_smallest_width = 2131493142;

  /**
   * Holds 2131492869 and sits between abc_cascading_menus_min_smallest_width (2131493142) and
   * abc_control_corner_material (2131493143). This is a concrete case of declaration order and
   * value order parting ways.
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
   * Being declared in this class fixes only the int. The Java type int gives no check on which
   * Resources method reads it, so choosing a size lookup or another accessor depends on what the
   * resource itself holds, not on anything shown here.
   */
  public static final int abc_disabled_alpha_material_dark = 2131493151;

  public static final int abc_disabled_alpha_material_light = 2131493152;

  public static final int abc_dropdownitem_icon_width = 2131493153;

  public static final int abc_dropdownitem_text_padding_left = 2131493154;

  public static final int abc_dropdownitem_text_padding_right = 2131493155;

  public static final int abc_edit_text_inset_bottom_material = 2131493156;

  public static final int abc_edit_text_inset_horizontal_material = 2131493157;

  public static final int abc_edit_text_inset_top_material = 2131493158;

  public static final int abc_floating_window_z = 2131493159;

  public static final int abc_list_item_padding_horizontal_material = 2131493160;

  public static final int abc_panel_menu_list_width = 2131493161;

  public static final int abc_progress_bar_height_material = 2131493162;

  public static final int abc_search_view_preferred_height = 2131493163;

  public static final int abc_search_view_preferred_width = 2131493164;

  public static final int abc_seekbar_track_background_height_material = 2131493165;

  public static final int abc_seekbar_track_progress_height_material = 2131493166;

  public static final int abc_select_dialog_padding_start_material = 2131493167;

  /**
   * Holds 2131492985, far from the abc_text_size fields that follow, which start at 2131493168.
   * Only the exact field name links a caller to this value.
   */
  public static final int abc_switch_padding = 2131492985;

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
   * The ad_ fields from here through ad_webview_layout_width hold consecutive values, 2131492990
   * to 2131492995. Nothing in the class ties them together, though, so code should name each one
   * rather than offsetting from the first.
   */
  public static final int ad_banner_width = 2131492990;

  public static final int ad_explore_text = 2131492991;

  public static final int ad_height = 2131492992;

  public static final int ad_webview_height = 2131492993;

  public static final int ad_webview_layout_height = 2131492994;

  public static final int ad_webview_layout_width = 2131492995;

  /**
   * adapter_item_padding holds 2131493185, while ad_webview_layout_width just above holds
   * 2131492995. Adjacent declarations can differ by hundreds, here by 190.
   */
  public static final int adapter_item_padding = 2131493185;

  public static final int back_margin_left = 2131493186;

  public static final int back_margin_top = 2131493187;

  public static final int banner_text_camera_paddingTop = 2131492996;

  public static final int banner_text_paddingTop = 2131492997;

  public static final int banner_text_size = 2131492998;

  /**
   * The five blemish_point_size fields hold 2131493188 through 2131493192, one apart in name
   * order. Picking a size by adding an index to this field would rely on that spacing, which no
   * declaration here enforces. Naming each field directly, or keeping them in an int array, avoids
   * the dependence.
   */
  public static final int blemish_point_size_1x = 2131493188;

  public static final int blemish_point_size_2x = 2131493189;

  public static final int blemish_point_size_3x = 2131493190;

  public static final int blemish_point_size_4x = 2131493191;

  public static final int blemish_point_size_5x = 2131493192;

  /**
   * The camera_ fields are not contiguous: camera_dp_40 holds 2131492999, but camera_dp_48 holds
   * 2131493193 and camera_text_height holds 2131493196. A shared prefix says nothing about value
   * ranges.
   */
  public static final int camera_dp_40 = 2131492999;

  public static final int camera_dp_48 = 2131493193;

  public static final int camera_filter_list_height = 2131493000;

  public static final int camera_margin_10 = 2131493001;

  public static final int camera_margin_15 = 2131493002;

  public static final int camera_margin_18 = 2131493003;

  public static final int camera_margin_25 = 2131493004;

  public static final int camera_margin_30 = 2131493005;

  public static final int camera_margin_61 = 2131493006;

  public static final int camera_margin_75 = 2131493007;

  public static final int camera_pad_20 = 2131493008;

  public static final int camera_seekbar_width = 2131493009;

  public static final int camera_sp_16 = 2131493010;

  public static final int camera_text_height = 2131493196;

  public static final int card_btn_text = 2131493011;

  public static final int card_desc_sub_text = 2131493197;

  public static final int card_desc_text = 2131493012;

  public static final int card_share_text = 2131493013;

  /**
   * The cardview_ fields are ordinary ints like the rest of this class. Code that needs them reads
   * them by name; no registry or lookup table in this class maps names to values at run time.
   */
  public static final int cardview_compat_inset_shadow = 2131493198;

  public static final int cardview_default_elevation = 2131493199;

  public static final int cardview_default_radius = 2131493200;

  public static final int civ_border_width = 2131493201;

  public static final int cloud_listitem_height = 2131493014;

  public static final int cloudlib_ad_dialog_image_height = 2131493015;

  public static final int cloudlib_ad_dialog_image_width = 2131493016;

  public static final int cloudlib_back_button_width = 2131493017;

  /**
   * The cloudlib_dp fields are the largest run under one prefix in this class. Most fall in the
   * range from 2131492876 upward in name order, but some do not.
   */
  public static final int cloudlib_dp01 = 2131492876;

  public static final int cloudlib_dp02 = 2131492877;

  public static final int cloudlib_dp020 = 2131492878;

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
   * Holds 2131493202, while cloudlib_dp14 just above holds 2131492893 and cloudlib_dp15 just below
   * holds 2131492895. This breaks the run, so a loop over the cloudlib_dp range by value would
   * skip this field and could pick up unrelated ones.
   */
  public static final int cloudlib_dp14_5 = 2131493202;

  public static final int cloudlib_dp15 = 2131492895;

  public static final int cloudlib_dp150 = 2131492896;

  public static final int cloudlib_dp16 = 2131492897;

  public static final int cloudlib_dp160 = 2131492898;

  public static final int cloudlib_dp18 = 2131492899;

  public static final int cloudlib_dp19 = 2131493203;

  public static final int cloudlib_dp19_5 = 2131492900;

  public static final int cloudlib_dp1_5 = 2131492901;

  public static final int cloudlib_dp2 = 2131492902;

  public static final int cloudlib_dp20 = 2131492903;

  public static final int cloudlib_dp200 = 2131492904;

  public static final int cloudlib_dp210 = 2131492905;

  public static final int cloudlib_dp22 = 2131492906;

  public static final int cloudlib_dp233 = 2131492907;

  public static final int cloudlib_dp24 = 2131492908;

  /**
   * Here the cloudlib_dp run jumps: cloudlib_dp24 above holds 2131492908, but this field holds
   * 2131493018, and cloudlib_dp28 next holds 2131492909 again. Values inside one prefix can
   * interleave with other groups.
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

  /**
   * Another member outside the main cloudlib_dp range: it holds 2131493205, while cloudlib_dp75
   * above holds 2131492944 and cloudlib_dp8 below holds 2131492945.
   */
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
   * From here the cloudlib_ fields hold 2131493022 to 2131493026 in name order, apart from the two
   * template fields, which hold 2131493206 and 2131493207. Code should reference them
   * individually.
   */
  public static final int cloudlib_griditem_textsize = 2131493022;

  public static final int cloudlib_head_progress_width = 2131493023;

  public static final int cloudlib_head_top_height = 2131493024;

  public static final int cloudlib_summary_size = 2131493025;

  public static final int cloudlib_template_like_btn_padding = 2131493206;

  public static final int cloudlib_template_popupmenu_height = 2131493207;

  public static final int cloudlib_title_size = 2131493026;

  /**
   * All prefixes share one namespace in this class, so every field name must be unique across
   * groups, and a second declaration with the same name would not compile. Values from separate
   * groups can be used side by side without qualification.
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
   * The confirm_ fields hold 2131493231 to 2131493234, while the crop_confirm_ fields further down
   * hold separate values from 2131493235 to 2131493238. A caller using confirm_layout_height gets
   * a different resource from crop_confirm_height.
   */
  public static final int confirm_layout_height = 2131493231;

  public static final int confirm_layout_margin_bottom = 2131493232;

  public static final int confirm_layout_width = 2131493233;

  public static final int confirm_text_size = 2131493234;

  /**
   * The crop_ fields mix two value ranges: crop_bottom_height holds 2131493027, while
   * crop_confirm_height holds 2131493235. Keep referring to them by name when reordering or adding
   * fields.
   */
  public static final int crop_bottom_height = 2131493027;

  public static final int crop_button_width = 2131493028;

  public static final int crop_confirm_button_width = 2131493029;

  public static final int crop_confirm_height = 2131493235;

  public static final int crop_confirm_layout_margin_bottom = 2131493236;

  public static final int crop_confirm_layout_margin_left = 2131493237;

  public static final int crop_confirm_width = 2131493238;

  public static final int crop_layout_width = 2131493030;

  public static final int crop_original_bg_height = 2131493031;

  public static final int crop_original_textpadding = 2131493032;

  public static final int crop_original_textsize = 2131493033;

  public static final int crop_ratio_margin_gap = 2131493239;

  public static final int crop_view_top_height = 2131493240;

  public static final int default_background_stroke_width = 2131493241;

  public static final int default_button_size = 2131493242;

  public static final int default_round_corners = 2131493243;

  public static final int default_stroke_width = 2131493244;

  /**
   * The design_ group is mostly consecutive from 2131493245. A few members, such as
   * design_navigation_max_width at 2131492976, hold values in a much lower range.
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
   * A separate field from abc_disabled_alpha_material_dark: this one holds 2131493276, the abc_
   * one holds 2131493151. Using one in place of the other compiles, but the lookup resolves a
   * different identifier.
   */
  public static final int disabled_alpha_material_dark = 2131493276;

  public static final int disabled_alpha_material_light = 2131493277;

  public static final int download_bar_height = 2131493034;

  public static final int download_bar_width = 2131493035;

  public static final int download_retry_text_size = 2131493036;

  public static final int download_retry_width = 2131493037;

  public static final int download_tips_textsize = 2131493278;

  public static final int driver_width = 2131493279;

  public static final int editer_textSize = 2131493038;

  public static final int eidt_adjust_height = 2131493039;

  public static final int endless_padding = 2131493040;

  public static final int endless_progress_bar_size = 2131493041;

  public static final int endless_text_size = 2131493042;

  public static final int explore_fb_friend_height = 2131493280;

  public static final int explore_related_width = 2131493281;

  public static final int explore_template_description_size = 2131493282;

  /**
   * Referencing code must use this exact field name. Its value, 2131492954, is one below
   * explore_template_get_btn_widht at 2131492955, and that neighbour too is reached only by its
   * own spelling.
   */
  public static final int explore_template_get_btn_height = 2131492954;

  public static final int explore_template_get_btn_widht = 2131492955;

  public static final int explore_template_icon_height = 2131492956;

  public static final int explore_template_icon_width = 2131492957;

  public static final int explore_template_margin_12dp = 2131492958;

  public static final int explore_template_margin_20dp = 2131492959;

  public static final int explore_template_margin_8dp = 2131492960;

  public static final int explore_template_title_size = 2131492961;

  public static final int explore_title_max_width = 2131493043;

  public static final int feed_ad_native_content_area_left_right_margin = 2131493283;

  public static final int feed_ad_native_content_area_top_bottom_margin = 2131493284;

  public static final int feed_ad_native_cta_text_height = 2131493285;

  public static final int feed_ad_native_cta_text_size = 2131493286;

  public static final int feed_ad_native_cta_text_width = 2131493287;

  public static final int feed_ad_native_title_height = 2131493288;

  public static final int feed_ad_native_title_text_size = 2131493289;

  public static final int feed_ad_native_title_width = 2131493290;

  public static final int feed_ad_title_op_margin = 2131493291;

  public static final int feed_ad_title_text_left_margin = 2131493292;

  public static final int feed_ad_title_text_size = 2131493293;

  public static final int feed_ad_title_text_top_bottom_margin = 2131493294;

  /**
   * The name reads as a number word, but the field holds 2131493044, an identifier. Arithmetic
   * such as fifty_seven * 2 produces a meaningless int, not a doubled size; a Resources lookup
   * must turn the identifier into a dimension first.
   */
  public static final int fifty_seven = 2131493044;

  public static final int filter_bottom_height = 2131493045;

  public static final int filter_group_height = 2131493046;

  public static final int filter_icon = 2131493295;

  public static final int filter_icon_container = 2131493296;

  public static final int filter_layout_height = 2131493297;

  public static final int filter_name_size = 2131493047;

  public static final int filter_thumbnail_height = 2131493048;

  public static final int filter_thumbnail_img_size = 2131493049;

  public static final int filter_thumbnail_width = 2131493050;

  /**
   * Holds 2131493051. As with fifty_seven above, the word in the name is not the stored number,
   * and code needing an actual measure must resolve it through a lookup.
   */
  public static final int five = 2131493051;

  public static final int folder_add_tip_textSize = 2131493052;

  public static final int freecrop_bottomBtn_height = 2131493053;

  public static final int freecrop_view_margin = 2131493298;

  public static final int golden_space = 2131493054;

  public static final int grid_bottomBtn_height = 2131493055;

  /**
   * Fields here with alpha in their names are still declared as dimension identifiers in this
   * class. The int alone cannot say how the resource is stored, so any accessor used with them is
   * chosen by the calling code.
   */
  public static final int highlight_alpha_material_colored = 2131493299;

  public static final int highlight_alpha_material_dark = 2131493300;

  public static final int highlight_alpha_material_light = 2131493301;

  public static final int hint_alpha_material_dark = 2131493302;

  public static final int hint_alpha_material_light = 2131493303;

  public static final int hint_pressed_alpha_material_dark = 2131493304;

  public static final int hint_pressed_alpha_material_light = 2131493305;

  public static final int home_btn_margin = 2131492969;

  public static final int image_merger_item_HeightWidth = 2131493056;

  public static final int image_merger_title_btnWidth = 2131493057;

  public static final int image_merger_title_height = 2131492962;

  public static final int image_selector_cancel2Btn_width = 2131493058;

  public static final int image_selector_title2Lo_height = 2131493059;

  public static final int image_thumbnail_size = 2131493060;

  public static final int image_thumbnail_spacing = 2131493061;

  /**
   * The imagelib_dp fields hold consecutive values from 2131493306 to 2131493337 in name order.
   * Names with an underscore between digits, such as imagelib_dp12_5, fall into the sequence like
   * any other.
   */
  public static final int imagelib_dp1 = 2131493306;

  public static final int imagelib_dp10 = 2131493307;

  public static final int imagelib_dp12 = 2131493308;

  public static final int imagelib_dp12_5 = 2131493309;

  public static final int imagelib_dp13 = 2131493310;

  public static final int imagelib_dp16 = 2131493311;

  public static final int imagelib_dp180 = 2131493312;

  public static final int imagelib_dp2 = 2131493313;

  public static final int imagelib_dp20 = 2131493314;

  public static final int imagelib_dp24 = 2131493315;

  public static final int imagelib_dp25 = 2131493316;

  public static final int imagelib_dp26 = 2131493317;

  public static final int imagelib_dp28 = 2131493318;

  public static final int imagelib_dp2_5 = 2131493319;

  public static final int imagelib_dp3 = 2131493320;

  public static final int imagelib_dp3_5 = 2131493321;

  public static final int imagelib_dp4 = 2131493322;

  public static final int imagelib_dp46 = 2131493323;

  public static final int imagelib_dp48 = 2131493324;

  public static final int imagelib_dp5 = 2131493325;

  public static final int imagelib_dp50 = 2131493326;

  public static final int imagelib_dp52 = 2131493327;

  public static final int imagelib_dp58 = 2131493328;

  public static final int imagelib_dp6 = 2131493329;

  public static final int imagelib_dp66 = 2131493330;

  public static final int imagelib_dp68 = 2131493331;

  public static final int imagelib_dp7 = 2131493332;

  public static final int imagelib_dp72 = 2131493333;

  public static final int imagelib_dp8 = 2131493334;

  public static final int imagelib_dp80 = 2131493335;

  public static final int imagelib_dp9 = 2131493336;

  public static final int imagelib_dp90 = 2131493337;

  public static final int imageview_cover_height = 2131493062;

  public static final int imageview_cover_width = 2131493063;

  /**
   * Three item_touch_helper fields hold 2131493338 to 2131493340. Each caller names the one it
   * needs; the class offers no grouping beyond the shared prefix.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame = 2131493338;

  public static final int item_touch_helper_swipe_escape_max_velocity = 2131493339;

  public static final int item_touch_helper_swipe_escape_velocity = 2131493340;

  public static final int line_view_height = 2131493341;

  public static final int list_item_font_size = 2131493064;

  public static final int live_me_multi_card_divider = 2131493342;

  public static final int loading_textsize = 2131493065;

  public static final int main_title_height = 2131493343;

  public static final int my_profile_height = 2131493344;

  public static final int new_icon_paddingtop = 2131493345;

  /**
   * The newbie_ fields use two ranges: most hold values from 2131493066 upward, but
   * newbie_margintop and newbie_paddingtop hold 2131492970 and 2131492971. Any code that treats
   * the group as a block would need both ranges.
   */
  public static final int newbie_height = 2131493066;

  public static final int newbie_margintop = 2131492970;

  public static final int newbie_ok_height = 2131493067;

  public static final int newbie_ok_text_size = 2131493068;

  public static final int newbie_paddingleft = 2131493069;

  public static final int newbie_paddingleft2 = 2131493070;

  public static final int newbie_paddingright = 2131493071;

  public static final int newbie_paddingtop = 2131492971;

  public static final int newbie_textsize = 2131493072;

  public static final int newbie_width = 2131493073;

  public static final int newmark_padding_size = 2131493346;

  /**
   * Referencing code must match this spelling exactly, because it is the only declared name for
   * 2131493347. The notification_ fields that follow use their own spelling and their own values.
   */
  public static final int notificaiton_image_height_big = 2131493347;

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

  public static final int popupmenu_width = 2131493359;

  public static final int popupmenu_width_150 = 2131493360;

  public static final int post_like_heart_size = 2131492963;

  public static final int profile_avatar = 2131493361;

  public static final int progressbar_minwidth = 2131493074;

  public static final int progressbar_width = 2131493075;

  /**
   * rb2_unit to rb5_unit hold 2131493362 to 2131493365, and rb_unit, which precedes rb2_unit
   * alphabetically, holds the next value, 2131493366. A value computed as rb_unit + n therefore
   * does not reach rb2_unit.
   */
  public static final int rb2_unit = 2131493362;

  public static final int rb3_unit = 2131493363;

  public static final int rb4_unit = 2131493364;

  public static final int rb5_unit = 2131493365;

  public static final int rb_unit = 2131493366;

  /**
   * Declared after rb_unit, out of alphabetical order. Java gives field order in a class no
   * meaning for lookups, so moving this declaration changes nothing for callers; only its name and
   * value matter.
   */
  public static final int gallevio_imagelib_crop_proportion_top = 2131493076;

  /**
   * A distinct field from newmark_padding_size: this one holds 2131493077, the other 2131493346.
   * Code wanting the package-prefixed resource must name this field specifically.
   */
  public static final int gallevio_imagelib_newmark_padding_size = 2131493077;

  public static final int seek_bar_padding = 2131493078;

  /**
   * The share_ fields split between two ranges, for example share_dialog_width at 2131492964 and
   * share_edit_textSize at 2131493079. Keep naming each field directly.
   */
  public static final int share_dialog_width = 2131492964;

  public static final int share_edit_height = 2131492965;

  public static final int share_edit_textSize = 2131493079;

  public static final int share_ig_height = 2131493080;

  public static final int share_item_height = 2131492966;

  public static final int share_send_width = 2131493081;

  public static final int share_thumb_margin = 2131492967;

  public static final int share_thumb_width = 2131492968;

  public static final int share_title_textSize = 2131493082;

  /**
   * The sns_ fields interleave two ranges, with sns_comment_textsize at 2131493367 and
   * sns_comments_blank at 2131493083. Similar-looking names such as sns_comment_textsize and
   * sns_comments_text_size are separate fields with separate values.
   */
  public static final int sns_comment_textsize = 2131493367;

  public static final int sns_comments_blank = 2131493083;

  public static final int sns_comments_text_size = 2131493084;

  public static final int sns_comments_title_margin = 2131493085;

  public static final int sns_comments_title_padding = 2131493086;

  public static final int sns_content_textsize = 2131493368;

  public static final int sns_content_textsize12 = 2131493369;

  public static final int sns_explore_margin = 2131493370;

  public static final int sns_login_icon_margin = 2131493087;

  public static final int sns_login_icon_padding = 2131493088;

  public static final int sns_login_width = 2131493089;

  public static final int sns_person_photo_size = 2131493371;

  public static final int sns_swipe_refresh_offset = 2131493090;

  public static final int sns_swipe_refresh_offset_drag = 2131493372;

  public static final int sns_tag_item_height = 2131493373;

  public static final int sns_text_mini = 2131493091;

  public static final int sns_time_textsize = 2131493374;

  public static final int sns_title_split_height = 2131493092;

  public static final int sns_tittle_margin_left = 2131493093;

  public static final int sns_tittle_spilt_height = 2131493094;

  public static final int sns_username_textsize = 2131493375;

  public static final int switch_margin_bottom = 2131493376;

  public static final int switch_margin_left = 2131493377;

  public static final int text_tip_height = 2131493378;

  public static final int thumbnail_layout_item = 2131493095;

  public static final int title_text_marginRight = 2131493096;

  public static final int tool_icon_diameter = 2131493097;

  /**
   * The unlock_ fields hold consecutive values from 2131493098 to 2131493104 in name order. Adding
   * a field to the group in this class does not by itself give it a matching resource; the value
   * must match what the resource lookup expects.
   */
  public static final int unlock_btn_heigth = 2131493098;

  public static final int unlock_btn_text = 2131493099;

  public static final int unlock_desc_text = 2131493100;

  public static final int unlock_marginTop = 2131493101;

  public static final int unlock_padding = 2131493102;

  public static final int unlock_title_text = 2131493103;

  public static final int unlock_width = 2131493104;

  public static final int video_grid_item_number_size = 2131493105;

  public static final int video_grid_item_number_sp = 2131493106;

  public static final int view_pager_tab_height = 2131493107;

  /**
   * The last field, holding 2131493108, one below _10sp's 2131493109 at the top of the class. A
   * declaration's position in the file and its numeric value are unrelated, so add new fields
   * anywhere as long as names stay unique.
   */
  public static final int whatnew_width = 2131493108;
}
