/*
 * Maps 875 names to fixed int values. Each value is a public static final int field of one final
 * class that has no methods, so other code reads a value directly by name and passes or compares
 * it as a plain int. No field is computed: every initializer is an integer literal, which makes
 * each field a constant variable. Java copies a constant variable's value into every class that
 * reads it when that class is compiled, so a changed number here reaches a caller only once the
 * caller is compiled again, and reading a field does not initialize this class. The values form
 * four numeric sequences, each mostly following the names' character order, and these sequences
 * are interleaved through the source lines, as the field comments trace with their numbers.
 */
package com.gallevio.imagelib;

/**
 * The class is final and declares no constructor, so Java supplies an implicit public no-argument
 * constructor, yet an instance would hold nothing. Every member is static, so callers read
 * R$string.name without one, and no subclass can add names under this type.
 */
public final class R$string {
        /**
         * Opens the second numeric sequence, 2131296323 to 2131296931, which follows on from the
         * first sequence's end at 2131296322 with no gap. The two names starting with capital
         * letters get its two lowest values, 2131296323 and 2131296324, and addpic_reselect_tip
         * follows at 2131296325. This matches ordering by character code, where 'B' (66) and 'I'
         * (73) come before every lowercase letter (97 and up).
         */
        public static final int Back_to_homepage_to_experience_more = 2131296323;
        public static final int Intl_start_creating = 2131296324;
        /**
         * Holds 2131296256, the smallest value in the class, so no value here is zero or negative
         * and an int 0 never equals any name. This starts the first sequence, which rises one per
         * name up to store_picture_title at 2131296322, 67 names in all. The ten names down to
         * abc_capital_on take 2131296256 to 2131296265; the sequence then skips the font-family
         * lines.
         */
        public static final int abc_action_bar_home_description = 2131296256;
        public static final int abc_action_bar_home_description_format = 2131296257;
        public static final int abc_action_bar_home_subtitle_description_format = 2131296258;
        public static final int abc_action_bar_up_description = 2131296259;
        public static final int abc_action_menu_overflow_description = 2131296260;
        public static final int abc_action_mode_done = 2131296261;
        public static final int abc_activity_chooser_view_see_all = 2131296262;
        public static final int abc_activitychooserview_choose_application = 2131296263;
        public static final int abc_capital_off = 2131296264;
        public static final int abc_capital_on = 2131296265;
        /**
         * These twelve names take 2131296992 to 2131297003, which starts the fourth sequence; that
         * sequence ends at value_standard with 2131297168. They sit among first-sequence abc_
         * names only because the lines are sorted by name, so line order says nothing about
         * numeric neighbours.
         */
        public static final int abc_font_family_body_1_material = 2131296992;
        public static final int abc_font_family_body_2_material = 2131296993;
        public static final int abc_font_family_button_material = 2131296994;
        public static final int abc_font_family_caption_material = 2131296995;
        public static final int abc_font_family_display_1_material = 2131296996;
        public static final int abc_font_family_display_2_material = 2131296997;
        public static final int abc_font_family_display_3_material = 2131296998;
        public static final int abc_font_family_display_4_material = 2131296999;
        public static final int abc_font_family_headline_material = 2131297000;
        public static final int abc_font_family_menu_material = 2131297001;
        public static final int abc_font_family_subhead_material = 2131297002;
        public static final int abc_font_family_title_material = 2131297003;
        /**
         * Resumes the first sequence at 2131296266, one past abc_capital_on. The nine names down
         * to abc_toolbar_collapse_description end at 2131296274.
         */
        public static final int abc_search_hint = 2131296266;
        public static final int abc_searchview_description_clear = 2131296267;
        public static final int abc_searchview_description_query = 2131296268;
        public static final int abc_searchview_description_search = 2131296269;
        public static final int abc_searchview_description_submit = 2131296270;
        public static final int abc_searchview_description_voice = 2131296271;
        public static final int abc_shareactionprovider_share_with = 2131296272;
        public static final int abc_shareactionprovider_share_with_application = 2131296273;
        public static final int abc_toolbar_collapse_description = 2131296274;
        /**
         * Takes 2131296275. The next first-sequence value, 2131296276, belongs to
         * com_facebook_device_auth_instructions hundreds of lines further down, so following the
         * numbers means jumping between distant lines.
         */
        public static final int accept = 2131296275;
        /**
         * Continues the second sequence at 2131296325, directly after Intl_start_creating. The
         * four adjust_ names then take 2131296326 to 2131296329, and al_clean_dialog_btn_continue
         * takes 2131296330.
         */
        public static final int addpic_reselect_tip = 2131296325;
        public static final int adjust_brightness = 2131296326;
        public static final int adjust_contrast = 2131296327;
        public static final int adjust_hue = 2131296328;
        public static final int adjust_sturation = 2131296329;
        public static final int al_clean_dialog_btn_continue = 2131296330;
        /**
         * Continues the fourth sequence at 2131297004, one past abc_font_family_title_material,
         * even though the lines between them belong to other sequences.
         */
        public static final int all_filter_num = 2131297004;
        public static final int app_id = 2131296331;
        /**
         * Takes 2131297005, and no field in this class holds 2131297006:
         * appbar_scrolling_view_behavior two lines below takes 2131297007. Searching these names
         * for 2131297006 therefore finds nothing.
         */
        public static final int app_name = 2131297005;
        public static final int app_salt = 2131296332;
        public static final int appbar_scrolling_view_behavior = 2131297007;
        public static final int auto_retouch = 2131296333;
        /**
         * The thirteen base_ names take 2131296334 through 2131296346 in line order. Because each
         * is a constant variable, a switch statement may use them as case labels, and a switch
         * with two labels of equal value does not compile, so a clash between names would surface
         * there rather than at runtime.
         */
        public static final int base_cancel = 2131296334;
        public static final int base_clear = 2131296335;
        public static final int base_connect_failed = 2131296336;
        public static final int base_done = 2131296337;
        public static final int base_download_cancel = 2131296338;
        public static final int base_download_failed = 2131296339;
        public static final int base_download_retry = 2131296340;
        public static final int base_download_text = 2131296341;
        public static final int base_install = 2131296342;
        public static final int base_network_unavailable = 2131296343;
        public static final int base_no_network_connection_toast = 2131296344;
        public static final int base_ok = 2131296345;
        public static final int base_setting = 2131296346;
        /**
         * Plain beauty holds 2131296347 in the second sequence, while the five beauty_..._title
         * names below take 2131297008 to 2131297012 in the fourth. A shared prefix therefore says
         * nothing about how close two values are.
         */
        public static final int beauty = 2131296347;
        public static final int beauty_glossy_title = 2131297008;
        public static final int beauty_light_title = 2131297009;
        public static final int beauty_natural_title = 2131297010;
        public static final int beauty_rosy_gold_title = 2131297011;
        public static final int beauty_rosy_title = 2131297012;
        /**
         * blemish and blemish_newbie_text take 2131296348 and 2131296349. The block_ names after
         * them take 2131296350 to 2131296367: eighteen values for eighteen lines, one apart.
         */
        public static final int blemish = 2131296348;
        public static final int blemish_newbie_text = 2131296349;
        public static final int block_list_name = 2131296350;
        public static final int block_list_unblock = 2131296351;
        public static final int block_popup_block = 2131296352;
        public static final int block_popup_description1 = 2131296353;
        public static final int block_popup_description2 = 2131296354;
        public static final int block_popup_description3 = 2131296355;
        public static final int block_popup_description4 = 2131296356;
        public static final int block_popup_report = 2131296357;
        public static final int block_popup_title1 = 2131296358;
        public static final int block_popup_title2 = 2131296359;
        public static final int block_profile_block = 2131296360;
        public static final int block_profile_unblock = 2131296361;
        public static final int block_status_blocked = 2131296362;
        public static final int block_toast_blockfailed = 2131296363;
        public static final int block_toast_failed = 2131296364;
        public static final int block_toast_failed2 = 2131296365;
        public static final int block_toast_limit = 2131296366;
        public static final int block_toast_unblockfailed = 2131296367;
        /**
         * Back in the fourth sequence with 2131297013, one past beauty_rosy_title at 2131297012
         * and one below bw1_title at 2131297014.
         */
        public static final int bottom_sheet_behavior = 2131297013;
        /**
         * bw holds 2131296368 in the second sequence, and the eight numbered titles below take
         * 2131297014 to 2131297021. So bwN_title equals 2131297013 plus N for N from 1 to 8; for
         * example, bw5_title is 2131297013 + 5 = 2131297018.
         */
        public static final int bw = 2131296368;
        public static final int bw1_title = 2131297014;
        public static final int bw2_title = 2131297015;
        public static final int bw3_title = 2131297016;
        public static final int bw4_title = 2131297017;
        public static final int bw5_title = 2131297018;
        public static final int bw6_title = 2131297019;
        public static final int bw7_title = 2131297020;
        public static final int bw8_title = 2131297021;
        public static final int challenge_details = 2131296369;
        /**
         * No field here holds 2131297022: bw8_title stops at 2131297021 and this name takes
         * 2131297023. challenge_details on the line above closes the second-sequence run before
         * the cloud_ names at 2131296369.
         */
        public static final int character_counter_pattern = 2131297023;
        /**
         * Starts the largest single-prefix block: 243 cloud_ names from 2131296370 here to
         * cloud_yes at 2131296612, one apart per line. A cloud_ value minus 2131296370 gives its
         * zero-based position in the block; cloud_cancel, for example, is 2131296378 - 2131296370
         * = 8.
         */
        public static final int cloud_account_forbidden = 2131296370;
        public static final int cloud_account_forbidden_dialog = 2131296371;
        public static final int cloud_account_manager_title = 2131296372;
        public static final int cloud_account_suspended = 2131296373;
        public static final int cloud_an_error_occurred = 2131296374;
        public static final int cloud_audit_failed = 2131296375;
        public static final int cloud_author_failed = 2131296376;
        public static final int cloud_build_your_following = 2131296377;
        /**
         * Several names end in cancel, and each holds its own number: base_cancel 2131296334, this
         * one 2131296378, cm_dialog_cancel 2131296613, sns_cancel 2131296829 and s_dialog_cancel
         * 2131297134. Code that compares an int against one of them will not match the others.
         */
        public static final int cloud_cancel = 2131296378;
        public static final int cloud_check_post = 2131296379;
        public static final int cloud_click_follow_failed = 2131296380;
        public static final int cloud_click_unfollow_failed = 2131296381;
        /**
         * The eight cloud_comments_ names take 2131296382 to 2131296389. cloud_common_load_failed
         * follows at 2131296390 because "comments" sorts before "common" ('e' 101 comes before 'o'
         * 111 at the fifth letter).
         */
        public static final int cloud_comments_add_hint = 2131296382;
        public static final int cloud_comments_delete_message = 2131296383;
        public static final int cloud_comments_delete_message_multiple = 2131296384;
        public static final int cloud_comments_postfailed_message = 2131296385;
        public static final int cloud_comments_postfailed_retry = 2131296386;
        public static final int cloud_comments_tittle = 2131296387;
        public static final int cloud_comments_too_long = 2131296388;
        public static final int cloud_comments_view_all = 2131296389;
        public static final int cloud_common_load_failed = 2131296390;
        public static final int cloud_confrim_upload_all = 2131296391;
        public static final int cloud_connect_fb_btn = 2131296392;
        public static final int cloud_connect_fb_prompt = 2131296393;
        public static final int cloud_delete = 2131296394;
        public static final int cloud_dropbox = 2131296395;
        public static final int cloud_edit_avatar_capture = 2131296396;
        public static final int cloud_edit_avatar_gallery = 2131296397;
        public static final int cloud_edit_avatar_title = 2131296398;
        public static final int cloud_edit_profile = 2131296399;
        public static final int cloud_explore_create_by = 2131296400;
        public static final int cloud_explore_facebook_login = 2131296401;
        public static final int cloud_explore_feature_title = 2131296402;
        public static final int cloud_explore_feature_title_summary = 2131296403;
        public static final int cloud_explore_more = 2131296404;
        public static final int cloud_explore_no_more = 2131296405;
        public static final int cloud_explore_no_network = 2131296406;
        public static final int cloud_explore_popular_now = 2131296407;
        public static final int cloud_explore_top_user = 2131296408;
        public static final int cloud_explore_trending_tags = 2131296409;
        public static final int cloud_face_pk_title = 2131296410;
        public static final int cloud_face_tab_faces = 2131296411;
        public static final int cloud_face_tab_pk = 2131296412;
        public static final int cloud_face_tab_rank = 2131296413;
        /**
         * cloud_facebook holds 2131296414 and facebook_login holds 2131296647, both in the second
         * sequence, while the com_facebook_ names sit in the first and fourth. Grouping names by
         * the word facebook does not group their numbers.
         */
        public static final int cloud_facebook = 2131296414;
        public static final int cloud_facebook_album = 2131296415;
        public static final int cloud_facebook_friendship = 2131296416;
        public static final int cloud_facebook_login = 2131296417;
        public static final int cloud_fb_friendssearch = 2131296418;
        public static final int cloud_feed_delete_failed = 2131296419;
        public static final int cloud_feed_delete_progressing = 2131296420;
        public static final int cloud_feed_delete_success = 2131296421;
        public static final int cloud_feed_like_failed = 2131296422;
        public static final int cloud_feed_refresh_failed = 2131296423;
        public static final int cloud_feed_tip = 2131296424;
        public static final int cloud_feed_tip_content = 2131296425;
        public static final int cloud_feed_tip_tittle = 2131296426;
        public static final int cloud_feed_unlike_failed = 2131296427;
        public static final int cloud_find_friend_from_fb = 2131296428;
        public static final int cloud_flickr = 2131296429;
        public static final int cloud_flickr_life = 2131296430;
        public static final int cloud_flickr_login = 2131296431;
        public static final int cloud_follow = 2131296432;
        public static final int cloud_follow_suggested = 2131296433;
        public static final int cloud_follow_your_friends = 2131296434;
        public static final int cloud_followed = 2131296435;
        public static final int cloud_followers = 2131296436;
        public static final int cloud_following = 2131296437;
        public static final int cloud_found_friend_prompt = 2131296438;
        public static final int cloud_friends_albums = 2131296439;
        public static final int cloud_gen_author_req = 2131296440;
        public static final int cloud_gender_required = 2131296441;
        public static final int cloud_get_now = 2131296442;
        public static final int cloud_get_photolist_error = 2131296443;
        public static final int cloud_google = 2131296444;
        public static final int cloud_google_searchtip = 2131296445;
        public static final int cloud_got_template = 2131296446;
        public static final int cloud_guess_female_you_like = 2131296447;
        public static final int cloud_guess_male_you_like = 2131296448;
        public static final int cloud_hashtag_clear_history = 2131296449;
        public static final int cloud_history = 2131296450;
        public static final int cloud_instagram = 2131296451;
        public static final int cloud_instagram_album = 2131296452;
        public static final int cloud_instagram_friendship = 2131296453;
        public static final int cloud_invite_fb_friend = 2131296454;
        public static final int cloud_invite_fb_friends = 2131296455;
        public static final int cloud_like = 2131296456;
        public static final int cloud_liked = 2131296457;
        public static final int cloud_load_post_failed = 2131296458;
        public static final int cloud_load_user_info = 2131296459;
        public static final int cloud_load_users_failed = 2131296460;
        public static final int cloud_loading = 2131296461;
        public static final int cloud_login_desc = 2131296462;
        public static final int cloud_login_ins = 2131296463;
        public static final int cloud_login_no = 2131296464;
        public static final int cloud_login_social = 2131296465;
        public static final int cloud_login_social_dese = 2131296466;
        public static final int cloud_login_title = 2131296467;
        public static final int cloud_login_uppercase = 2131296468;
        public static final int cloud_login_yes = 2131296469;
        public static final int cloud_may_like = 2131296470;
        public static final int cloud_menu_done = 2131296471;
        public static final int cloud_menu_next = 2131296472;
        public static final int cloud_more = 2131296473;
        public static final int cloud_my_friends = 2131296474;
        public static final int cloud_my_info = 2131296475;
        public static final int cloud_new_update_content = 2131296476;
        public static final int cloud_no = 2131296477;
        public static final int cloud_no_account_found = 2131296478;
        public static final int cloud_no_fb_friend = 2131296479;
        public static final int cloud_no_friend_photos = 2131296480;
        public static final int cloud_no_hash_tag_found = 2131296481;
        public static final int cloud_no_more_photos = 2131296482;
        public static final int cloud_no_more_posts = 2131296483;
        public static final int cloud_no_more_templates = 2131296484;
        public static final int cloud_no_photos = 2131296485;
        public static final int cloud_no_post_yet = 2131296486;
        public static final int cloud_no_sd_card = 2131296487;
        public static final int cloud_not_exist_account = 2131296488;
        public static final int cloud_not_match_fit = 2131296489;
        public static final int cloud_notification_prompt = 2131296490;
        public static final int cloud_notification_prompts = 2131296491;
        public static final int cloud_notification_refresh_failed = 2131296492;
        public static final int cloud_notification_tip = 2131296493;
        public static final int cloud_p_policy = 2131296494;
        public static final int cloud_parent_folder = 2131296495;
        public static final int cloud_photos_of = 2131296496;
        public static final int cloud_photos_uploads = 2131296497;
        public static final int cloud_photos_you = 2131296498;
        public static final int cloud_pick_photos = 2131296499;
        public static final int cloud_post_delete_message = 2131296500;
        public static final int cloud_post_failed = 2131296501;
        public static final int cloud_post_successful = 2131296502;
        public static final int cloud_posts = 2131296503;
        public static final int cloud_prompt_need_login = 2131296504;
        public static final int cloud_prompt_no_post = 2131296505;
        public static final int cloud_prompt_no_private_post = 2131296506;
        public static final int cloud_prompt_no_public_post = 2131296507;
        public static final int cloud_prompt_no_users = 2131296508;
        public static final int cloud_recent_posts = 2131296509;
        public static final int cloud_reconnect = 2131296510;
        public static final int cloud_refresh_followers_failed = 2131296511;
        public static final int cloud_refresh_following_failed = 2131296512;
        public static final int cloud_related_topics = 2131296513;
        public static final int cloud_remove_failed_photo = 2131296514;
        public static final int cloud_report = 2131296515;
        public static final int cloud_report_failed = 2131296516;
        public static final int cloud_report_finished_message = 2131296517;
        public static final int cloud_report_finished_title = 2131296518;
        public static final int cloud_report_message = 2131296519;
        public static final int cloud_report_title = 2131296520;
        public static final int cloud_requested = 2131296521;
        public static final int cloud_save_to_gallery = 2131296522;
        public static final int cloud_search_hint = 2131296523;
        public static final int cloud_search_input_prompt = 2131296524;
        public static final int cloud_search_prompt = 2131296525;
        public static final int cloud_see_all = 2131296526;
        public static final int cloud_select_one_prompt = 2131296527;
        public static final int cloud_send = 2131296528;
        public static final int cloud_send_to = 2131296529;
        public static final int cloud_sendto_instagram = 2131296530;
        public static final int cloud_sendto_messenger = 2131296531;
        public static final int cloud_server_error_exception = 2131296532;
        public static final int cloud_set_as_avatar = 2131296533;
        public static final int cloud_setting_logout_prompt = 2131296534;
        public static final int cloud_setting_menu_find_facebook_friends = 2131296535;
        public static final int cloud_setting_menu_title_account = 2131296536;
        public static final int cloud_setting_menu_title_follow_people = 2131296537;
        public static final int cloud_settings_confirm_dialog_mesasge = 2131296538;
        public static final int cloud_share_email = 2131296539;
        public static final int cloud_share_instagram = 2131296540;
        public static final int cloud_share_manager = 2131296541;
        public static final int cloud_share_others = 2131296542;
        public static final int cloud_share_pg_to_friends = 2131296543;
        public static final int cloud_share_private = 2131296544;
        public static final int cloud_share_public = 2131296545;
        public static final int cloud_share_set_as = 2131296546;
        public static final int cloud_share_uppercase = 2131296547;
        public static final int cloud_sns_gender = 2131296548;
        public static final int cloud_sns_most_recent = 2131296549;
        public static final int cloud_sns_network_exception = 2131296550;
        public static final int cloud_sns_push_comment = 2131296551;
        public static final int cloud_sns_push_follow = 2131296552;
        public static final int cloud_sns_push_like = 2131296553;
        public static final int cloud_sns_push_mention = 2131296554;
        public static final int cloud_sns_push_message = 2131296555;
        /**
         * The five time-unit names hold consecutive values in alphabetical order, not in order of
         * unit length: day 2131296556, hour 2131296557, minute 2131296558, second 2131296559 and
         * week 2131296560. Comparing these ints says nothing about which unit is longer.
         */
        public static final int cloud_sns_time_day = 2131296556;
        public static final int cloud_sns_time_hour = 2131296557;
        public static final int cloud_sns_time_minute = 2131296558;
        public static final int cloud_sns_time_second = 2131296559;
        public static final int cloud_sns_time_week = 2131296560;
        public static final int cloud_sns_top_posts = 2131296561;
        public static final int cloud_social = 2131296562;
        public static final int cloud_start_a_work = 2131296563;
        public static final int cloud_suggest_header_text = 2131296564;
        public static final int cloud_suggest_title = 2131296565;
        public static final int cloud_supass = 2131296566;
        public static final int cloud_supplies = 2131296567;
        public static final int cloud_suspended = 2131296568;
        public static final int cloud_tag_hot = 2131296569;
        /**
         * The nineteen cloud_template_ names take 2131296570 to 2131296588.
         * cloud_template_add_favourite_new is one above cloud_template_add_favourite, because a
         * name that extends another sorts right after it.
         */
        public static final int cloud_template_add_favourite = 2131296570;
        public static final int cloud_template_add_favourite_new = 2131296571;
        public static final int cloud_template_city = 2131296572;
        public static final int cloud_template_country = 2131296573;
        public static final int cloud_template_download = 2131296574;
        public static final int cloud_template_downloaded = 2131296575;
        public static final int cloud_template_downloading = 2131296576;
        public static final int cloud_template_favourite_tab = 2131296577;
        public static final int cloud_template_get_more = 2131296578;
        public static final int cloud_template_like = 2131296579;
        public static final int cloud_template_load_error = 2131296580;
        public static final int cloud_template_local_tab = 2131296581;
        public static final int cloud_template_newstuff_content = 2131296582;
        public static final int cloud_template_newstuff_title = 2131296583;
        public static final int cloud_template_no_favourite = 2131296584;
        public static final int cloud_template_no_favourite_new = 2131296585;
        public static final int cloud_template_no_network = 2131296586;
        public static final int cloud_template_province = 2131296587;
        public static final int cloud_template_unlike = 2131296588;
        public static final int cloud_time_wrong = 2131296589;
        public static final int cloud_title_friend_albums = 2131296590;
        public static final int cloud_topic_load_error = 2131296591;
        public static final int cloud_topic_popular_load_error = 2131296592;
        public static final int cloud_twitter = 2131296593;
        public static final int cloud_unknown_error = 2131296594;
        /**
         * The seven cloud_upload_ names take 2131296595 to 2131296601. cloud_uploading follows at
         * 2131296602, since the underscore (95) in cloud_upload_ sorts before the 'i' (105) in
         * cloud_uploading.
         */
        public static final int cloud_upload_failed = 2131296595;
        public static final int cloud_upload_file_waiting = 2131296596;
        public static final int cloud_upload_files_waiting = 2131296597;
        public static final int cloud_upload_status = 2131296598;
        public static final int cloud_upload_tasks_count = 2131296599;
        public static final int cloud_upload_tasks_finish = 2131296600;
        public static final int cloud_upload_waiting = 2131296601;
        public static final int cloud_uploading = 2131296602;
        public static final int cloud_user_private = 2131296603;
        public static final int cloud_userinfo_required = 2131296604;
        public static final int cloud_username = 2131296605;
        public static final int cloud_username_invalid = 2131296606;
        public static final int cloud_username_required = 2131296607;
        public static final int cloud_username_token = 2131296608;
        public static final int cloud_username_too_long = 2131296609;
        public static final int cloud_view = 2131296610;
        public static final int cloud_watch_video = 2131296611;
        /**
         * Ends the cloud_ block at 2131296612. cm_dialog_cancel continues the second sequence at
         * 2131296613, and the eleven cmc_ names below take 2131296616 to 2131296626.
         */
        public static final int cloud_yes = 2131296612;
        public static final int cm_dialog_cancel = 2131296613;
        public static final int cm_dialog_confim = 2131296614;
        public static final int cm_dialog_content = 2131296615;
        public static final int cmc_activation = 2131296616;
        public static final int cmc_dont_popup = 2131296617;
        public static final int cmc_function_privacy_caution = 2131296618;
        public static final int cmc_settings_news = 2131296619;
        public static final int cmc_settings_news_desmsg = 2131296620;
        public static final int cmc_settings_pgcontent = 2131296621;
        public static final int cmc_settings_pgcontent_msg = 2131296622;
        public static final int cmc_xmas_card = 2131296623;
        public static final int cmc_xmas_collectedall = 2131296624;
        public static final int cmc_xmas_promodialog_after = 2131296625;
        public static final int cmc_xmas_promodialog_first = 2131296626;
        /**
         * Takes 2131296627, which closes the cm group. The cta_ names continue from 2131296628,
         * while the com_ and common_ lines in between belong to the first and fourth sequences.
         */
        public static final int compare = 2131296627;
        /**
         * Back in the first sequence: the names from here through com_facebook_share_button_text
         * take 2131296276 to 2131296292. These seventeen values follow directly after accept at
         * 2131296275.
         */
        public static final int com_facebook_device_auth_instructions = 2131296276;
        public static final int com_facebook_image_download_unknown_error = 2131296277;
        public static final int com_facebook_internet_permission_error_message = 2131296278;
        public static final int com_facebook_internet_permission_error_title = 2131296279;
        public static final int com_facebook_like_button_liked = 2131296280;
        public static final int com_facebook_like_button_not_liked = 2131296281;
        public static final int com_facebook_loading = 2131296282;
        public static final int com_facebook_loginview_cancel_action = 2131296283;
        public static final int com_facebook_loginview_log_in_button = 2131296284;
        public static final int com_facebook_loginview_log_in_button_continue = 2131296285;
        public static final int com_facebook_loginview_log_in_button_long = 2131296286;
        public static final int com_facebook_loginview_log_out_action = 2131296287;
        public static final int com_facebook_loginview_log_out_button = 2131296288;
        public static final int com_facebook_loginview_logged_in_as = 2131296289;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131296290;
        public static final int com_facebook_send_button_text = 2131296291;
        public static final int com_facebook_share_button_text = 2131296292;
        /**
         * These eight smart-device and smart-login names leave the first sequence for the fourth,
         * taking 2131297025 to 2131297032. No field holds 2131297024, since
         * character_counter_pattern stops at 2131297023.
         */
        public static final int com_facebook_smart_device_instructions_0 = 2131297025;
        public static final int com_facebook_smart_device_instructions_1 = 2131297026;
        public static final int com_facebook_smart_device_instructions_2 = 2131297027;
        public static final int com_facebook_smart_device_instructions_3 = 2131297028;
        public static final int com_facebook_smart_device_instructions_or = 2131297029;
        public static final int com_facebook_smart_login_confirmation_cancel = 2131297030;
        public static final int com_facebook_smart_login_confirmation_continue_as = 2131297031;
        public static final int com_facebook_smart_login_confirmation_title = 2131297032;
        /**
         * Returns to the first sequence with 2131296293, one past com_facebook_share_button_text.
         * The com_facebook_ names in that sequence therefore number eighteen, even though eight
         * fourth-sequence lines sit between them.
         */
        public static final int com_facebook_tooltip_default = 2131296293;
        /**
         * The seventeen common_ names from here through common_signin_button_text_long take
         * 2131296294 to 2131296310 in line order. They continue the first sequence straight on
         * from com_facebook_tooltip_default.
         */
        public static final int common_google_play_services_enable_button = 2131296294;
        public static final int common_google_play_services_enable_text = 2131296295;
        public static final int common_google_play_services_enable_title = 2131296296;
        public static final int common_google_play_services_install_button = 2131296297;
        public static final int common_google_play_services_install_text = 2131296298;
        public static final int common_google_play_services_install_title = 2131296299;
        public static final int common_google_play_services_notification_ticker = 2131296300;
        public static final int common_google_play_services_unknown_issue = 2131296301;
        public static final int common_google_play_services_unsupported_text = 2131296302;
        public static final int common_google_play_services_update_button = 2131296303;
        public static final int common_google_play_services_update_text = 2131296304;
        public static final int common_google_play_services_update_title = 2131296305;
        public static final int common_google_play_services_updating_text = 2131296306;
        public static final int common_google_play_services_wear_update_text = 2131296307;
        public static final int common_open_on_phone = 2131296308;
        public static final int common_signin_button_text = 2131296309;
        public static final int common_signin_button_text_long = 2131296310;
        /**
         * The two create_calendar_ names hold 2131296311 and 2131296312. The first sequence goes
         * on with the four debug_menu_ names at 2131296313 to 2131296316 and decline at
         * 2131296317.
         */
        public static final int create_calendar_message = 2131296311;
        public static final int create_calendar_title = 2131296312;
        /**
         * The nine cta_ names take 2131296628 to 2131296636, following compare at 2131296627.
         * discover_their_stories continues at 2131296637.
         */
        public static final int cta_check = 2131296628;
        public static final int cta_detail = 2131296629;
        public static final int cta_discover = 2131296630;
        public static final int cta_downloadsticker = 2131296631;
        public static final int cta_goon = 2131296632;
        public static final int cta_playagain = 2131296633;
        public static final int cta_ratephotogrid = 2131296634;
        public static final int cta_spin = 2131296635;
        public static final int cta_startplay = 2131296636;
        public static final int debug_menu_ad_information = 2131296313;
        public static final int debug_menu_creative_preview = 2131296314;
        public static final int debug_menu_title = 2131296315;
        public static final int debug_menu_troubleshooting = 2131296316;
        /**
         * Takes 2131296317, and the next first-sequence value, 2131296318, is
         * messenger_send_button_text, 176 lines further down. So even the numerically tightest run
         * is spread across the class.
         */
        public static final int decline = 2131296317;
        /**
         * Opens the third sequence at 2131296935. The second sequence ended at 2131296931 with
         * you_win_sticker, so 2131296932, 2131296933 and 2131296934 have no field in this class.
         */
        public static final int dialog_res_delete = 2131296935;
        public static final int dialog_res_delete_cancel = 2131296936;
        public static final int dialog_res_delete_content = 2131296937;
        public static final int discover_their_stories = 2131296637;
        public static final int dl_update_btn = 2131296638;
        public static final int dl_update_title = 2131296639;
        /**
         * The download_ names span two sequences. The audio, auto-save, save and saved names take
         * 2131296938 to 2131296943 in the third sequence, while download_filter_dialog_message and
         * download_free hold 2131296640 and 2131296641 in the second.
         */
        public static final int download_audio_mute_tips = 2131296938;
        public static final int download_audio_on_tips = 2131296939;
        public static final int download_auto_save_already = 2131296940;
        public static final int download_filter_dialog_message = 2131296640;
        public static final int download_free = 2131296641;
        public static final int download_save_already = 2131296941;
        public static final int download_saved = 2131296942;
        public static final int download_saved_failed = 2131296943;
        /**
         * The two en_txt_ names take 2131296642 and 2131296643. The three explore_ names then take
         * 2131296644 to 2131296646, and facebook_login takes 2131296647.
         */
        public static final int en_txt_like = 2131296642;
        public static final int en_txt_out = 2131296643;
        public static final int explore_page_description = 2131296644;
        public static final int explore_page_title = 2131296645;
        public static final int explore_template_title = 2131296646;
        public static final int facebook_login = 2131296647;
        /**
         * The six facepk_ names take 2131296648 to 2131296653. feed_close and
         * feed_page_description_more follow at 2131296654 and 2131296655.
         */
        public static final int facepk_choose_from_gallery = 2131296648;
        public static final int facepk_no_login_tips = 2131296649;
        public static final int facepk_no_more_selfies = 2131296650;
        public static final int facepk_no_selfie_tips = 2131296651;
        public static final int facepk_select_selfie = 2131296652;
        public static final int facepk_upload_profile = 2131296653;
        public static final int feed_close = 2131296654;
        public static final int feed_page_description_more = 2131296655;
        /**
         * The three feedback names take 2131296944 to 2131296946 in the third sequence.
         * send_feedback holds 2131296964 and toolbar_menu_feedback holds 2131296983, so three
         * feedback-related names carry unrelated values.
         */
        public static final int feedback = 2131296944;
        public static final int feedback_message = 2131296945;
        public static final int feedback_title = 2131296946;
        public static final int file_error_format = 2131296656;
        public static final int filter_find_beauty_from_here = 2131296657;
        /**
         * Takes 2131297037 in the fourth sequence. No field holds 2131297033 to 2131297036, after
         * com_facebook_smart_login_confirmation_title at 2131297032, or 2131297038 and 2131297039,
         * before h1_title at 2131297040.
         */
        public static final int filter_more_button = 2131297037;
        public static final int filter_promotion_create = 2131296658;
        public static final int filter_promotion_describe = 2131296659;
        public static final int filter_use_beauty = 2131296660;
        public static final int filter_use_beauty_by_face_detect = 2131296661;
        /**
         * follow holds 2131296662 and the four follow_max_ names take 2131296663 to 2131296666.
         * follow_more_people and follow_page_follow_all_button take 2131296667 and 2131296668, and
         * following takes 2131296669.
         */
        public static final int follow = 2131296662;
        public static final int follow_max_check = 2131296663;
        public static final int follow_max_ok = 2131296664;
        public static final int follow_max_sub = 2131296665;
        public static final int follow_max_title = 2131296666;
        public static final int follow_more_people = 2131296667;
        public static final int follow_page_follow_all_button = 2131296668;
        public static final int following = 2131296669;
        public static final int get_word = 2131296670;
        public static final int getting_fun_and_rewards_in_the_best_live_broadcast_app = 2131296671;
        public static final int getting_fun_and_rewards_in_the_best_live_broadcast_app_cta = 2131296672;
        public static final int go_experience_our_happy_social_community = 2131296673;
        public static final int google_driver_not_support = 2131296674;
        /**
         * The eight hN_title names take 2131297040 to 2131297047, so each equals 2131297039 plus
         * N; for example, h6_title is 2131297039 + 6 = 2131297045.
         */
        public static final int h1_title = 2131297040;
        public static final int h2_title = 2131297041;
        public static final int h3_title = 2131297042;
        public static final int h4_title = 2131297043;
        public static final int h5_title = 2131297044;
        public static final int h6_title = 2131297045;
        public static final int h7_title = 2131297046;
        public static final int h8_title = 2131297047;
        public static final int halloween = 2131296675;
        public static final int halo = 2131296676;
        /**
         * The 55 iconfont_ names take 2131297048 through 2131297102, one apart per line.
         * iconfont_twinkle holds 2131297098, while intl_pg_twinkle_name below holds 2131297103, so
         * a shared word again implies no shared number.
         */
        public static final int iconfont_add_friends = 2131297048;
        public static final int iconfont_back = 2131297049;
        public static final int iconfont_cancel_s = 2131297050;
        public static final int iconfont_charge_master = 2131297051;
        public static final int iconfont_comment_soild = 2131297052;
        public static final int iconfont_comment_stroke = 2131297053;
        public static final int iconfont_dislike = 2131297054;
        public static final int iconfont_download = 2131297055;
        public static final int iconfont_facebook = 2131297056;
        public static final int iconfont_facebook_login = 2131297057;
        public static final int iconfont_feature = 2131297058;
        public static final int iconfont_feed = 2131297059;
        public static final int iconfont_filmstrip = 2131297060;
        public static final int iconfont_finger = 2131297061;
        public static final int iconfont_frame = 2131297062;
        public static final int iconfont_frame_solid = 2131297063;
        public static final int iconfont_free_crop = 2131297064;
        public static final int iconfont_gift_ad = 2131297065;
        public static final int iconfont_gift_s = 2131297066;
        public static final int iconfont_google_plus = 2131297067;
        public static final int iconfont_google_plus_logo_stroke = 2131297068;
        public static final int iconfont_grid = 2131297069;
        public static final int iconfont_home = 2131297070;
        public static final int iconfont_instagram = 2131297071;
        public static final int iconfont_instagram_logo_stroke = 2131297072;
        public static final int iconfont_instant_share = 2131297073;
        public static final int iconfont_like = 2131297074;
        public static final int iconfont_like_solid = 2131297075;
        public static final int iconfont_like_stroke = 2131297076;
        public static final int iconfont_list_s = 2131297077;
        public static final int iconfont_locker = 2131297078;
        public static final int iconfont_mail = 2131297079;
        public static final int iconfont_mail_stroke = 2131297080;
        public static final int iconfont_menu = 2131297081;
        public static final int iconfont_next_s = 2131297082;
        public static final int iconfont_notification = 2131297083;
        public static final int iconfont_person = 2131297084;
        public static final int iconfont_pg_logo = 2131297085;
        public static final int iconfont_photo_editor = 2131297086;
        public static final int iconfont_reset = 2131297087;
        public static final int iconfont_retry_s = 2131297088;
        public static final int iconfont_scrapbook = 2131297089;
        public static final int iconfont_screen_saver = 2131297090;
        public static final int iconfont_search = 2131297091;
        public static final int iconfont_selfie_cam = 2131297092;
        public static final int iconfont_settings = 2131297093;
        public static final int iconfont_shortcut = 2131297094;
        public static final int iconfont_store = 2131297095;
        public static final int iconfont_store_s = 2131297096;
        public static final int iconfont_template = 2131297097;
        public static final int iconfont_twinkle = 2131297098;
        public static final int iconfont_twitter = 2131297099;
        public static final int iconfont_video = 2131297100;
        public static final int iconfont_video_slide = 2131297101;
        public static final int iconfont_volume_on = 2131297102;
        /**
         * The three incentive_ names take 2131296677 to 2131296679, following halo at 2131296676
         * and halloween at 2131296675.
         */
        public static final int incentive_easy = 2131296677;
        public static final int incentive_goodluck = 2131296678;
        public static final int incentive_try = 2131296679;
        /**
         * The seven intl_android_ names take 2131296680 to 2131296686, and the seven
         * intl_function_name_ names below take 2131296687 to 2131296693.
         */
        public static final int intl_android_hashtag_push_toast = 2131296680;
        public static final int intl_android_setting_item_picture_format = 2131296681;
        public static final int intl_android_setting_item_picture_size = 2131296682;
        public static final int intl_android_setting_item_picture_size_large = 2131296683;
        public static final int intl_android_setting_item_picture_size_original = 2131296684;
        public static final int intl_android_setting_item_picture_size_small = 2131296685;
        public static final int intl_android_setting_item_video_quality = 2131296686;
        public static final int intl_function_name_camera = 2131296687;
        public static final int intl_function_name_edit = 2131296688;
        public static final int intl_function_name_filmstrip = 2131296689;
        public static final int intl_function_name_instant_share = 2131296690;
        public static final int intl_function_name_poster = 2131296691;
        public static final int intl_function_name_scrapbook = 2131296692;
        public static final int intl_function_name_slide_show = 2131296693;
        /**
         * The four intl_pg_error_ names take 2131296694 to 2131296697, and intl_pg_ok takes
         * 2131296698. The first three twinkle names then take 2131296699 to 2131296701, but
         * intl_pg_twinkle_name sits in the fourth sequence.
         */
        public static final int intl_pg_error_client_time = 2131296694;
        public static final int intl_pg_error_code_error = 2131296695;
        public static final int intl_pg_error_no_internet = 2131296696;
        public static final int intl_pg_error_server_timeout = 2131296697;
        public static final int intl_pg_ok = 2131296698;
        public static final int intl_pg_twinkle_create = 2131296699;
        public static final int intl_pg_twinkle_creating = 2131296700;
        public static final int intl_pg_twinkle_intro = 2131296701;
        /**
         * Takes 2131297103, one past iconfont_volume_on. The next fourth-sequence value with a
         * field is 2131297109 at password_toggle_content_description, so 2131297104 through
         * 2131297108 have none.
         */
        public static final int intl_pg_twinkle_name = 2131297103;
        /**
         * Takes 2131296702, resuming the second sequence after intl_pg_twinkle_intro at
         * 2131296701. The four intl_saving_share_page_ names follow at 2131296703 to 2131296706.
         */
        public static final int intl_resultpage_popup_login = 2131296702;
        public static final int intl_saving_share_page_saving_also_share = 2131296703;
        public static final int intl_saving_share_page_saving_complete = 2131296704;
        public static final int intl_saving_share_page_saving_say_something = 2131296705;
        public static final int intl_saving_share_page_saving_share_button = 2131296706;
        public static final int join_photogrid = 2131296707;
        public static final int join_prompt = 2131296708;
        public static final int landscape = 2131296709;
        public static final int landscape_1 = 2131296710;
        public static final int leave_your_suggestions_to_make_charge_master_better = 2131296711;
        /**
         * The six live_me names take 2131296712 to 2131296717. They follow
         * leave_your_suggestions_to_make_charge_master_better at 2131296711.
         */
        public static final int live_me = 2131296712;
        public static final int live_me_download_msg = 2131296713;
        public static final int live_me_living_str = 2131296714;
        public static final int live_me_notification_button_str = 2131296715;
        public static final int live_me_profile_login_title = 2131296716;
        public static final int live_me_see_str = 2131296717;
        /**
         * The seven login_ names take 2131296718 to 2131296724, and the eight ls_ names below take
         * 2131296725 to 2131296732.
         */
        public static final int login_dialog_agree_tip = 2131296718;
        public static final int login_dialog_more_options = 2131296719;
        public static final int login_dialog_privacy_policy = 2131296720;
        public static final int login_elua_privacy_tip = 2131296721;
        public static final int login_feed_prompt = 2131296722;
        public static final int login_profile_prompt = 2131296723;
        public static final int login_skip = 2131296724;
        public static final int ls_activation = 2131296725;
        public static final int ls_caption = 2131296726;
        public static final int ls_dialog_description = 2131296727;
        public static final int ls_land_description = 2131296728;
        public static final int ls_noti_msg = 2131296729;
        public static final int ls_settings = 2131296730;
        public static final int ls_settings_msg = 2131296731;
        public static final int ls_title = 2131296732;
        public static final int main_ad_alterel = 2131296733;
        public static final int main_ad_sketch = 2131296734;
        public static final int messenger_send_button_text = 2131296318;
        public static final int no_internet_tips = 2131296735;
        public static final int notification_list_page_title = 2131296736;
        /**
         * Takes 2131296949 in the third sequence. feedback_title stops at 2131296946, so
         * 2131296947 and 2131296948 have no field.
         */
        public static final int open_your_mouth = 2131296949;
        public static final int p_6 = 2131296950;
        /**
         * Takes 2131297109, and the four path_password_ names below take 2131297110 to 2131297113.
         * pref_camera_flashmode_default resumes at 2131297116, so 2131297114 and 2131297115 have
         * no field.
         */
        public static final int password_toggle_content_description = 2131297109;
        public static final int path_password_eye = 2131297110;
        public static final int path_password_eye_mask_strike_through = 2131297111;
        public static final int path_password_eye_mask_visible = 2131297112;
        public static final int path_password_strike_through = 2131297113;
        /**
         * permission_card_btnR_a, pick_album_indication_android and portrait take 2131296737 to
         * 2131296739. The five post_ names then take 2131296740 to 2131296744.
         */
        public static final int permission_card_btnR_a = 2131296737;
        public static final int pick_album_indication_android = 2131296738;
        public static final int portrait = 2131296739;
        public static final int post_comment = 2131296740;
        public static final int post_comments = 2131296741;
        public static final int post_deleted = 2131296742;
        public static final int post_like = 2131296743;
        public static final int post_likes = 2131296744;
        /**
         * The pref_camera_ names split across sequences. The flashmode and preview pairs and
         * pref_camera_mode_default take 2131297116 to 2131297120 in the fourth, but
         * pref_camera_mode_title takes 2131296951 in the third, beside pref_smart_mode_key at
         * 2131296952.
         */
        public static final int pref_camera_flashmode_default = 2131297116;
        public static final int pref_camera_flashmode_key = 2131297117;
        public static final int pref_camera_mode_default = 2131297118;
        public static final int pref_camera_mode_title = 2131296951;
        public static final int pref_camera_preview_default = 2131297119;
        public static final int pref_camera_preview_key = 2131297120;
        public static final int pref_smart_mode_key = 2131296952;
        public static final int pref_smart_mode_summary = 2131296953;
        public static final int pref_video_mode_key = 2131296954;
        public static final int pref_video_mode_summary = 2131296955;
        /**
         * The five profile_ names take 2131296745 to 2131296749. received_new_notice_ex, refresh
         * and report_send follow at 2131296750 to 2131296752.
         */
        public static final int profile_login_subtitle = 2131296745;
        public static final int profile_login_title = 2131296746;
        public static final int profile_page_facebook_invite_button = 2131296747;
        public static final int profile_page_facebook_invite_subtitle = 2131296748;
        public static final int profile_page_facebook_invite_title = 2131296749;
        public static final int rate_it_now = 2131296956;
        public static final int received_new_notice_ex = 2131296750;
        public static final int refresh = 2131296751;
        public static final int report_send = 2131296752;
        /**
         * These 36 names take 2131296753 to 2131296788. Both their lines and their values fall
         * between report_send at 2131296752 and search_post_type_top_users at 2131296789, not
         * where a name starting with g would sort. Reflective lookup through Class.getFields is
         * not bound to any field order either, so matching must go by name or value.
         */
        public static final int gallevio_imagelib_adjust_text = 2131296753;
        public static final int gallevio_imagelib_camera_shortcut_use_instructions = 2131296754;
        public static final int gallevio_imagelib_confirm = 2131296755;
        public static final int gallevio_imagelib_crop_text = 2131296756;
        public static final int gallevio_imagelib_drawclip_text = 2131296757;
        public static final int gallevio_imagelib_edit_text = 2131296758;
        public static final int gallevio_imagelib_face_nodetected_tips = 2131296759;
        public static final int gallevio_imagelib_face_record_error = 2131296760;
        public static final int gallevio_imagelib_face_record_tips = 2131296761;
        public static final int gallevio_imagelib_face_switch_tips = 2131296762;
        public static final int gallevio_imagelib_face_switch_tips_august = 2131296763;
        public static final int gallevio_imagelib_face_switch_tips_december = 2131296764;
        public static final int gallevio_imagelib_face_switch_tips_february = 2131296765;
        public static final int gallevio_imagelib_face_switch_tips_january = 2131296766;
        public static final int gallevio_imagelib_face_switch_tips_july = 2131296767;
        public static final int gallevio_imagelib_face_switch_tips_june = 2131296768;
        public static final int gallevio_imagelib_face_switch_tips_march = 2131296769;
        public static final int gallevio_imagelib_face_switch_tips_may = 2131296770;
        public static final int gallevio_imagelib_face_switch_tips_november = 2131296771;
        public static final int gallevio_imagelib_face_switch_tips_october = 2131296772;
        public static final int gallevio_imagelib_face_switch_tips_september = 2131296773;
        public static final int gallevio_imagelib_filter_not_suppert_message = 2131296774;
        public static final int gallevio_imagelib_filter_text = 2131296775;
        public static final int gallevio_imagelib_funnyclip_text = 2131296776;
        public static final int gallevio_imagelib_new_version = 2131296777;
        public static final int gallevio_imagelib_new_version_message = 2131296778;
        public static final int gallevio_imagelib_newbie_selfie_camera_text = 2131296779;
        public static final int gallevio_imagelib_original = 2131296780;
        public static final int gallevio_imagelib_photo_text = 2131296781;
        public static final int gallevio_imagelib_selfie_cam_shortcut_on_desktop = 2131296782;
        public static final int gallevio_imagelib_simpleclip_text = 2131296783;
        public static final int gallevio_imagelib_templateclip_tip = 2131296784;
        public static final int gallevio_imagelib_text_tip_text = 2131296785;
        public static final int gallevio_imagelib_undo_text = 2131296786;
        public static final int gallevio_imagelib_video_record_tip = 2131296787;
        public static final int gallevio_imagelib_video_text = 2131296788;
        /**
         * The s-numbered titles follow character order, not numeric order: s0 2131297121, s10 to
         * s12 2131297122 to 2131297124, then s1 to s9 2131297125 to 2131297133. So s1_title
         * through s9_title equal 2131297124 + N, while s10_title through s12_title equal
         * 2131297112 + N.
         */
        public static final int s0_title = 2131297121;
        public static final int s10_title = 2131297122;
        public static final int s11_title = 2131297123;
        public static final int s12_title = 2131297124;
        public static final int s1_title = 2131297125;
        public static final int s2_title = 2131297126;
        public static final int s3_title = 2131297127;
        public static final int s4_title = 2131297128;
        public static final int s5_title = 2131297129;
        public static final int s6_title = 2131297130;
        public static final int s7_title = 2131297131;
        public static final int s8_title = 2131297132;
        public static final int s9_title = 2131297133;
        /**
         * The two s_dialog_ names take 2131297134 and 2131297135, after s9_title at 2131297133.
         * The underscore (95) sorts after the digit 9 (57).
         */
        public static final int s_dialog_cancel = 2131297134;
        public static final int s_dialog_ok = 2131297135;
        /**
         * The six s_general_ names take 2131296957 to 2131296962 in the third sequence.
         * s_snap_desc takes 2131296963 and send_feedback takes 2131296964.
         */
        public static final int s_general_delete_toast = 2131296957;
        public static final int s_general_dialog_ok = 2131296958;
        public static final int s_general_empty_favorite = 2131296959;
        public static final int s_general_most_collect_toast = 2131296960;
        public static final int s_general_select_all = 2131296961;
        public static final int s_general_select_none = 2131296962;
        public static final int s_snap_desc = 2131296963;
        /**
         * scN_title equals 2131297137 plus N for N from 1 to 8, so sc8_title is 2131297145. No
         * field holds 2131297136 or 2131297137, which lie between s_dialog_ok and sc1_title.
         */
        public static final int sc1_title = 2131297138;
        public static final int sc2_title = 2131297139;
        public static final int sc3_title = 2131297140;
        public static final int sc4_title = 2131297141;
        public static final int sc5_title = 2131297142;
        public static final int sc6_title = 2131297143;
        public static final int sc7_title = 2131297144;
        public static final int sc8_title = 2131297145;
        /**
         * Takes 2131296319 in the first sequence. The four search_post_type_ and search_tab_ names
         * below take 2131296789 to 2131296792 in the second.
         */
        public static final int search_menu_title = 2131296319;
        public static final int search_post_type_top_users = 2131296789;
        public static final int search_post_type_trending_tags = 2131296790;
        public static final int search_tab_hashtags = 2131296791;
        public static final int search_tab_users = 2131296792;
        /**
         * self and selfie take 2131296793 and 2131296794. The three share names take 2131296795 to
         * 2131296797, and smoother takes 2131296798.
         */
        public static final int self = 2131296793;
        public static final int selfie = 2131296794;
        public static final int send_feedback = 2131296964;
        public static final int share_menu = 2131296795;
        public static final int share_profile = 2131296796;
        public static final int share_via = 2131296797;
        public static final int smoother = 2131296798;
        /**
         * The 21 sn_ names take 2131296799 to 2131296819. The digit-led names come first,
         * sn_2_like_noti at 2131296799 and sn_3_like_video_noti at 2131296802, because '2' (50)
         * and '3' (51) sort before 'a' (97) in sn_admin_noti at 2131296803.
         */
        public static final int sn_2_like_noti = 2131296799;
        public static final int sn_2_like_video_noti = 2131296800;
        public static final int sn_3_like_noti = 2131296801;
        public static final int sn_3_like_video_noti = 2131296802;
        public static final int sn_admin_noti = 2131296803;
        public static final int sn_also_comment_noti = 2131296804;
        public static final int sn_comment_noti = 2131296805;
        public static final int sn_fold_2_noti = 2131296806;
        public static final int sn_fold_3_noti = 2131296807;
        public static final int sn_fold_4_noti = 2131296808;
        public static final int sn_follow_noti = 2131296809;
        public static final int sn_like_list = 2131296810;
        public static final int sn_like_list_follower = 2131296811;
        public static final int sn_like_list_followers = 2131296812;
        public static final int sn_like_noti = 2131296813;
        public static final int sn_like_video_noti = 2131296814;
        public static final int sn_mention_comment_noti = 2131296815;
        public static final int sn_mention_post_noti = 2131296816;
        public static final int sn_multi_like_noti = 2131296817;
        public static final int sn_multi_like_video_noti = 2131296818;
        public static final int sn_noti_title = 2131296819;
        /**
         * The 72 sns_ names take 2131296820 through 2131296891, one apart per line. sns_ follows
         * every sn_ name because 's' (115) sorts after the underscore (95).
         */
        public static final int sns_activities = 2131296820;
        public static final int sns_activity_contest_collapse = 2131296821;
        public static final int sns_activity_contest_disable = 2131296822;
        public static final int sns_activity_contest_expand = 2131296823;
        public static final int sns_activity_contest_join_tips = 2131296824;
        public static final int sns_activity_contest_join_tips_over = 2131296825;
        public static final int sns_activity_contest_my_work = 2131296826;
        public static final int sns_activity_contest_top_post = 2131296827;
        public static final int sns_browse = 2131296828;
        public static final int sns_cancel = 2131296829;
        public static final int sns_chat_with_sb = 2131296830;
        public static final int sns_clear = 2131296831;
        public static final int sns_clear_search_history = 2131296832;
        public static final int sns_cloud_profile_set_work_type_failed = 2131296833;
        public static final int sns_comming_soon = 2131296834;
        public static final int sns_confirm = 2131296835;
        public static final int sns_days = 2131296836;
        public static final int sns_email = 2131296837;
        public static final int sns_email_login = 2131296838;
        public static final int sns_email_login_not_exist = 2131296839;
        public static final int sns_email_login_tips = 2131296840;
        public static final int sns_email_sign_up = 2131296841;
        public static final int sns_email_sign_up_exist = 2131296842;
        public static final int sns_email_sign_up_tips = 2131296843;
        /**
         * The eleven sns_error_ names take 2131296844 to 2131296854. Their values run in
         * alphabetical order of the error names, not grouped by the email, password, login, reset
         * and sign-up checks they name.
         */
        public static final int sns_error_email_empty = 2131296844;
        public static final int sns_error_email_format = 2131296845;
        public static final int sns_error_login_failed = 2131296846;
        public static final int sns_error_password = 2131296847;
        public static final int sns_error_password_different = 2131296848;
        public static final int sns_error_password_empty = 2131296849;
        public static final int sns_error_password_format = 2131296850;
        public static final int sns_error_password_too_long = 2131296851;
        public static final int sns_error_password_too_short = 2131296852;
        public static final int sns_error_reset_failed = 2131296853;
        public static final int sns_error_sign_up_failed = 2131296854;
        public static final int sns_eula = 2131296855;
        public static final int sns_following_people = 2131296856;
        public static final int sns_hours = 2131296857;
        public static final int sns_join = 2131296858;
        public static final int sns_login = 2131296859;
        public static final int sns_logout = 2131296860;
        public static final int sns_msg_can_not_null = 2131296861;
        public static final int sns_msg_send_failed_prompt = 2131296862;
        public static final int sns_no_more_msgs = 2131296863;
        public static final int sns_ok = 2131296864;
        public static final int sns_over = 2131296865;
        public static final int sns_password = 2131296866;
        public static final int sns_password_again = 2131296867;
        public static final int sns_password_forget = 2131296868;
        public static final int sns_password_reset = 2131296869;
        public static final int sns_password_reset_ok = 2131296870;
        public static final int sns_password_reset_tips = 2131296871;
        public static final int sns_password_tips = 2131296872;
        public static final int sns_privacy_policy = 2131296873;
        public static final int sns_prompt_clear_search_history = 2131296874;
        public static final int sns_prompt_no_tag = 2131296875;
        public static final int sns_prompt_no_user = 2131296876;
        public static final int sns_prompt_tap_heart = 2131296877;
        public static final int sns_see_all = 2131296878;
        public static final int sns_set_work_private = 2131296879;
        public static final int sns_set_work_public = 2131296880;
        public static final int sns_sign_up = 2131296881;
        public static final int sns_splash_ad_downloading = 2131296882;
        public static final int sns_splash_ad_installing = 2131296883;
        public static final int sns_title_settings = 2131296884;
        public static final int sns_video_no_volume = 2131296885;
        public static final int sns_video_volume_tap_tip = 2131296886;
        public static final int sns_visit = 2131296887;
        public static final int sns_vote = 2131296888;
        public static final int sns_vote_scroll_guide_prompt = 2131296889;
        public static final int sns_work_private = 2131296890;
        public static final int sns_work_public = 2131296891;
        /**
         * spN_title equals 2131297147 plus N for N from 1 to 9, so sp9_title is 2131297156. No
         * field holds 2131297146 or 2131297147, after sc8_title at 2131297145.
         */
        public static final int sp1_title = 2131297148;
        public static final int sp2_title = 2131297149;
        public static final int sp3_title = 2131297150;
        public static final int sp4_title = 2131297151;
        public static final int sp5_title = 2131297152;
        public static final int sp6_title = 2131297153;
        public static final int sp7_title = 2131297154;
        public static final int sp8_title = 2131297155;
        public static final int sp9_title = 2131297156;
        /**
         * The 22 ss_ names take 2131296892 to 2131296913. The two start_editing_ names follow at
         * 2131296914 and 2131296915.
         */
        public static final int ss_card_noti_permission_done = 2131296892;
        public static final int ss_card_noti_permission_done_fixed = 2131296893;
        public static final int ss_card_noti_permission_trigger = 2131296894;
        public static final int ss_card_noti_permission_trigger_threat = 2131296895;
        public static final int ss_cta_dislike = 2131296896;
        public static final int ss_cta_fine = 2131296897;
        public static final int ss_cta_fixit = 2131296898;
        public static final int ss_cta_gotit = 2131296899;
        public static final int ss_dialog_permission = 2131296900;
        public static final int ss_feedback_thanks = 2131296901;
        public static final int ss_hint_caption = 2131296902;
        public static final int ss_hint_message = 2131296903;
        public static final int ss_land_button = 2131296904;
        public static final int ss_land_button_news = 2131296905;
        public static final int ss_land_description = 2131296906;
        public static final int ss_land_description_humor = 2131296907;
        public static final int ss_land_description_news = 2131296908;
        public static final int ss_noti_humor = 2131296909;
        public static final int ss_noti_news = 2131296910;
        public static final int ss_noti_overcharge = 2131296911;
        public static final int ss_resultpage_dialog_content = 2131296912;
        public static final int ss_status_disabled = 2131296913;
        public static final int start_editing_description = 2131296914;
        public static final int start_editing_title = 2131296915;
        /**
         * Takes 2131296320 in the first sequence. The store_picture_ names on the lines just below
         * take 2131296321 and 2131296322, which are the last values of that sequence.
         */
        public static final int status_bar_notification_info_overflow = 2131296320;
        /**
         * Takes 2131296975 in the third sequence. send_feedback stops at 2131296964, so the ten
         * values 2131296965 to 2131296974 have no field; sticker_new below takes 2131297157 in the
         * fourth.
         */
        public static final int sticker_guide = 2131296975;
        public static final int sticker_new = 2131297157;
        /**
         * The two store_picture_ names take 2131296321 and 2131296322, the highest values of the
         * first sequence. Back_to_homepage_to_experience_more continues at 2131296323 to start the
         * second.
         */
        public static final int store_picture_message = 2131296321;
        public static final int store_picture_title = 2131296322;
        public static final int subjecttodev = 2131296976;
        public static final int t_more_stickers = 2131296916;
        public static final int tab_featured = 2131296917;
        public static final int tab_topuser = 2131296918;
        public static final int tab_topuser_title = 2131296919;
        /**
         * Takes 2131296979. subjecttodev holds 2131296976, so 2131296977 and 2131296978 have no
         * field; timer_off continues at 2131296980.
         */
        public static final int tap_the_exist_text_to_edit = 2131296979;
        public static final int the_account_not_exist = 2131296920;
        public static final int this_week_top_users = 2131296921;
        public static final int timer_off = 2131296980;
        public static final int tip = 2131296922;
        public static final int toast_download_complete = 2131296923;
        /**
         * The seven toolbar_menu_ names take 2131296981 to 2131296987 in the third sequence. tip
         * and toast_download_complete, between them by name, hold second-sequence values
         * 2131296922 and 2131296923.
         */
        public static final int toolbar_menu_auto_save = 2131296981;
        public static final int toolbar_menu_camera_mode = 2131296982;
        public static final int toolbar_menu_feedback = 2131296983;
        public static final int toolbar_menu_frame = 2131296984;
        public static final int toolbar_menu_policy = 2131296985;
        public static final int toolbar_menu_settings = 2131296986;
        public static final int toolbar_menu_timer = 2131296987;
        /**
         * The 10-second timer name takes 2131296988 and the 3-second one 2131296989. The digit '1'
         * (49) sorts before '3' (51), so comparing these values does not order the timers by
         * length.
         */
        public static final int turn_on_10sec_self_timer = 2131296988;
        public static final int turn_on_3sec_self_timer = 2131296989;
        /**
         * Takes 2131296991, the last value of the third sequence; no field holds 2131296990. The
         * fourth sequence begins one higher at 2131296992 with abc_font_family_body_1_material.
         */
        public static final int type_words_here = 2131296991;
        public static final int unfollow_btn_text = 2131296924;
        public static final int use_word = 2131296925;
        public static final int used_word = 2131296926;
        /**
         * vN_title equals 2131297157 plus N for N from 1 to 8, so v8_title is 2131297165. These
         * values follow sticker_new at 2131297157.
         */
        public static final int v1_title = 2131297158;
        public static final int v2_title = 2131297159;
        public static final int v3_title = 2131297160;
        public static final int v4_title = 2131297161;
        public static final int v5_title = 2131297162;
        public static final int v6_title = 2131297163;
        public static final int v7_title = 2131297164;
        public static final int v8_title = 2131297165;
        /**
         * The three value_ names take 2131297166 to 2131297168, and value_standard is the largest
         * value in the class. Only 2147483647 - 2131297168 = 16186479 remains below the int limit,
         * so adding two values overflows: 2131296256 + 2131296256 wraps to -32374784.
         */
        public static final int value_full = 2131297166;
        public static final int value_sqaure = 2131297167;
        public static final int value_standard = 2131297168;
        /**
         * vintage, wanna_share_your_love, whiten and x_received_notice take 2131296927 to
         * 2131296930, the last values of the second sequence before its final name.
         */
        public static final int vintage = 2131296927;
        public static final int wanna_share_your_love = 2131296928;
        public static final int whiten = 2131296929;
        public static final int x_received_notice = 2131296930;
        /**
         * Takes 2131296931, which closes the second sequence. That sequence holds 609 names from
         * 2131296323 up, and the third picks up at 2131296935 with dialog_res_delete.
         */
        public static final int you_win_sticker = 2131296931;
    }
