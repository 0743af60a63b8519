/*
 * Maps dimension resource names to the integer IDs that the Android resource system uses to look
 * them up. Each field is a handle, not a measurement: code gets a size by passing the ID to a
 * Resources or Context lookup such as getDimensionPixelSize. Nothing here holds state or runs
 * beyond constant reads, so no call order applies. Every value shares the 0x7f0b high half, so all
 * these IDs fall in one type block of one package's resource table. Each field name must stay
 * identical to the resource name it stands for.
 */
package com.gallevio.cloudlib;

/**
 * The class is final and declares only static constants, so it serves purely as a namespace:
 * callers write R$dimen.name and never need an instance.
 */
public final class R$dimen {
    /**
     * Each field is a compile-time constant, a static final int with a literal initializer, so
     * javac copies the number into every class that reads it. If an ID changes, every class that
     * uses it must be recompiled; otherwise it keeps the old number and resolves a different entry
     * or none.
     */
    public static final int cloudlib_dp01 = 0x7f0b000c;
    public static final int cloudlib_dp02 = 0x7f0b000d;
    public static final int cloudlib_dp020 = 0x7f0b000e;
    public static final int cloudlib_dp0_5 = 0x7f0b000f;
    public static final int cloudlib_dp1 = 0x7f0b0010;
    public static final int cloudlib_dp10 = 0x7f0b0011;
    public static final int cloudlib_dp100 = 0x7f0b0012;
    public static final int cloudlib_dp106 = 0x7f0b0013;
    public static final int cloudlib_dp109 = 0x7f0b0014;
    public static final int cloudlib_dp11 = 0x7f0b0015;
    public static final int cloudlib_dp115 = 0x7f0b0016;
    public static final int cloudlib_dp12 = 0x7f0b0017;
    public static final int cloudlib_dp120 = 0x7f0b0018;
    public static final int cloudlib_dp125 = 0x7f0b0019;
    public static final int cloudlib_dp13 = 0x7f0b001a;
    public static final int cloudlib_dp133 = 0x7f0b001b;
    public static final int cloudlib_dp14 = 0x7f0b001c;
    public static final int cloudlib_dp140 = 0x7f0b001d;
    public static final int cloudlib_dp146 = 0x7f0b001e;
    /**
     * IDs follow the Android package/type/entry layout: the top byte is the package, the next byte
     * is the resource type, and the low 16 bits are the entry index. For example, 0x7f0b0152
     * splits into 0x7f, 0x0b and 0x0152, while the field declared just before it ends in 0x001e.
     * Declaration order here therefore says nothing about entry order, and lookups go only by
     * field name.
     */
    public static final int cloudlib_dp14_5 = 0x7f0b0152;
    public static final int cloudlib_dp15 = 0x7f0b001f;
    public static final int cloudlib_dp150 = 0x7f0b0020;
    public static final int cloudlib_dp16 = 0x7f0b0021;
    public static final int cloudlib_dp160 = 0x7f0b0022;
    public static final int cloudlib_dp18 = 0x7f0b0023;
    /**
     * Like the entry at 0x0152, this one (0x0153) lies far outside the 0x001e to 0x0026 run around
     * it. Never compute a neighbouring resource by adding to or subtracting from an ID, because
     * adjacent names need not have adjacent numbers.
     */
    public static final int cloudlib_dp19 = 0x7f0b0153;
    public static final int cloudlib_dp19_5 = 0x7f0b0024;
    public static final int cloudlib_dp1_5 = 0x7f0b0025;
    public static final int cloudlib_dp2 = 0x7f0b0026;
    public static final int cloudlib_dp20 = 0x7f0b0027;
    public static final int cloudlib_dp200 = 0x7f0b0028;
    public static final int cloudlib_dp210 = 0x7f0b0029;
    public static final int cloudlib_dp22 = 0x7f0b002a;
    public static final int cloudlib_dp233 = 0x7f0b002b;
    public static final int cloudlib_dp24 = 0x7f0b002c;
    /**
     * This entry (0x009a) sits between fields ending in 0x002c and 0x002d, another case where the
     * listing is not sorted by value.
     */
    public static final int cloudlib_dp250 = 0x7f0b009a;
    public static final int cloudlib_dp254 = 0x7f0b009b;
    public static final int cloudlib_dp258 = 0x7f0b009c;
    public static final int cloudlib_dp28 = 0x7f0b002d;
    public static final int cloudlib_dp290 = 0x7f0b009d;
    public static final int cloudlib_dp3 = 0x7f0b002e;
    public static final int cloudlib_dp30 = 0x7f0b002f;
    public static final int cloudlib_dp32 = 0x7f0b0030;
    public static final int cloudlib_dp320 = 0x7f0b0031;
    public static final int cloudlib_dp33 = 0x7f0b0032;
    public static final int cloudlib_dp34 = 0x7f0b0033;
    public static final int cloudlib_dp35 = 0x7f0b0034;
    public static final int cloudlib_dp36 = 0x7f0b0035;
    public static final int cloudlib_dp38 = 0x7f0b0036;
    public static final int cloudlib_dp4 = 0x7f0b0037;
    public static final int cloudlib_dp40 = 0x7f0b0038;
    public static final int cloudlib_dp409 = 0x7f0b0039;
    public static final int cloudlib_dp42 = 0x7f0b003a;
    public static final int cloudlib_dp44 = 0x7f0b003b;
    public static final int cloudlib_dp45 = 0x7f0b003c;
    public static final int cloudlib_dp46 = 0x7f0b003d;
    public static final int cloudlib_dp48 = 0x7f0b003e;
    public static final int cloudlib_dp4_5 = 0x7f0b003f;
    public static final int cloudlib_dp5 = 0x7f0b0040;
    public static final int cloudlib_dp50 = 0x7f0b0041;
    public static final int cloudlib_dp52 = 0x7f0b0042;
    public static final int cloudlib_dp54 = 0x7f0b0043;
    public static final int cloudlib_dp55 = 0x7f0b0044;
    public static final int cloudlib_dp56 = 0x7f0b0045;
    public static final int cloudlib_dp57 = 0x7f0b0046;
    public static final int cloudlib_dp58 = 0x7f0b0154;
    public static final int cloudlib_dp59 = 0x7f0b0047;
    public static final int cloudlib_dp6 = 0x7f0b0048;
    public static final int cloudlib_dp60 = 0x7f0b0049;
    public static final int cloudlib_dp62 = 0x7f0b004a;
    public static final int cloudlib_dp63 = 0x7f0b004b;
    public static final int cloudlib_dp64 = 0x7f0b004c;
    public static final int cloudlib_dp65 = 0x7f0b004d;
    public static final int cloudlib_dp7_5 = 0x7f0b0155;
    public static final int cloudlib_dp70 = 0x7f0b004e;
    public static final int cloudlib_dp72 = 0x7f0b004f;
    public static final int cloudlib_dp75 = 0x7f0b0050;
    public static final int cloudlib_dp8 = 0x7f0b0051;
    public static final int cloudlib_dp80 = 0x7f0b0052;
    public static final int cloudlib_dp81 = 0x7f0b0053;
    public static final int cloudlib_dp82 = 0x7f0b0054;
    public static final int cloudlib_dp83 = 0x7f0b0055;
    public static final int cloudlib_dp86 = 0x7f0b0056;
    public static final int cloudlib_dp9 = 0x7f0b0057;
    public static final int cloudlib_dp90 = 0x7f0b0058;
    public static final int cloudlib_dp95 = 0x7f0b0059;
    /**
     * From here the fields leave the cloudlib_dp pattern and the values jump around (0x01e0,
     * 0x0096, 0x00f3). A new dimension needs the number that the resource table assigns to its
     * name, not the next number that looks free in this listing.
     */
    public static final int my_profile_height = 0x7f0b01e0;
    /**
     * Reading this ID through getDimensionPixelSize gives a whole pixel count that is rounded, and
     * a non-zero size never becomes zero. getDimensionPixelOffset truncates instead, and
     * getDimension returns the unrounded float, so swapping one lookup for another can shift a
     * layout by a pixel.
     */
    public static final int cloud_listitem_height = 0x7f0b0096;
    public static final int view_pager_tab_height = 0x7f0b00f3;
    public static final int whatnew_width = 0x7f0b00f4;
    public static final int golden_space = 0x7f0b00be;
    public static final int progressbar_width = 0x7f0b00d3;
    public static final int list_item_font_size = 0x7f0b00c8;
    public static final int sns_text_mini = 0x7f0b00e3;

