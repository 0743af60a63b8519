/*
 * Assigns each string resource of the app a fixed int identifier, one public static final int
 * field per resource name, with no methods besides an empty constructor. Text is obtained by
 * handing one of these ints to a platform lookup such as Resources.getString(int) or
 * Context.getString(int); the class itself never holds or returns any text. Fields appear in
 * character-code order of their names, while the values form four separate ascending ranges that
 * interleave through that order, so a name's place in the listing does not predict its number.
 * Every field is a compile-time constant, so javac copies its value into each class that reads it.
 */
package com.gallevio.cloudlib;

/**
 * Every value here shares the top 16 bits 0x7f09. Under the platform's resource ID layout the high
 * byte 0x7f marks the app's own package, the next byte is the resource type that all these fields
 * share, and the low 16 bits are the entry index. For example, 0x7f090043 has entry 0x0043, which
 * is 67, and the whole value is 2131296256 + 67 = 2131296323. With 0x7f as the high byte the sign
 * bit is clear, so each value is a positive int and signed comparison orders them as the hex does.
 * Being constant expressions, they can also serve as case labels in a switch.
 */
public final class R$string
{

    /**
     * Names that start with an uppercase letter come before all lowercase ones because the order
     * follows character codes: 'B' is 0x42 and 'I' is 0x49, both below 'a' at 0x61. Their values
     * are not low for that reason. They hold entries 0x0043 and 0x0044, which continue the range
     * that store_picture_title ends at 0x0042 near the bottom of the listing, and
     * addpic_reselect_tip then picks up at 0x0045.
     */
    public static final int Back_to_homepage_to_experience_more = 0x7f090043;
    public static final int Intl_start_creating = 0x7f090044;
    /**
     * Entries 0x0000 to 0x0009 run in step with the names of these ten abc_ fields, and
     * 0x7f090000, equal to 2131296256, is the smallest value in the class. No value here is 0, the
     * number the platform uses to mean no resource, so a stored 0 can never be mistaken for one of
     * these names. This low range, 0x0000 through 0x0042, resumes later in the listing wherever
     * its names fall alphabetically.
     */
    public static final int abc_action_bar_home_description = 0x7f090000;
    public static final int abc_action_bar_home_description_format = 0x7f090001;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f090002;
    public static final int abc_action_bar_up_description = 0x7f090003;
    public static final int abc_action_menu_overflow_description = 0x7f090004;
    public static final int abc_action_mode_done = 0x7f090005;
    public static final int abc_activity_chooser_view_see_all = 0x7f090006;
    public static final int abc_activitychooserview_choose_application = 0x7f090007;
    public static final int abc_capital_off = 0x7f090008;
    public static final int abc_capital_on = 0x7f090009;
    /**
     * The twelve abc_font_family_ names step out of the low range into the top one, at entries
     * 0x0x02e0 through 0x02eb, or 736 to 747. The top range ends at 0x038d with v8_title and is
     * itself in name order, so app_name (0x02ed) and appbar_scrolling_view_behavior (0x02ef)
     * continue it a few names later. Arithmetic on IDs fails at such a jump:
     * abc_font_family_title_material plus one is 0x7f0902ec, not abc_search_hint.
     */
    public static final int abc_font_family_body_1_material = 0x7f0902e0;
    public static final int abc_font_family_body_2_material = 0x7f0902e1;
    public static final int abc_font_family_button_material = 0x7f0902e2;
    public static final int abc_font_family_caption_material = 0x7f0902e3;
    public static final int abc_font_family_display_1_material = 0x7f0902e4;
    public static final int abc_font_family_display_2_material = 0x7f0902e5;
    public static final int abc_font_family_display_3_material = 0x7f0902e6;
    public static final int abc_font_family_display_4_material = 0x7f0902e7;
    public static final int abc_font_family_headline_material = 0x7f0902e8;
    public static final int abc_font_family_menu_material = 0x7f0902e9;
    public static final int abc_font_family_subhead_material = 0x7f0902ea;
    public static final int abc_font_family_title_material = 0x7f0902eb;
    /**
     * abc_search_hint resumes the low range at 0x000a, one past abc_capital_on at 0x0009, and the
     * run stays unbroken through accept at 0x0013. The nine search, share and toolbar abc_ names
     * take 0x000a to 0x0012. The font-family block above uses no low entries, which is why the
     * count picks up exactly where it stopped.
     */
    public static final int abc_search_hint = 0x7f09000a;
    public static final int abc_searchview_description_clear = 0x7f09000b;
    public static final int abc_searchview_description_query = 0x7f09000c;
    public static final int abc_searchview_description_search = 0x7f09000d;
    public static final int abc_searchview_description_submit = 0x7f09000e;
    public static final int abc_searchview_description_voice = 0x7f09000f;
    public static final int abc_shareactionprovider_share_with = 0x7f090010;
    public static final int abc_shareactionprovider_share_with_application = 0x7f090011;
    public static final int abc_toolbar_collapse_description = 0x7f090012;
    /**
     * accept ends this stretch of the low range at 0x0013, or 19. The next low value, 0x0014,
     * appears much later with the names that begin with com_, because the low range follows the
     * same name order as the listing.
     */
    public static final int accept = 0x7f090013;
    /**
     * From here the middle range takes over, spanning 0x0043 to 0x02a3, and its values increase
     * along the listing. Examples are adjust_brightness through adjust_sturation at 0x0046 to
     * 0x0049 and al_clean_dialog_btn_continue at 0x004a.
     */
    public static final int addpic_reselect_tip = 0x7f090045;
    public static final int adjust_brightness = 0x7f090046;
    public static final int adjust_contrast = 0x7f090047;
    public static final int adjust_hue = 0x7f090048;
    public static final int adjust_sturation = 0x7f090049;
    public static final int al_clean_dialog_btn_continue = 0x7f09004a;
    /**
     * app_id (0x7f09004b) and app_salt (0x7f09004c) are resource identifiers like every other
     * field, not the strings they name. The text behind them is reached only by a resource lookup,
     * and nothing in this class reads or checks it. app_name between them belongs to the top range
     * at 0x02ed, so the middle range steps straight from 0x004b to 0x004c across it.
     */
    public static final int app_id = 0x7f09004b;
    public static final int app_name = 0x7f0902ed;
    public static final int app_salt = 0x7f09004c;
    /**
     * appbar_scrolling_view_behavior at 0x02ef continues the top range right after app_name's
     * 0x02ed. base_cancel, the next field in the listing, returns to the middle range at 0x004e,
     * so values from different ranges sit side by side throughout the class.
     */
    public static final int appbar_scrolling_view_behavior = 0x7f0902ef;
    /**
     * The thirteen base_ names take 0x004e through 0x005a without a break. As a worked value,
     * base_ok is 0x7f090059, which is 2131296256 + 89 = 2131296345, and base_setting, the last of
     * the group, has entry 0x005a, or 90.
     */
    public static final int base_cancel = 0x7f09004e;
    public static final int base_clear = 0x7f09004f;
    public static final int base_connect_failed = 0x7f090050;
    public static final int base_done = 0x7f090051;
    public static final int base_download_cancel = 0x7f090052;
    public static final int base_download_failed = 0x7f090053;
    public static final int base_download_retry = 0x7f090054;
    public static final int base_download_text = 0x7f090055;
    public static final int base_install = 0x7f090056;
    public static final int base_network_unavailable = 0x7f090057;
    public static final int base_no_network_connection_toast = 0x7f090058;
    public static final int base_ok = 0x7f090059;
    public static final int base_setting = 0x7f09005a;
    /**
     * beauty keeps the middle range going at 0x005b, but the five beauty_*_title names beneath it
     * take 0x02f0 through 0x02f4 in the top range. A shared prefix does not keep names in one
     * range, so a group cannot be located from the value of its first member.
     */
    public static final int beauty = 0x7f09005b;
    public static final int beauty_glossy_title = 0x7f0902f0;
    public static final int beauty_light_title = 0x7f0902f1;
    public static final int beauty_natural_title = 0x7f0902f2;
    public static final int beauty_rosy_gold_title = 0x7f0902f3;
    public static final int beauty_rosy_title = 0x7f0902f4;
    /**
     * The eighteen block_ names fill 0x005e through 0x006f, which is 94 to 111, in name order.
     * block_popup_description1 to block_popup_description4 take 0x0061 to 0x0064 in suffix order,
     * because single digits sort the same way as the numbers they show.
     */
    public static final int block_list_name = 0x7f09005e;
    public static final int block_list_unblock = 0x7f09005f;
    public static final int block_popup_block = 0x7f090060;
    public static final int block_popup_description1 = 0x7f090061;
    public static final int block_popup_description2 = 0x7f090062;
    public static final int block_popup_description3 = 0x7f090063;
    public static final int block_popup_description4 = 0x7f090064;
    public static final int block_popup_report = 0x7f090065;
    public static final int block_popup_title1 = 0x7f090066;
    public static final int block_popup_title2 = 0x7f090067;
    public static final int block_profile_block = 0x7f090068;
    public static final int block_profile_unblock = 0x7f090069;
    public static final int block_status_blocked = 0x7f09006a;
    public static final int block_toast_blockfailed = 0x7f09006b;
    public static final int block_toast_failed = 0x7f09006c;
    public static final int block_toast_failed2 = 0x7f09006d;
    public static final int block_toast_limit = 0x7f09006e;
    public static final int block_toast_unblockfailed = 0x7f09006f;
    /**
     * bottom_sheet_behavior (0x02f5) directly follows the last beauty title (0x02f4) in the top
     * range, even though eighteen middle-range names separate them in the listing.
     */
    public static final int bottom_sheet_behavior = 0x7f0902f5;
    /**
     * bw1_title to bw8_title hold 0x02f6 through 0x02fd, one entry per digit. With single digits,
     * name order and the numeric order of the suffix agree. They part ways for the s0 to s12
     * titles further down, where two-digit suffixes appear.
     */
    public static final int bw1_title = 0x7f0902f6;
    public static final int bw2_title = 0x7f0902f7;
    public static final int bw3_title = 0x7f0902f8;
    public static final int bw4_title = 0x7f0902f9;
    public static final int bw5_title = 0x7f0902fa;
    public static final int bw6_title = 0x7f0902fb;
    public static final int bw7_title = 0x7f0902fc;
    public static final int bw8_title = 0x7f0902fd;
    /**
     * challenge_details (0x0071) and character_counter_pattern (0x02ff) are neighbours in the
     * listing but 0x028e, or 654, entries apart. The first sits in the middle range, and the
     * second sits in the top range right after bw8_title's 0x02fd.
     */
    public static final int challenge_details = 0x7f090071;
    public static final int character_counter_pattern = 0x7f0902ff;
    /**
     * The cloud_ names form the longest unbroken stretch, with 243 names from
     * cloud_account_forbidden at 0x0072 to cloud_yes at 0x0164. Since 0x0164 - 0x0072 + 1 = 243,
     * each name takes exactly one entry and no value inside the group is skipped.
     */
    public static final int cloud_account_forbidden = 0x7f090072;
    public static final int cloud_account_forbidden_dialog = 0x7f090073;
    public static final int cloud_account_manager_title = 0x7f090074;
    public static final int cloud_account_suspended = 0x7f090075;
    public static final int cloud_an_error_occurred = 0x7f090076;
    public static final int cloud_audit_failed = 0x7f090077;
    public static final int cloud_author_failed = 0x7f090078;
    public static final int cloud_build_your_following = 0x7f090079;
    public static final int cloud_cancel = 0x7f09007a;
    public static final int cloud_check_post = 0x7f09007b;
    public static final int cloud_click_follow_failed = 0x7f09007c;
    public static final int cloud_click_unfollow_failed = 0x7f09007d;
    public static final int cloud_comments_add_hint = 0x7f09007e;
    public static final int cloud_comments_delete_message = 0x7f09007f;
    public static final int cloud_comments_delete_message_multiple = 0x7f090080;
    public static final int cloud_comments_postfailed_message = 0x7f090081;
    public static final int cloud_comments_postfailed_retry = 0x7f090082;
    public static final int cloud_comments_tittle = 0x7f090083;
    public static final int cloud_comments_too_long = 0x7f090084;
    public static final int cloud_comments_view_all = 0x7f090085;
    public static final int cloud_common_load_failed = 0x7f090086;
    /**
     * Field names are matched character for character, so code must refer to
     * cloud_confrim_upload_all exactly as written here. Renaming a field breaks every reference
     * that still uses the old spelling.
     */
    public static final int cloud_confrim_upload_all = 0x7f090087;
    public static final int cloud_connect_fb_btn = 0x7f090088;
    public static final int cloud_connect_fb_prompt = 0x7f090089;
    public static final int cloud_delete = 0x7f09008a;
    public static final int cloud_dropbox = 0x7f09008b;
    public static final int cloud_edit_avatar_capture = 0x7f09008c;
    public static final int cloud_edit_avatar_gallery = 0x7f09008d;
    public static final int cloud_edit_avatar_title = 0x7f09008e;
    public static final int cloud_edit_profile = 0x7f09008f;
    public static final int cloud_explore_create_by = 0x7f090090;
    public static final int cloud_explore_facebook_login = 0x7f090091;
    public static final int cloud_explore_feature_title = 0x7f090092;
    public static final int cloud_explore_feature_title_summary = 0x7f090093;
    public static final int cloud_explore_more = 0x7f090094;
    public static final int cloud_explore_no_more = 0x7f090095;
    public static final int cloud_explore_no_network = 0x7f090096;
    public static final int cloud_explore_popular_now = 0x7f090097;
    public static final int cloud_explore_top_user = 0x7f090098;
    public static final int cloud_explore_trending_tags = 0x7f090099;
    public static final int cloud_face_pk_title = 0x7f09009a;
    public static final int cloud_face_tab_faces = 0x7f09009b;
    public static final int cloud_face_tab_pk = 0x7f09009c;
    public static final int cloud_face_tab_rank = 0x7f09009d;
    public static final int cloud_facebook = 0x7f09009e;
    public static final int cloud_facebook_album = 0x7f09009f;
    public static final int cloud_facebook_friendship = 0x7f0900a0;
    public static final int cloud_facebook_login = 0x7f0900a1;
    public static final int cloud_fb_friendssearch = 0x7f0900a2;
    public static final int cloud_feed_delete_failed = 0x7f0900a3;
    public static final int cloud_feed_delete_progressing = 0x7f0900a4;
    public static final int cloud_feed_delete_success = 0x7f0900a5;
    public static final int cloud_feed_like_failed = 0x7f0900a6;
    public static final int cloud_feed_refresh_failed = 0x7f0900a7;
    public static final int cloud_feed_tip = 0x7f0900a8;
    public static final int cloud_feed_tip_content = 0x7f0900a9;
    public static final int cloud_feed_tip_tittle = 0x7f0900aa;
    public static final int cloud_feed_unlike_failed = 0x7f0900ab;
    public static final int cloud_find_friend_from_fb = 0x7f0900ac;
    public static final int cloud_flickr = 0x7f0900ad;
    public static final int cloud_flickr_life = 0x7f0900ae;
    public static final int cloud_flickr_login = 0x7f0900af;
    public static final int cloud_follow = 0x7f0900b0;
    public static final int cloud_follow_suggested = 0x7f0900b1;
    public static final int cloud_follow_your_friends = 0x7f0900b2;
    public static final int cloud_followed = 0x7f0900b3;
    public static final int cloud_followers = 0x7f0900b4;
    public static final int cloud_following = 0x7f0900b5;
    public static final int cloud_found_friend_prompt = 0x7f0900b6;
    public static final int cloud_friends_albums = 0x7f0900b7;
    public static final int cloud_gen_author_req = 0x7f0900b8;
    public static final int cloud_gender_required = 0x7f0900b9;
    public static final int cloud_get_now = 0x7f0900ba;
    public static final int cloud_get_photolist_error = 0x7f0900bb;
    public static final int cloud_google = 0x7f0900bc;
    public static final int cloud_google_searchtip = 0x7f0900bd;
    public static final int cloud_got_template = 0x7f0900be;
    public static final int cloud_guess_female_you_like = 0x7f0900bf;
    public static final int cloud_guess_male_you_like = 0x7f0900c0;
    public static final int cloud_hashtag_clear_history = 0x7f0900c1;
    public static final int cloud_history = 0x7f0900c2;
    public static final int cloud_instagram = 0x7f0900c3;
    public static final int cloud_instagram_album = 0x7f0900c4;
    public static final int cloud_instagram_friendship = 0x7f0900c5;
    public static final int cloud_invite_fb_friend = 0x7f0900c6;
    public static final int cloud_invite_fb_friends = 0x7f0900c7;
    /**
     * cloud_like (0x00c8) directly precedes cloud_liked (0x00c9) because a string sorts before any
     * longer string it is a prefix of. The same rule puts cloud_follow at 0x00b0 ahead of
     * cloud_followed at 0x00b3. cloud_follow_suggested and cloud_follow_your_friends fall between
     * them because '_' (0x5f) sorts before 'e' (0x65).
     */
    public static final int cloud_like = 0x7f0900c8;
    public static final int cloud_liked = 0x7f0900c9;
    public static final int cloud_load_post_failed = 0x7f0900ca;
    public static final int cloud_load_user_info = 0x7f0900cb;
    public static final int cloud_load_users_failed = 0x7f0900cc;
    public static final int cloud_loading = 0x7f0900cd;
    public static final int cloud_login_desc = 0x7f0900ce;
    public static final int cloud_login_ins = 0x7f0900cf;
    public static final int cloud_login_no = 0x7f0900d0;
    public static final int cloud_login_social = 0x7f0900d1;
    public static final int cloud_login_social_dese = 0x7f0900d2;
    public static final int cloud_login_title = 0x7f0900d3;
    public static final int cloud_login_uppercase = 0x7f0900d4;
    public static final int cloud_login_yes = 0x7f0900d5;
    public static final int cloud_may_like = 0x7f0900d6;
    public static final int cloud_menu_done = 0x7f0900d7;
    public static final int cloud_menu_next = 0x7f0900d8;
    public static final int cloud_more = 0x7f0900d9;
    public static final int cloud_my_friends = 0x7f0900da;
    public static final int cloud_my_info = 0x7f0900db;
    public static final int cloud_new_update_content = 0x7f0900dc;
    public static final int cloud_no = 0x7f0900dd;
    public static final int cloud_no_account_found = 0x7f0900de;
    public static final int cloud_no_fb_friend = 0x7f0900df;
    public static final int cloud_no_friend_photos = 0x7f0900e0;
    public static final int cloud_no_hash_tag_found = 0x7f0900e1;
    public static final int cloud_no_more_photos = 0x7f0900e2;
    public static final int cloud_no_more_posts = 0x7f0900e3;
    public static final int cloud_no_more_templates = 0x7f0900e4;
    public static final int cloud_no_photos = 0x7f0900e5;
    public static final int cloud_no_post_yet = 0x7f0900e6;
    public static final int cloud_no_sd_card = 0x7f0900e7;
    public static final int cloud_not_exist_account = 0x7f0900e8;
    public static final int cloud_not_match_fit = 0x7f0900e9;
    public static final int cloud_notification_prompt = 0x7f0900ea;
    public static final int cloud_notification_prompts = 0x7f0900eb;
    public static final int cloud_notification_refresh_failed = 0x7f0900ec;
    public static final int cloud_notification_tip = 0x7f0900ed;
    public static final int cloud_p_policy = 0x7f0900ee;
    public static final int cloud_parent_folder = 0x7f0900ef;
    public static final int cloud_photos_of = 0x7f0900f0;
    public static final int cloud_photos_uploads = 0x7f0900f1;
    public static final int cloud_photos_you = 0x7f0900f2;
    public static final int cloud_pick_photos = 0x7f0900f3;
    public static final int cloud_post_delete_message = 0x7f0900f4;
    public static final int cloud_post_failed = 0x7f0900f5;
    public static final int cloud_post_successful = 0x7f0900f6;
    public static final int cloud_posts = 0x7f0900f7;
    public static final int cloud_prompt_need_login = 0x7f0900f8;
    public static final int cloud_prompt_no_post = 0x7f0900f9;
    public static final int cloud_prompt_no_private_post = 0x7f0900fa;
    public static final int cloud_prompt_no_public_post = 0x7f0900fb;
    public static final int cloud_prompt_no_users = 0x7f0900fc;
    public static final int cloud_recent_posts = 0x7f0900fd;
    public static final int cloud_reconnect = 0x7f0900fe;
    public static final int cloud_refresh_followers_failed = 0x7f0900ff;
    public static final int cloud_refresh_following_failed = 0x7f090100;
    public static final int cloud_related_topics = 0x7f090101;
    public static final int cloud_remove_failed_photo = 0x7f090102;
    public static final int cloud_report = 0x7f090103;
    public static final int cloud_report_failed = 0x7f090104;
    public static final int cloud_report_finished_message = 0x7f090105;
    public static final int cloud_report_finished_title = 0x7f090106;
    public static final int cloud_report_message = 0x7f090107;
    public static final int cloud_report_title = 0x7f090108;
    public static final int cloud_requested = 0x7f090109;
    public static final int cloud_save_to_gallery = 0x7f09010a;
    public static final int cloud_search_hint = 0x7f09010b;
    public static final int cloud_search_input_prompt = 0x7f09010c;
    public static final int cloud_search_prompt = 0x7f09010d;
    public static final int cloud_see_all = 0x7f09010e;
    public static final int cloud_select_one_prompt = 0x7f09010f;
    /**
     * cloud_send sits at entry 0x0110, which is 272, so its full value is 2131296256 + 272 =
     * 2131296528. cloud_send_to and cloud_sendto_instagram follow at 0x0111 and 0x0112, again
     * because '_' sorts before 't'.
     */
    public static final int cloud_send = 0x7f090110;
    public static final int cloud_send_to = 0x7f090111;
    public static final int cloud_sendto_instagram = 0x7f090112;
    public static final int cloud_sendto_messenger = 0x7f090113;
    public static final int cloud_server_error_exception = 0x7f090114;
    public static final int cloud_set_as_avatar = 0x7f090115;
    public static final int cloud_setting_logout_prompt = 0x7f090116;
    public static final int cloud_setting_menu_find_facebook_friends = 0x7f090117;
    public static final int cloud_setting_menu_title_account = 0x7f090118;
    public static final int cloud_setting_menu_title_follow_people = 0x7f090119;
    public static final int cloud_settings_confirm_dialog_mesasge = 0x7f09011a;
    public static final int cloud_share_email = 0x7f09011b;
    public static final int cloud_share_instagram = 0x7f09011c;
    public static final int cloud_share_manager = 0x7f09011d;
    public static final int cloud_share_others = 0x7f09011e;
    public static final int cloud_share_pg_to_friends = 0x7f09011f;
    public static final int cloud_share_private = 0x7f090120;
    public static final int cloud_share_public = 0x7f090121;
    public static final int cloud_share_set_as = 0x7f090122;
    public static final int cloud_share_uppercase = 0x7f090123;
    public static final int cloud_sns_gender = 0x7f090124;
    public static final int cloud_sns_most_recent = 0x7f090125;
    public static final int cloud_sns_network_exception = 0x7f090126;
    public static final int cloud_sns_push_comment = 0x7f090127;
    public static final int cloud_sns_push_follow = 0x7f090128;
    public static final int cloud_sns_push_like = 0x7f090129;
    public static final int cloud_sns_push_mention = 0x7f09012a;
    public static final int cloud_sns_push_message = 0x7f09012b;
    /**
     * The five cloud_sns_time_ names take 0x012c through 0x0130 in alphabetical order of their
     * unit words (day, hour, minute, second, week), not in order of duration. Any mapping from a
     * time unit to its name must therefore pick each field by name rather than by offset.
     */
    public static final int cloud_sns_time_day = 0x7f09012c;
    public static final int cloud_sns_time_hour = 0x7f09012d;
    public static final int cloud_sns_time_minute = 0x7f09012e;
    public static final int cloud_sns_time_second = 0x7f09012f;
    public static final int cloud_sns_time_week = 0x7f090130;
    public static final int cloud_sns_top_posts = 0x7f090131;
    public static final int cloud_social = 0x7f090132;
    public static final int cloud_start_a_work = 0x7f090133;
    public static final int cloud_suggest_header_text = 0x7f090134;
    public static final int cloud_suggest_title = 0x7f090135;
    public static final int cloud_supass = 0x7f090136;
    public static final int cloud_supplies = 0x7f090137;
    public static final int cloud_suspended = 0x7f090138;
    public static final int cloud_tag_hot = 0x7f090139;
    public static final int cloud_template_add_favourite = 0x7f09013a;
    public static final int cloud_template_add_favourite_new = 0x7f09013b;
    public static final int cloud_template_city = 0x7f09013c;
    public static final int cloud_template_country = 0x7f09013d;
    public static final int cloud_template_download = 0x7f09013e;
    public static final int cloud_template_downloaded = 0x7f09013f;
    public static final int cloud_template_downloading = 0x7f090140;
    public static final int cloud_template_favourite_tab = 0x7f090141;
    public static final int cloud_template_get_more = 0x7f090142;
    public static final int cloud_template_like = 0x7f090143;
    public static final int cloud_template_load_error = 0x7f090144;
    public static final int cloud_template_local_tab = 0x7f090145;
    public static final int cloud_template_newstuff_content = 0x7f090146;
    public static final int cloud_template_newstuff_title = 0x7f090147;
    public static final int cloud_template_no_favourite = 0x7f090148;
    public static final int cloud_template_no_favourite_new = 0x7f090149;
    public static final int cloud_template_no_network = 0x7f09014a;
    public static final int cloud_template_province = 0x7f09014b;
    public static final int cloud_template_unlike = 0x7f09014c;
    public static final int cloud_time_wrong = 0x7f09014d;
    public static final int cloud_title_friend_albums = 0x7f09014e;
    public static final int cloud_topic_load_error = 0x7f09014f;
    public static final int cloud_topic_popular_load_error = 0x7f090150;
    public static final int cloud_twitter = 0x7f090151;
    public static final int cloud_unknown_error = 0x7f090152;
    public static final int cloud_upload_failed = 0x7f090153;
    public static final int cloud_upload_file_waiting = 0x7f090154;
    public static final int cloud_upload_files_waiting = 0x7f090155;
    public static final int cloud_upload_status = 0x7f090156;
    public static final int cloud_upload_tasks_count = 0x7f090157;
    public static final int cloud_upload_tasks_finish = 0x7f090158;
    public static final int cloud_upload_waiting = 0x7f090159;
    public static final int cloud_uploading = 0x7f09015a;
    public static final int cloud_user_private = 0x7f09015b;
    public static final int cloud_userinfo_required = 0x7f09015c;
    public static final int cloud_username = 0x7f09015d;
    public static final int cloud_username_invalid = 0x7f09015e;
    public static final int cloud_username_required = 0x7f09015f;
    public static final int cloud_username_token = 0x7f090160;
    public static final int cloud_username_too_long = 0x7f090161;
    public static final int cloud_view = 0x7f090162;
    public static final int cloud_watch_video = 0x7f090163;
    /**
     * cloud_yes closes the cloud_ group at 0x0164, and cm_dialog_cancel continues at 0x0165, so
     * the middle range runs straight across the prefix change. cm_dialog_confim and
     * cm_dialog_content follow at 0x0166 and 0x0167.
     */
    public static final int cloud_yes = 0x7f090164;
    public static final int cm_dialog_cancel = 0x7f090165;
    public static final int cm_dialog_confim = 0x7f090166;
    public static final int cm_dialog_content = 0x7f090167;
    /**
     * The eleven cmc_ names occupy 0x0168 through 0x0172. The four cmc_xmas_ names are the last
     * four, at 0x016f to 0x0172, with promodialog_after ahead of promodialog_first because 'a'
     * sorts before 'f'.
     */
    public static final int cmc_activation = 0x7f090168;
    public static final int cmc_dont_popup = 0x7f090169;
    public static final int cmc_function_privacy_caution = 0x7f09016a;
    public static final int cmc_settings_news = 0x7f09016b;
    public static final int cmc_settings_news_desmsg = 0x7f09016c;
    public static final int cmc_settings_pgcontent = 0x7f09016d;
    public static final int cmc_settings_pgcontent_msg = 0x7f09016e;
    public static final int cmc_xmas_card = 0x7f09016f;
    public static final int cmc_xmas_collectedall = 0x7f090170;
    public static final int cmc_xmas_promodialog_after = 0x7f090171;
    public static final int cmc_xmas_promodialog_first = 0x7f090172;
    /**
     * The values fall back to the low range here. This run picks up at 0x0014, one past accept's
     * 0x0013, and climbs to 0x0024 at the share button text name, so 17 names take 17 entries.
     */
    public static final int com_facebook_device_auth_instructions = 0x7f090014;
    public static final int com_facebook_image_download_unknown_error = 0x7f090015;
    public static final int com_facebook_internet_permission_error_message = 0x7f090016;
    public static final int com_facebook_internet_permission_error_title = 0x7f090017;
    public static final int com_facebook_like_button_liked = 0x7f090018;
    public static final int com_facebook_like_button_not_liked = 0x7f090019;
    public static final int com_facebook_loading = 0x7f09001a;
    public static final int com_facebook_loginview_cancel_action = 0x7f09001b;
    public static final int com_facebook_loginview_log_in_button = 0x7f09001c;
    public static final int com_facebook_loginview_log_in_button_continue = 0x7f09001d;
    public static final int com_facebook_loginview_log_in_button_long = 0x7f09001e;
    public static final int com_facebook_loginview_log_out_action = 0x7f09001f;
    public static final int com_facebook_loginview_log_out_button = 0x7f090020;
    public static final int com_facebook_loginview_logged_in_as = 0x7f090021;
    public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f090022;
    public static final int com_facebook_send_button_text = 0x7f090023;
    public static final int com_facebook_share_button_text = 0x7f090024;
    /**
     * These eight smart_ names move to the top range at 0x0301 through 0x0308, after
     * character_counter_pattern's 0x02ff. The next name in the listing drops back to the low
     * range.
     */
    public static final int com_facebook_smart_device_instructions_0 = 0x7f090301;
    public static final int com_facebook_smart_device_instructions_1 = 0x7f090302;
    public static final int com_facebook_smart_device_instructions_2 = 0x7f090303;
    public static final int com_facebook_smart_device_instructions_3 = 0x7f090304;
    public static final int com_facebook_smart_device_instructions_or = 0x7f090305;
    public static final int com_facebook_smart_login_confirmation_cancel = 0x7f090306;
    public static final int com_facebook_smart_login_confirmation_continue_as = 0x7f090307;
    public static final int com_facebook_smart_login_confirmation_title = 0x7f090308;
    /**
     * The tooltip name resumes the low range at 0x0025, directly after the share button text's
     * 0x0024. The eight top-range entries listed between them do not affect the count.
     */
    public static final int com_facebook_tooltip_default = 0x7f090025;
    /**
     * The seventeen common_ names use 0x0026 through 0x0036. create_calendar_message and
     * create_calendar_title then take 0x0037 and 0x0038, and the low range keeps going through the
     * debug_menu_ names at 0x0039 to 0x003c and decline at 0x003d.
     */
    public static final int common_google_play_services_enable_button = 0x7f090026;
    public static final int common_google_play_services_enable_text = 0x7f090027;
    public static final int common_google_play_services_enable_title = 0x7f090028;
    public static final int common_google_play_services_install_button = 0x7f090029;
    public static final int common_google_play_services_install_text = 0x7f09002a;
    public static final int common_google_play_services_install_title = 0x7f09002b;
    public static final int common_google_play_services_notification_ticker = 0x7f09002c;
    public static final int common_google_play_services_unknown_issue = 0x7f09002d;
    public static final int common_google_play_services_unsupported_text = 0x7f09002e;
    public static final int common_google_play_services_update_button = 0x7f09002f;
    public static final int common_google_play_services_update_text = 0x7f090030;
    public static final int common_google_play_services_update_title = 0x7f090031;
    public static final int common_google_play_services_updating_text = 0x7f090032;
    public static final int common_google_play_services_wear_update_text = 0x7f090033;
    public static final int common_open_on_phone = 0x7f090034;
    public static final int common_signin_button_text = 0x7f090035;
    public static final int common_signin_button_text_long = 0x7f090036;
    public static final int create_calendar_message = 0x7f090037;
    public static final int create_calendar_title = 0x7f090038;
    /**
     * With cta_check the middle range resumes at 0x0174, and the nine cta_ names run to 0x017c.
     * discover_their_stories (0x017d) and the dl_update_ pair (0x017e, 0x017f) follow on.
     */
    public static final int cta_check = 0x7f090174;
    public static final int cta_detail = 0x7f090175;
    public static final int cta_discover = 0x7f090176;
    public static final int cta_downloadsticker = 0x7f090177;
    public static final int cta_goon = 0x7f090178;
    public static final int cta_playagain = 0x7f090179;
    public static final int cta_ratephotogrid = 0x7f09017a;
    public static final int cta_spin = 0x7f09017b;
    public static final int cta_startplay = 0x7f09017c;
    public static final int debug_menu_ad_information = 0x7f090039;
    public static final int debug_menu_creative_preview = 0x7f09003a;
    public static final int debug_menu_title = 0x7f09003b;
    public static final int debug_menu_troubleshooting = 0x7f09003c;
    public static final int decline = 0x7f09003d;
    public static final int discover_their_stories = 0x7f09017d;
    public static final int dl_update_btn = 0x7f09017e;
    public static final int dl_update_title = 0x7f09017f;
    /**
     * download_free is 0x0181, but download_saved and download_saved_failed after it belong to a
     * third range, 0x02ae to 0x02cf, which also follows name order. en_txt_like then returns to
     * the middle range at 0x0182. A name's value therefore cannot be inferred from its neighbours,
     * only read from its own field.
     */
    public static final int download_free = 0x7f090181;
    public static final int download_saved = 0x7f0902ae;
    public static final int download_saved_failed = 0x7f0902af;
    public static final int en_txt_like = 0x7f090182;
    public static final int en_txt_out = 0x7f090183;
    public static final int explore_page_description = 0x7f090184;
    public static final int explore_page_title = 0x7f090185;
    public static final int explore_template_title = 0x7f090186;
    public static final int facebook_login = 0x7f090187;
    public static final int facepk_choose_from_gallery = 0x7f090188;
    public static final int facepk_no_login_tips = 0x7f090189;
    public static final int facepk_no_more_selfies = 0x7f09018a;
    public static final int facepk_no_selfie_tips = 0x7f09018b;
    public static final int facepk_select_selfie = 0x7f09018c;
    public static final int facepk_upload_profile = 0x7f09018d;
    public static final int feed_close = 0x7f09018e;
    public static final int feed_page_description_more = 0x7f09018f;
    /**
     * feedback_message and feedback_title, at 0x02b1 and 0x02b2, continue the third range after
     * download_saved_failed's 0x02af. Its later members are open_your_mouth at 0x02b5, rate_it_now
     * at 0x02bc, send_feedback at 0x02c4 and sticker_guide at 0x02cf.
     */
    public static final int feedback_message = 0x7f0902b1;
    public static final int feedback_title = 0x7f0902b2;
    public static final int file_error_format = 0x7f090190;
    public static final int filter_find_beauty_from_here = 0x7f090191;
    /**
     * filter_more_button alone jumps to 0x030d in the top range, between the smart_ entries ending
     * at 0x0308 and h1_title at 0x0310. The filter_ names around it keep middle-range values:
     * 0x0191 before it, and 0x0192 to 0x0195 after it.
     */
    public static final int filter_more_button = 0x7f09030d;
    public static final int filter_promotion_create = 0x7f090192;
    public static final int filter_promotion_describe = 0x7f090193;
    public static final int filter_use_beauty = 0x7f090194;
    public static final int filter_use_beauty_by_face_detect = 0x7f090195;
    /**
     * The eight names from follow through following take 0x0196 to 0x019d. follow sorts first
     * because it is a prefix of all the others. follow_page_follow_all_button comes before
     * following because '_' sorts before 'i'.
     */
    public static final int follow = 0x7f090196;
    public static final int follow_max_check = 0x7f090197;
    public static final int follow_max_ok = 0x7f090198;
    public static final int follow_max_sub = 0x7f090199;
    public static final int follow_max_title = 0x7f09019a;
    public static final int follow_more_people = 0x7f09019b;
    public static final int follow_page_follow_all_button = 0x7f09019c;
    public static final int following = 0x7f09019d;
    public static final int get_word = 0x7f09019e;
    /**
     * The two long getting_fun_ names differ only by the _cta ending and take 0x019f and 0x01a0.
     * The entry follows a name's position in the order, not its length.
     */
    public static final int getting_fun_and_rewards_in_the_best_live_broadcast_app = 0x7f09019f;
    public static final int getting_fun_and_rewards_in_the_best_live_broadcast_app_cta = 0x7f0901a0;
    public static final int go_experience_our_happy_social_community = 0x7f0901a1;
    public static final int google_driver_not_support = 0x7f0901a2;
    /**
     * h1_title to h8_title take 0x0310 to 0x0317 in the top range, and the iconfont_ names
     * continue from 0x0318 without a gap.
     */
    public static final int h1_title = 0x7f090310;
    public static final int h2_title = 0x7f090311;
    public static final int h3_title = 0x7f090312;
    public static final int h4_title = 0x7f090313;
    public static final int h5_title = 0x7f090314;
    public static final int h6_title = 0x7f090315;
    public static final int h7_title = 0x7f090316;
    public static final int h8_title = 0x7f090317;
    /**
     * The 55 iconfont_ names fill 0x0318 through 0x034e, and 0x034e - 0x0318 + 1 = 55, so the
     * stretch has no holes. iconfont_like, iconfont_like_solid and iconfont_like_stroke run from
     * 0x0332 to 0x0334, with the shortest of the shared prefix sorting first.
     */
    public static final int iconfont_add_friends = 0x7f090318;
    public static final int iconfont_back = 0x7f090319;
    public static final int iconfont_cancel_s = 0x7f09031a;
    public static final int iconfont_charge_master = 0x7f09031b;
    public static final int iconfont_comment_soild = 0x7f09031c;
    public static final int iconfont_comment_stroke = 0x7f09031d;
    public static final int iconfont_dislike = 0x7f09031e;
    public static final int iconfont_download = 0x7f09031f;
    public static final int iconfont_facebook = 0x7f090320;
    public static final int iconfont_facebook_login = 0x7f090321;
    public static final int iconfont_feature = 0x7f090322;
    public static final int iconfont_feed = 0x7f090323;
    public static final int iconfont_filmstrip = 0x7f090324;
    public static final int iconfont_finger = 0x7f090325;
    public static final int iconfont_frame = 0x7f090326;
    public static final int iconfont_frame_solid = 0x7f090327;
    public static final int iconfont_free_crop = 0x7f090328;
    public static final int iconfont_gift_ad = 0x7f090329;
    public static final int iconfont_gift_s = 0x7f09032a;
    public static final int iconfont_google_plus = 0x7f09032b;
    public static final int iconfont_google_plus_logo_stroke = 0x7f09032c;
    public static final int iconfont_grid = 0x7f09032d;
    public static final int iconfont_home = 0x7f09032e;
    public static final int iconfont_instagram = 0x7f09032f;
    public static final int iconfont_instagram_logo_stroke = 0x7f090330;
    public static final int iconfont_instant_share = 0x7f090331;
    public static final int iconfont_like = 0x7f090332;
    public static final int iconfont_like_solid = 0x7f090333;
    public static final int iconfont_like_stroke = 0x7f090334;
    public static final int iconfont_list_s = 0x7f090335;
    public static final int iconfont_locker = 0x7f090336;
    public static final int iconfont_mail = 0x7f090337;
    public static final int iconfont_mail_stroke = 0x7f090338;
    public static final int iconfont_menu = 0x7f090339;
    public static final int iconfont_next_s = 0x7f09033a;
    public static final int iconfont_notification = 0x7f09033b;
    public static final int iconfont_person = 0x7f09033c;
    public static final int iconfont_pg_logo = 0x7f09033d;
    public static final int iconfont_photo_editor = 0x7f09033e;
    public static final int iconfont_reset = 0x7f09033f;
    public static final int iconfont_retry_s = 0x7f090340;
    public static final int iconfont_scrapbook = 0x7f090341;
    public static final int iconfont_screen_saver = 0x7f090342;
    public static final int iconfont_search = 0x7f090343;
    public static final int iconfont_selfie_cam = 0x7f090344;
    public static final int iconfont_settings = 0x7f090345;
    public static final int iconfont_shortcut = 0x7f090346;
    public static final int iconfont_store = 0x7f090347;
    public static final int iconfont_store_s = 0x7f090348;
    public static final int iconfont_template = 0x7f090349;
    public static final int iconfont_twinkle = 0x7f09034a;
    public static final int iconfont_twitter = 0x7f09034b;
    public static final int iconfont_video = 0x7f09034c;
    public static final int iconfont_video_slide = 0x7f09034d;
    public static final int iconfont_volume_on = 0x7f09034e;
    /**
     * incentive_easy resumes the middle range at 0x01a5, after google_driver_not_support's 0x01a2.
     * The three incentive_ names end at 0x01a7, and the intl_ names begin at 0x01a8.
     */
    public static final int incentive_easy = 0x7f0901a5;
    public static final int incentive_goodluck = 0x7f0901a6;
    public static final int incentive_try = 0x7f0901a7;
    /**
     * These lowercase intl_ names appear here even though Intl_start_creating sits near the top of
     * the listing, because the capital 'I' (0x49) sorts below every lowercase letter. The names
     * run from 0x01a8 through 0x01bd, except intl_pg_twinkle_name, which sits in the top range.
     */
    public static final int intl_android_hashtag_push_toast = 0x7f0901a8;
    public static final int intl_android_setting_item_picture_format = 0x7f0901a9;
    public static final int intl_android_setting_item_picture_size = 0x7f0901aa;
    public static final int intl_android_setting_item_picture_size_large = 0x7f0901ab;
    public static final int intl_android_setting_item_picture_size_original = 0x7f0901ac;
    public static final int intl_android_setting_item_picture_size_small = 0x7f0901ad;
    public static final int intl_android_setting_item_video_quality = 0x7f0901ae;
    public static final int intl_function_name_camera = 0x7f0901af;
    public static final int intl_function_name_edit = 0x7f0901b0;
    public static final int intl_function_name_filmstrip = 0x7f0901b1;
    public static final int intl_function_name_instant_share = 0x7f0901b2;
    public static final int intl_function_name_poster = 0x7f0901b3;
    public static final int intl_function_name_scrapbook = 0x7f0901b4;
    public static final int intl_function_name_slide_show = 0x7f0901b5;
    public static final int intl_pg_error_client_time = 0x7f0901b6;
    public static final int intl_pg_error_code_error = 0x7f0901b7;
    public static final int intl_pg_error_no_internet = 0x7f0901b8;
    public static final int intl_pg_error_server_timeout = 0x7f0901b9;
    public static final int intl_pg_ok = 0x7f0901ba;
    public static final int intl_pg_twinkle_create = 0x7f0901bb;
    public static final int intl_pg_twinkle_creating = 0x7f0901bc;
    public static final int intl_pg_twinkle_intro = 0x7f0901bd;
    /**
     * intl_pg_twinkle_name takes 0x034f, one past iconfont_volume_on's 0x034e. The listing then
     * returns to the middle range with intl_resultpage_popup_login at 0x01be, right after
     * intl_pg_twinkle_intro's 0x01bd.
     */
    public static final int intl_pg_twinkle_name = 0x7f09034f;
    public static final int intl_resultpage_popup_login = 0x7f0901be;
    public static final int intl_saving_share_page_saving_also_share = 0x7f0901bf;
    public static final int intl_saving_share_page_saving_complete = 0x7f0901c0;
    public static final int intl_saving_share_page_saving_say_something = 0x7f0901c1;
    public static final int intl_saving_share_page_saving_share_button = 0x7f0901c2;
    public static final int join_photogrid = 0x7f0901c3;
    public static final int join_prompt = 0x7f0901c4;
    public static final int leave_your_suggestions_to_make_charge_master_better = 0x7f0901c7;
    public static final int live_me = 0x7f0901c8;
    public static final int live_me_download_msg = 0x7f0901c9;
    public static final int live_me_living_str = 0x7f0901ca;
    public static final int live_me_notification_button_str = 0x7f0901cb;
    public static final int live_me_profile_login_title = 0x7f0901cc;
    public static final int live_me_see_str = 0x7f0901cd;
    /**
     * The login_ names take 0x01ce to 0x01d4, the ls_ names 0x01d5 to 0x01dc, and the main_ad_
     * names 0x01dd and 0x01de. The middle range passes through all three prefixes without a break,
     * so group boundaries show only in the names, not in the numbers.
     */
    public static final int login_dialog_agree_tip = 0x7f0901ce;
    public static final int login_dialog_more_options = 0x7f0901cf;
    public static final int login_dialog_privacy_policy = 0x7f0901d0;
    public static final int login_elua_privacy_tip = 0x7f0901d1;
    public static final int login_feed_prompt = 0x7f0901d2;
    public static final int login_profile_prompt = 0x7f0901d3;
    public static final int login_skip = 0x7f0901d4;
    public static final int ls_activation = 0x7f0901d5;
    public static final int ls_caption = 0x7f0901d6;
    public static final int ls_dialog_description = 0x7f0901d7;
    public static final int ls_land_description = 0x7f0901d8;
    public static final int ls_noti_msg = 0x7f0901d9;
    public static final int ls_settings = 0x7f0901da;
    public static final int ls_settings_msg = 0x7f0901db;
    public static final int ls_title = 0x7f0901dc;
    public static final int main_ad_alterel = 0x7f0901dd;
    public static final int main_ad_sketch = 0x7f0901de;
    /**
     * messenger_send_button_text drops to 0x003e, the next low-range entry after decline's 0x003d.
     * search_menu_title (0x003f), status_bar_notification_info_overflow (0x0040) and the two
     * store_picture_ names (0x0041, 0x0042) then bring the low range to its last value, just below
     * the 0x0043 that starts the middle range.
     */
    public static final int messenger_send_button_text = 0x7f09003e;
    public static final int no_internet_tips = 0x7f0901df;
    public static final int notification_list_page_title = 0x7f0901e0;
    public static final int open_your_mouth = 0x7f0902b5;
    /**
     * password_toggle_content_description and the four path_ names take 0x0355 to 0x0359 in the
     * top range. password_ precedes path_ because 's' (0x73) is below 't' (0x74).
     */
    public static final int password_toggle_content_description = 0x7f090355;
    public static final int path_password_eye = 0x7f090356;
    public static final int path_password_eye_mask_strike_through = 0x7f090357;
    public static final int path_password_eye_mask_visible = 0x7f090358;
    public static final int path_password_strike_through = 0x7f090359;
    public static final int permission_card_btnR_a = 0x7f0901e1;
    public static final int pick_album_indication_android = 0x7f0901e2;
    /**
     * post_comment and post_comments are consecutive (0x01e4, 0x01e5), as are post_like and
     * post_likes (0x01e7, 0x01e8), with post_deleted at 0x01e6 between the pairs. Singular and
     * plural forms are therefore separate resources with separate IDs.
     */
    public static final int post_comment = 0x7f0901e4;
    public static final int post_comments = 0x7f0901e5;
    public static final int post_deleted = 0x7f0901e6;
    public static final int post_like = 0x7f0901e7;
    public static final int post_likes = 0x7f0901e8;
    public static final int profile_login_subtitle = 0x7f0901e9;
    public static final int profile_login_title = 0x7f0901ea;
    public static final int profile_page_facebook_invite_button = 0x7f0901eb;
    public static final int profile_page_facebook_invite_subtitle = 0x7f0901ec;
    public static final int profile_page_facebook_invite_title = 0x7f0901ed;
    public static final int rate_it_now = 0x7f0902bc;
    public static final int received_new_notice_ex = 0x7f0901ee;
    public static final int refresh = 0x7f0901ef;
    public static final int report_send = 0x7f0901f0;
    /**
     * Name order, not number order, sets the sequence of the s titles. s0_title is 0x0361, then
     * s10_title is 0x0362, s11_title 0x0363 and s12_title 0x0364, and only then s1_title at
     * 0x0365, because the '0' in s10_ (0x30) sorts before the '_' in s1_ (0x5f). Code that picks a
     * title by its numeric suffix must map each number to its own field: s1_title plus one is
     * s2_title, but s9_title plus one is s_dialog_cancel.
     */
    public static final int s0_title = 0x7f090361;
    public static final int s10_title = 0x7f090362;
    public static final int s11_title = 0x7f090363;
    public static final int s12_title = 0x7f090364;
    public static final int s1_title = 0x7f090365;
    public static final int s2_title = 0x7f090366;
    public static final int s3_title = 0x7f090367;
    public static final int s4_title = 0x7f090368;
    public static final int s5_title = 0x7f090369;
    public static final int s6_title = 0x7f09036a;
    public static final int s7_title = 0x7f09036b;
    public static final int s8_title = 0x7f09036c;
    public static final int s9_title = 0x7f09036d;
    /**
     * s_dialog_cancel and s_dialog_ok come after every sN_title name because '_' (0x5f) sorts
     * above the digits 0x30 to 0x39. They take 0x036e and 0x036f.
     */
    public static final int s_dialog_cancel = 0x7f09036e;
    public static final int s_dialog_ok = 0x7f09036f;
    /**
     * sc1_title to sc8_title take 0x0372 to 0x0379. The sc prefix follows s_ because 'c' (0x63) is
     * above '_' (0x5f).
     */
    public static final int sc1_title = 0x7f090372;
    public static final int sc2_title = 0x7f090373;
    public static final int sc3_title = 0x7f090374;
    public static final int sc4_title = 0x7f090375;
    public static final int sc5_title = 0x7f090376;
    public static final int sc6_title = 0x7f090377;
    public static final int sc7_title = 0x7f090378;
    public static final int sc8_title = 0x7f090379;
    /**
     * search_menu_title belongs to the low range at 0x003f, while the four search_ names after it
     * take middle-range values 0x0215 to 0x0218. Names under one prefix can therefore lie hundreds
     * of entries apart: 0x0215 - 0x003f = 0x01d6, or 470.
     */
    public static final int search_menu_title = 0x7f09003f;
    public static final int search_post_type_top_users = 0x7f090215;
    public static final int search_post_type_trending_tags = 0x7f090216;
    public static final int search_tab_hashtags = 0x7f090217;
    public static final int search_tab_users = 0x7f090218;
    public static final int self = 0x7f090219;
    public static final int send_feedback = 0x7f0902c4;
    public static final int share_menu = 0x7f09021b;
    public static final int share_profile = 0x7f09021c;
    public static final int share_via = 0x7f09021d;
    /**
     * The 21 sn_ names cover 0x021f to 0x0233. The sn_2_ and sn_3_ names lead because digits sort
     * before letters, and sn_fold_2_noti to sn_fold_4_noti run from 0x0226 to 0x0228.
     */
    public static final int sn_2_like_noti = 0x7f09021f;
    public static final int sn_2_like_video_noti = 0x7f090220;
    public static final int sn_3_like_noti = 0x7f090221;
    public static final int sn_3_like_video_noti = 0x7f090222;
    public static final int sn_admin_noti = 0x7f090223;
    public static final int sn_also_comment_noti = 0x7f090224;
    public static final int sn_comment_noti = 0x7f090225;
    public static final int sn_fold_2_noti = 0x7f090226;
    public static final int sn_fold_3_noti = 0x7f090227;
    public static final int sn_fold_4_noti = 0x7f090228;
    public static final int sn_follow_noti = 0x7f090229;
    public static final int sn_like_list = 0x7f09022a;
    public static final int sn_like_list_follower = 0x7f09022b;
    public static final int sn_like_list_followers = 0x7f09022c;
    public static final int sn_like_noti = 0x7f09022d;
    public static final int sn_like_video_noti = 0x7f09022e;
    public static final int sn_mention_comment_noti = 0x7f09022f;
    public static final int sn_mention_post_noti = 0x7f090230;
    public static final int sn_multi_like_noti = 0x7f090231;
    public static final int sn_multi_like_video_noti = 0x7f090232;
    public static final int sn_noti_title = 0x7f090233;
    /**
     * The 72 sns_ names run unbroken from 0x0234 to 0x027b, since 0x027b - 0x0234 + 1 = 72. They
     * continue directly from sn_noti_title's 0x0233 because sn_ sorts before sns ('_' at 0x5f is
     * below 's' at 0x73).
     */
    public static final int sns_activities = 0x7f090234;
    public static final int sns_activity_contest_collapse = 0x7f090235;
    public static final int sns_activity_contest_disable = 0x7f090236;
    public static final int sns_activity_contest_expand = 0x7f090237;
    public static final int sns_activity_contest_join_tips = 0x7f090238;
    public static final int sns_activity_contest_join_tips_over = 0x7f090239;
    public static final int sns_activity_contest_my_work = 0x7f09023a;
    public static final int sns_activity_contest_top_post = 0x7f09023b;
    public static final int sns_browse = 0x7f09023c;
    public static final int sns_cancel = 0x7f09023d;
    public static final int sns_chat_with_sb = 0x7f09023e;
    public static final int sns_clear = 0x7f09023f;
    public static final int sns_clear_search_history = 0x7f090240;
    public static final int sns_cloud_profile_set_work_type_failed = 0x7f090241;
    public static final int sns_comming_soon = 0x7f090242;
    public static final int sns_confirm = 0x7f090243;
    public static final int sns_days = 0x7f090244;
    public static final int sns_email = 0x7f090245;
    public static final int sns_email_login = 0x7f090246;
    public static final int sns_email_login_not_exist = 0x7f090247;
    public static final int sns_email_login_tips = 0x7f090248;
    public static final int sns_email_sign_up = 0x7f090249;
    public static final int sns_email_sign_up_exist = 0x7f09024a;
    public static final int sns_email_sign_up_tips = 0x7f09024b;
    /**
     * The eleven sns_error_ names take 0x024c through 0x0256. sns_error_password at 0x024f comes
     * before its longer variants, following the prefix rule again.
     */
    public static final int sns_error_email_empty = 0x7f09024c;
    public static final int sns_error_email_format = 0x7f09024d;
    public static final int sns_error_login_failed = 0x7f09024e;
    public static final int sns_error_password = 0x7f09024f;
    public static final int sns_error_password_different = 0x7f090250;
    public static final int sns_error_password_empty = 0x7f090251;
    public static final int sns_error_password_format = 0x7f090252;
    public static final int sns_error_password_too_long = 0x7f090253;
    public static final int sns_error_password_too_short = 0x7f090254;
    public static final int sns_error_reset_failed = 0x7f090255;
    public static final int sns_error_sign_up_failed = 0x7f090256;
    public static final int sns_eula = 0x7f090257;
    public static final int sns_following_people = 0x7f090258;
    public static final int sns_hours = 0x7f090259;
    public static final int sns_join = 0x7f09025a;
    public static final int sns_login = 0x7f09025b;
    public static final int sns_logout = 0x7f09025c;
    public static final int sns_msg_can_not_null = 0x7f09025d;
    public static final int sns_msg_send_failed_prompt = 0x7f09025e;
    public static final int sns_no_more_msgs = 0x7f09025f;
    public static final int sns_ok = 0x7f090260;
    public static final int sns_over = 0x7f090261;
    public static final int sns_password = 0x7f090262;
    public static final int sns_password_again = 0x7f090263;
    public static final int sns_password_forget = 0x7f090264;
    public static final int sns_password_reset = 0x7f090265;
    public static final int sns_password_reset_ok = 0x7f090266;
    public static final int sns_password_reset_tips = 0x7f090267;
    public static final int sns_password_tips = 0x7f090268;
    public static final int sns_privacy_policy = 0x7f090269;
    public static final int sns_prompt_clear_search_history = 0x7f09026a;
    public static final int sns_prompt_no_tag = 0x7f09026b;
    public static final int sns_prompt_no_user = 0x7f09026c;
    public static final int sns_prompt_tap_heart = 0x7f09026d;
    public static final int sns_see_all = 0x7f09026e;
    public static final int sns_set_work_private = 0x7f09026f;
    public static final int sns_set_work_public = 0x7f090270;
    public static final int sns_sign_up = 0x7f090271;
    public static final int sns_splash_ad_downloading = 0x7f090272;
    public static final int sns_splash_ad_installing = 0x7f090273;
    public static final int sns_title_settings = 0x7f090274;
    public static final int sns_video_no_volume = 0x7f090275;
    public static final int sns_video_volume_tap_tip = 0x7f090276;
    public static final int sns_visit = 0x7f090277;
    public static final int sns_vote = 0x7f090278;
    public static final int sns_vote_scroll_guide_prompt = 0x7f090279;
    public static final int sns_work_private = 0x7f09027a;
    public static final int sns_work_public = 0x7f09027b;
    /**
     * sp1_title to sp9_title take 0x037c to 0x0384 and follow the sc titles because 'p' (0x70)
     * sorts after 'c'. Their suffixes are all single digits, so suffix order and value order
     * agree.
     */
    public static final int sp1_title = 0x7f09037c;
    public static final int sp2_title = 0x7f09037d;
    public static final int sp3_title = 0x7f09037e;
    public static final int sp4_title = 0x7f09037f;
    public static final int sp5_title = 0x7f090380;
    public static final int sp6_title = 0x7f090381;
    public static final int sp7_title = 0x7f090382;
    public static final int sp8_title = 0x7f090383;
    public static final int sp9_title = 0x7f090384;
    /**
     * The 22 ss_ names continue the middle range from 0x027c to 0x0291, straight after
     * sns_work_public's 0x027b. start_editing_description and start_editing_title then take 0x0292
     * and 0x0293.
     */
    public static final int ss_card_noti_permission_done = 0x7f09027c;
    public static final int ss_card_noti_permission_done_fixed = 0x7f09027d;
    public static final int ss_card_noti_permission_trigger = 0x7f09027e;
    public static final int ss_card_noti_permission_trigger_threat = 0x7f09027f;
    public static final int ss_cta_dislike = 0x7f090280;
    public static final int ss_cta_fine = 0x7f090281;
    public static final int ss_cta_fixit = 0x7f090282;
    public static final int ss_cta_gotit = 0x7f090283;
    public static final int ss_dialog_permission = 0x7f090284;
    public static final int ss_feedback_thanks = 0x7f090285;
    public static final int ss_hint_caption = 0x7f090286;
    public static final int ss_hint_message = 0x7f090287;
    public static final int ss_land_button = 0x7f090288;
    public static final int ss_land_button_news = 0x7f090289;
    public static final int ss_land_description = 0x7f09028a;
    public static final int ss_land_description_humor = 0x7f09028b;
    public static final int ss_land_description_news = 0x7f09028c;
    public static final int ss_noti_humor = 0x7f09028d;
    public static final int ss_noti_news = 0x7f09028e;
    public static final int ss_noti_overcharge = 0x7f09028f;
    public static final int ss_resultpage_dialog_content = 0x7f090290;
    public static final int ss_status_disabled = 0x7f090291;
    public static final int start_editing_description = 0x7f090292;
    public static final int start_editing_title = 0x7f090293;
    /**
     * status_bar_notification_info_overflow returns to the low range at 0x0040, and the next name,
     * sticker_guide, takes 0x02cf, the largest value in the third range. Together with
     * start_editing_title just before it, three adjacent names here come from three different
     * ranges.
     */
    public static final int status_bar_notification_info_overflow = 0x7f090040;
    public static final int sticker_guide = 0x7f0902cf;
    public static final int store_picture_message = 0x7f090041;
    public static final int store_picture_title = 0x7f090042;
    /**
     * t_more_stickers resumes the middle range at 0x0294, after start_editing_title's 0x0293, and
     * the run continues through tab_featured (0x0295) to used_word (0x029e).
     */
    public static final int t_more_stickers = 0x7f090294;
    public static final int tab_featured = 0x7f090295;
    public static final int tab_topuser = 0x7f090296;
    public static final int tab_topuser_title = 0x7f090297;
    public static final int the_account_not_exist = 0x7f090298;
    public static final int this_week_top_users = 0x7f090299;
    public static final int tip = 0x7f09029a;
    public static final int toast_download_complete = 0x7f09029b;
    public static final int unfollow_btn_text = 0x7f09029c;
    public static final int use_word = 0x7f09029d;
    public static final int used_word = 0x7f09029e;
    /**
     * v1_title to v8_title close the top range at 0x0386 to 0x038d. Entry 0x038d, which is 909, is
     * the largest in the class, giving the largest value 2131296256 + 909 = 2131297165. The four
     * ranges never overlap, so no two fields share a value.
     */
    public static final int v1_title = 0x7f090386;
    public static final int v2_title = 0x7f090387;
    public static final int v3_title = 0x7f090388;
    public static final int v4_title = 0x7f090389;
    public static final int v5_title = 0x7f09038a;
    public static final int v6_title = 0x7f09038b;
    public static final int v7_title = 0x7f09038c;
    public static final int v8_title = 0x7f09038d;
    /**
     * wanna_share_your_love (0x02a0), x_received_notice (0x02a2) and you_win_sticker (0x02a3)
     * finish the middle range; 0x7f0902a3 equals 2131296256 + 675 = 2131296931.
     */
    public static final int wanna_share_your_love = 0x7f0902a0;
    public static final int x_received_notice = 0x7f0902a2;
    public static final int you_win_sticker = 0x7f0902a3;

    /**
     * The constructor takes no arguments and does nothing, and since each field is static, reading
     * a value never needs an instance. Access to these constant variables does not initialize the
     * class at run time. A changed number here reaches a class that reads it only after that class
     * is recompiled.
     */
    public R$string()
    {
    }
}