    public static final int image_merger_title_height = 0x7f0b0062;
    public static final int unlock_padding = 0x7f0b00ee;
    public static final int unlock_width = 0x7f0b00f0;
    /**
     * Field names are part of the lookup contract. A layout or a code reference resolves only when
     * its spelling matches the resource name exactly, so renaming a field here means changing the
     * resource definition and every user together.
     */
    public static final int unlock_btn_heigth = 0x7f0b00ea;
    public static final int unlock_btn_text = 0x7f0b00eb;
    public static final int unlock_desc_text = 0x7f0b00ec;
    public static final int unlock_title_text = 0x7f0b00ef;
    public static final int unlock_marginTop = 0x7f0b00ed;
    public static final int cardview_default_radius = 0x7f0b0150;
    public static final int cardview_compat_inset_shadow = 0x7f0b014e;
    public static final int cardview_default_elevation = 0x7f0b014f;
    public static final int sns_explore_margin = 0x7f0b01fa;
    public static final int sns_person_photo_size = 0x7f0b01fb;

    public static final int sns_comment_textsize = 0x7f0b01f7;
    public static final int sns_time_textsize = 0x7f0b01fe;
    public static final int sns_username_textsize = 0x7f0b01ff;

    public static final int image_selector_cancel2Btn_width = 0x7f0b00c2;
    public static final int image_selector_title2Lo_height = 0x7f0b00c3;

    public static final int tool_icon_diameter = 0x7f0b00e9;

    public static final int popupmenu_width_150 = 0x7f0b01f0;
    public static final int popupmenu_width = 0x7f0b01ef;
    public static final int live_me_multi_card_divider = 0x7f0b01de;
    /**
     * Entries 0x0152 to 0x0157 are scattered across the class: two in the cloudlib_dp run near the
     * top, two further down it, and this one and the next together here. Their placement follows
     * the listing, not their numbers.
     */
    public static final int cloudlib_template_like_btn_padding = 0x7f0b0156;
    public static final int cloudlib_template_popupmenu_height = 0x7f0b0157;

    public static final int cloudlib_griditem_textsize = 0x7f0b009e;
    public static final int explore_fb_friend_height = 0x7f0b01a0;
    public static final int cloudlib_ad_dialog_image_height = 0x7f0b0097;
    public static final int cloudlib_ad_dialog_image_width = 0x7f0b0098;
    public static final int cloudlib_back_button_width = 0x7f0b0099;
    public static final int card_desc_sub_text = 0x7f0b014d;


    /**
     * These abc_ entries share the 0x7f0b block with the cloudlib_ ones, so every name, whatever
     * its prefix, resolves against the same package table. The Java compiler rejects two fields
     * with one name, which keeps each name pointing at a single ID.
     */
    public static final int abc_action_bar_default_height_material = 0x7f0b0001;
    public static final int abc_action_bar_default_padding_end_material = 0x7f0b006e;
    public static final int abc_action_bar_default_padding_start_material = 0x7f0b006f;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0b0108;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f0b0109;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f0b010a;
    public static final int abc_action_bar_progress_bar_size = 0x7f0b0002;
    public static final int abc_action_bar_stacked_max_height = 0x7f0b010b;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f0b010c;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0b010d;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0b010e;
    public static final int abc_action_button_min_height_material = 0x7f0b010f;
    public static final int abc_action_button_min_width_material = 0x7f0b0110;
    public static final int abc_action_button_min_width_overflow_material = 0x7f0b0111;
    /**
     * This entry index is 0x0000, the first entry of the type block. The full ID is still
     * non-zero; a resource ID of 0 is the value Android treats as no resource, and looking it up
     * fails.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f0b0000;
    public static final int abc_button_inset_horizontal_material = 0x7f0b0112;
    public static final int abc_button_inset_vertical_material = 0x7f0b0113;
    public static final int abc_button_padding_horizontal_material = 0x7f0b0114;
    public static final int abc_button_padding_vertical_material = 0x7f0b0115;
    public static final int abc_config_prefDialogWidth = 0x7f0b0005;
    public static final int abc_control_corner_material = 0x7f0b0117;
    public static final int abc_control_inset_material = 0x7f0b0118;
    public static final int abc_control_padding_material = 0x7f0b0119;
    public static final int abc_dialog_fixed_height_major = 0x7f0b0006;
    public static final int abc_dialog_fixed_height_minor = 0x7f0b0007;
    public static final int abc_dialog_fixed_width_major = 0x7f0b0008;
    public static final int abc_dialog_fixed_width_minor = 0x7f0b0009;
    public static final int abc_dialog_min_width_major = 0x7f0b000a;
    public static final int abc_dialog_min_width_minor = 0x7f0b000b;
    public static final int abc_dropdownitem_icon_width = 0x7f0b0121;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0b0123;
    public static final int abc_edit_text_inset_bottom_material = 0x7f0b0124;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f0b0125;
    public static final int abc_panel_menu_list_width = 0x7f0b0129;
    public static final int abc_progress_bar_height_material = 0x7f0b012a;
    public static final int abc_search_view_preferred_height = 0x7f0b012b;
    public static final int abc_search_view_preferred_width = 0x7f0b012c;
    public static final int abc_seekbar_track_background_height_material = 0x7f0b012d;
    public static final int abc_seekbar_track_progress_height_material = 0x7f0b012e;
    public static final int abc_text_size_large_material = 0x7f0b0139;
    public static final int abc_text_size_small_material = 0x7f0b013d;
    public static final int abc_text_size_title_material_toolbar = 0x7f0b0004;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0b01da;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0b01db;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0b01dc;

    public static final int newbie_paddingleft2 = 0x7f0b00ce;

    public static final int image_thumbnail_size = 0x7f0b00c4;
    public static final int image_thumbnail_spacing = 0x7f0b00c5;


    public static final int home_btn_margin = 0x7f0b0069;
    public static final int newbie_margintop = 0x7f0b006a;
    public static final int newbie_height = 0x7f0b00ca;
    public static final int newbie_paddingleft = 0x7f0b00cd;
    public static final int newbie_paddingright = 0x7f0b00cf;
    public static final int newbie_textsize = 0x7f0b00d0;
    public static final int newbie_width = 0x7f0b00d1;

    public static final int loading_textsize = 0x7f0b00c9;

    public static final int folder_add_tip_textSize = 0x7f0b00bc;
    /**
     * Names are case-sensitive, and mixed-case parts such as HeightWidth must match the resource
     * name character for character.
     */
    public static final int image_merger_item_HeightWidth = 0x7f0b00c0;
    public static final int image_merger_title_btnWidth = 0x7f0b00c1;

    public static final int endless_padding = 0x7f0b00b0;
    public static final int endless_progress_bar_size = 0x7f0b00b1;
    public static final int endless_text_size = 0x7f0b00b2;
    public static final int editer_textSize = 0x7f0b00ae;
    public static final int share_edit_textSize = 0x7f0b00d7;
    public static final int share_ig_height = 0x7f0b00d8;
    public static final int share_send_width = 0x7f0b00d9;
    public static final int share_title_textSize = 0x7f0b00da;
    public static final int title_text_marginRight = 0x7f0b00e8;

    public static final int download_bar_width = 0x7f0b00ab;
    public static final int download_bar_height = 0x7f0b00aa;
    public static final int download_retry_text_size = 0x7f0b00ac;
    public static final int download_retry_width = 0x7f0b00ad;
    public static final int video_grid_item_number_sp = 0x7f0b00f2;
    public static final int video_grid_item_number_size = 0x7f0b00f1;

    public static final int explore_title_max_width = 0x7f0b00b3;

    public static final int imageview_cover_width = 0x7f0b00c7;
    public static final int imageview_cover_height = 0x7f0b00c6;

    public static final int explore_related_width = 0x7f0b01a1;

    public static final int _12dp = 0x7f0b00f6;

    public static final int main_title_height = 0x7f0b01df;

    public static final int profile_avatar = 0x7f0b01f1;

    public static final int notificaiton_image_height_big = 0x7f0b01e3;
    public static final int notification_action_icon_size = 0x7f0b01e4;
    public static final int notification_action_text_size = 0x7f0b01e5;
    public static final int notification_big_circle_margin = 0x7f0b01e6;
    public static final int notification_large_icon_height = 0x7f0b01e7;
    public static final int notification_large_icon_width = 0x7f0b01e8;
    public static final int notification_right_icon_size = 0x7f0b01e9;
    public static final int notification_small_icon_background_padding = 0x7f0b01ea;
    public static final int notification_small_icon_size_as_large = 0x7f0b01eb;
    public static final int notification_subtext_size = 0x7f0b01ec;
    public static final int notification_top_pad = 0x7f0b01ed;
    public static final int notification_top_pad_large_text = 0x7f0b01ee;

    public static final int abc_disabled_alpha_material_light = 0x7f0b0120;
    public static final int abc_disabled_alpha_material_dark = 0x7f0b011f;
    public static final int abc_floating_window_z = 0x7f0b0127;

    public static final int com_facebook_tooltip_horizontal_padding = 0x7f0b016e;
    public static final int highlight_alpha_material_colored = 0x7f0b01b3;

    public static final int download_tips_textsize = 0x7f0b019e;

    public static final int explore_template_description_size = 0x7f0b01a2;

    public static final int share_thumb_margin = 0x7f0b0067;
    public static final int share_thumb_width = 0x7f0b0068;

    public static final int default_stroke_width = 0x7f0b017c;

    public static final int notification_main_column_padding_top = 0x7f0b007b;


    public static final int _89_85dp = 0x7f0b0106;

    public static final int sns_comments_blank = 0x7f0b00db;
    public static final int sns_swipe_refresh_offset = 0x7f0b00e2;
    public static final int sns_login_width = 0x7f0b00e1;
    public static final int sns_tittle_margin_left = 0x7f0b00e5;
    public static final int sns_title_split_height = 0x7f0b00e4;

    public static final int abc_select_dialog_padding_start_material = 0x7f0b012f;

    /**
     * The three preset sizes are not numbered in the order listed: large is 0x0165, small 0x0167
     * and normal 0x0166. Code that maps a size option to one of these fields must pick by name,
     * not by an offset from the first.
     */
    public static final int com_facebook_profilepictureview_preset_size_large = 0x7f0b0165;
    public static final int com_facebook_profilepictureview_preset_size_small = 0x7f0b0167;
    public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f0b0166;
    public static final int com_facebook_share_button_padding_left = 0x7f0b016a;
    public static final int com_facebook_share_button_compound_drawable_padding = 0x7f0b0168;
    public static final int com_facebook_share_button_padding_right = 0x7f0b016b;
    public static final int com_facebook_share_button_padding_bottom = 0x7f0b0169;
    public static final int com_facebook_share_button_padding_top = 0x7f0b016c;
    public static final int com_facebook_share_button_text_size = 0x7f0b016d;

    public static final int com_facebook_likeview_text_size = 0x7f0b0164;
    public static final int com_facebook_likeview_internal_padding = 0x7f0b0163;
    public static final int com_facebook_likeview_edge_padding = 0x7f0b0162;

    public static final int design_bottom_navigation_shadow_height = 0x7f0b0185;
    public static final int com_facebook_likeboxcountview_text_padding = 0x7f0b0160;
    public static final int com_facebook_likeboxcountview_text_size = 0x7f0b0161;

    public static final int design_bottom_navigation_item_max_width = 0x7f0b0182;

    public static final int com_facebook_auth_dialog_corner_radius_oversized = 0x7f0b0159;
    public static final int com_facebook_likeboxcountview_caret_width = 0x7f0b015f;
    public static final int com_facebook_likeboxcountview_caret_height = 0x7f0b015e;
    public static final int com_facebook_likeboxcountview_border_width = 0x7f0b015d;
    public static final int com_facebook_button_corner_radius = 0x7f0b015a;
    public static final int com_facebook_likeboxcountview_border_radius = 0x7f0b015c;

    public static final int design_bottom_navigation_height = 0x7f0b0181;

    public static final int design_bottom_navigation_active_item_max_width = 0x7f0b017e;
    public static final int design_bottom_navigation_active_text_size = 0x7f0b017f;
    public static final int design_bottom_navigation_text_size = 0x7f0b0186;
    public static final int design_bottom_navigation_item_min_width = 0x7f0b0183;

    public static final int design_snackbar_min_width = 0x7f0b0075;
    public static final int design_bottom_navigation_margin = 0x7f0b0184;
    public static final int design_snackbar_max_width = 0x7f0b0074;
    public static final int default_background_stroke_width = 0x7f0b0179;
    public static final int default_button_size = 0x7f0b017a;

    public static final int design_tab_max_width = 0x7f0b0198;

    public static final int design_snackbar_extra_spacing_horizontal = 0x7f0b0073;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f0b0076;


    /**
     * This is a separate entry from abc_disabled_alpha_material_dark (0x7f0b011f) despite the
     * similar name. Swapping one field for the other changes which resource value is read.
     */
    public static final int disabled_alpha_material_dark = 0x7f0b019c;
    public static final int notification_right_side_padding_top = 0x7f0b0078;


    public static final int post_like_heart_size = 0x7f0b0063;
    public static final int share_dialog_width = 0x7f0b0064;
    public static final int share_edit_height = 0x7f0b0065;
    public static final int share_item_height = 0x7f0b0066;

    public static final int cloudlib_head_progress_width = 0x7f0b009f;
    public static final int cloudlib_head_top_height = 0x7f0b00a0;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f0b011a;

    public static final int abc_dialog_padding_material = 0x7f0b011c;
    public static final int default_round_corners = 0x7f0b017b;
    public static final int abc_text_size_medium_material = 0x7f0b013a;
    public static final int abc_text_size_body_2_material = 0x7f0b0131;
    public static final int abc_text_size_button_material = 0x7f0b0132;
    public static final int abc_text_size_title_material = 0x7f0b013f;

    public static final int abc_text_size_caption_material = 0x7f0b0133;
    public static final int abc_text_size_menu_material = 0x7f0b013c;
    public static final int abc_text_size_subhead_material = 0x7f0b013e;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0b0003;
    public static final int design_snackbar_padding_vertical = 0x7f0b0196;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0b0122;

    public static final int abc_edit_text_inset_top_material = 0x7f0b0126;
    public static final int abc_text_size_headline_material = 0x7f0b0138;

    public static final int dialog_choice_item_height = 0x7f0b019b;
    public static final int disabled_alpha_material_light = 0x7f0b019d;

    public static final int design_navigation_separator_vertical_padding = 0x7f0b0193;

    public static final int design_navigation_icon_padding = 0x7f0b0190;
    public static final int abc_switch_padding = 0x7f0b0079;
    public static final int design_appbar_elevation = 0x7f0b017d;
    public static final int design_bottom_sheet_peek_height_min = 0x7f0b0188;


    public static final int design_fab_elevation = 0x7f0b018a;

    public static final int design_fab_image_size = 0x7f0b018b;
    public static final int com_facebook_auth_dialog_corner_radius = 0x7f0b0158;
    public static final int sns_content_textsize = 0x7f0b01f8;

    public static final int design_fab_border_width = 0x7f0b0189;
    public static final int design_bottom_sheet_modal_elevation = 0x7f0b0187;
    public static final int com_facebook_button_login_corner_radius = 0x7f0b015b;
    public static final int design_fab_size_mini = 0x7f0b018c;
    public static final int design_tab_scrollable_min_width = 0x7f0b0077;

    public static final int sns_comments_title_padding = 0x7f0b00de;
    public static final int explore_template_get_btn_widht = 0x7f0b005b;
    public static final int explore_template_icon_width = 0x7f0b005d;
    public static final int sns_comments_text_size = 0x7f0b00dc;

    public static final int sns_login_icon_padding = 0x7f0b00e0;

    public static final int _16sp = 0x7f0b00fd;
    public static final int abc_action_bar_content_inset_material = 0x7f0b006c;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f0b006d;
    public static final int abc_action_bar_elevation_material = 0x7f0b0107;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f0b0116;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f0b011b;
    public static final int abc_dialog_padding_top_material = 0x7f0b011d;
    public static final int abc_dialog_title_divider_material = 0x7f0b011e;
    public static final int abc_list_item_padding_horizontal_material = 0x7f0b0128;
    public static final int abc_text_size_body_1_material = 0x7f0b0130;
    public static final int abc_text_size_display_1_material = 0x7f0b0134;
    public static final int abc_text_size_display_2_material = 0x7f0b0135;
    public static final int abc_text_size_display_3_material = 0x7f0b0136;
    public static final int abc_text_size_display_4_material = 0x7f0b0137;
    public static final int abc_text_size_menu_header_material = 0x7f0b013b;
    public static final int ad_banner_width = 0x7f0b007e;
    public static final int ad_explore_text = 0x7f0b007f;
    public static final int ad_height = 0x7f0b0080;
    public static final int ad_webview_height = 0x7f0b0081;
    public static final int ad_webview_layout_height = 0x7f0b0082;
    public static final int ad_webview_layout_width = 0x7f0b0083;
    public static final int card_btn_text = 0x7f0b0093;
    public static final int card_desc_text = 0x7f0b0094;
    public static final int card_share_text = 0x7f0b0095;
    public static final int cloudlib_summary_size = 0x7f0b00a1;
    public static final int cloudlib_title_size = 0x7f0b00a2;
    public static final int design_bottom_navigation_elevation = 0x7f0b0180;
    public static final int design_fab_size_normal = 0x7f0b018d;
    public static final int design_fab_translation_z_pressed = 0x7f0b018e;
    public static final int design_navigation_elevation = 0x7f0b018f;
    public static final int design_navigation_icon_size = 0x7f0b0191;
    public static final int design_navigation_max_width = 0x7f0b0070;
    public static final int design_navigation_padding_bottom = 0x7f0b0192;
    public static final int design_snackbar_action_inline_max_width = 0x7f0b0071;
    public static final int design_snackbar_background_corner_radius = 0x7f0b0072;
    public static final int design_snackbar_elevation = 0x7f0b0194;
    public static final int design_snackbar_padding_horizontal = 0x7f0b0195;
    public static final int design_snackbar_text_size = 0x7f0b0197;
    public static final int design_tab_text_size = 0x7f0b0199;
    public static final int design_tab_text_size_2line = 0x7f0b019a;
    public static final int explore_template_get_btn_height = 0x7f0b005a;
    public static final int explore_template_icon_height = 0x7f0b005c;
    /**
     * A number inside a name like this is not what the program uses. The size comes from the
     * resource entry at lookup time, and Android can supply a different value for the same ID
     * under a different device configuration.
     */
    public static final int explore_template_margin_12dp = 0x7f0b005e;
    public static final int explore_template_margin_20dp = 0x7f0b005f;
    public static final int explore_template_margin_8dp = 0x7f0b0060;
    public static final int explore_template_title_size = 0x7f0b0061;
    public static final int feed_ad_native_content_area_left_right_margin = 0x7f0b01a3;
    public static final int feed_ad_native_content_area_top_bottom_margin = 0x7f0b01a4;
    public static final int feed_ad_native_cta_text_height = 0x7f0b01a5;
    public static final int feed_ad_native_cta_text_size = 0x7f0b01a6;
    public static final int feed_ad_native_cta_text_width = 0x7f0b01a7;
    public static final int feed_ad_native_title_height = 0x7f0b01a8;
    public static final int feed_ad_native_title_text_size = 0x7f0b01a9;
    public static final int feed_ad_native_title_width = 0x7f0b01aa;
    public static final int feed_ad_title_op_margin = 0x7f0b01ab;
    public static final int feed_ad_title_text_left_margin = 0x7f0b01ac;
    public static final int feed_ad_title_text_size = 0x7f0b01ad;
    public static final int feed_ad_title_text_top_bottom_margin = 0x7f0b01ae;
    public static final int highlight_alpha_material_dark = 0x7f0b01b4;
    public static final int highlight_alpha_material_light = 0x7f0b01b5;
    public static final int hint_alpha_material_dark = 0x7f0b01b6;
    public static final int hint_alpha_material_light = 0x7f0b01b7;
    public static final int hint_pressed_alpha_material_dark = 0x7f0b01b8;
    public static final int hint_pressed_alpha_material_light = 0x7f0b01b9;
    public static final int newbie_paddingtop = 0x7f0b006b;
    public static final int notification_content_margin_start = 0x7f0b007a;
    public static final int notification_media_narrow_margin = 0x7f0b007c;
    public static final int progressbar_minwidth = 0x7f0b00d2;
    public static final int sns_comments_title_margin = 0x7f0b00dd;
    public static final int sns_content_textsize12 = 0x7f0b01f9;
    public static final int sns_login_icon_margin = 0x7f0b00df;
    /**
     * This is separate from sns_swipe_refresh_offset (0x7f0b00e2), even though its name extends
     * that one, and it has its own entry at 0x01fc.
     */
    public static final int sns_swipe_refresh_offset_drag = 0x7f0b01fc;
    public static final int sns_tag_item_height = 0x7f0b01fd;
    /**
     * This name is close to sns_title_split_height (0x7f0b00e4), but it is a distinct entry
     * (0x7f0b00e6). Callers get one or the other strictly by the exact name they reference.
     */
    public static final int sns_tittle_spilt_height = 0x7f0b00e6;
}
