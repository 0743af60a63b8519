/*
 * Holds a flat table of named int ids, with no methods and no behavior beyond static field reads.
 * Most fields are compile-time constants, which javac copies into every class that reads them, so
 * those reads never touch this class at run time. Eleven fields are blank finals filled in by the
 * static initializer; reading any of them first loads and initializes this class, and the value is
 * read from here rather than copied into the caller. No field depends on another, so fields can be
 * read in any order. Nothing here links an id to any text.
 */
package com.gallevio.baselib;

/**
 * Declared final with only static members, so it is used only through qualified reads such as
 * R$string.base_ok; the $ is an ordinary identifier character and source must spell the name with
 * it. Field order is not numeric order, so never infer an id from a field's position or from a
 * neighbor's value.
 */
public final class R$string {

	/**
	 * Begins a run of ten consecutive values, 2131296256 through 2131296265, ending at
	 * abc_capital_on. The run then breaks for the font-family block and picks up again at
	 * abc_search_hint with 2131296266, so adjacent source lines need not hold adjacent numbers.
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
	 * The twelve abc_font_family fields take 2131296992 through 2131297003, far from the other
	 * abc_ ids, even though they sit in the middle of that group in source. A check that assumes
	 * abc_ ids fall in one narrow range would miss them.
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
	 * Resumes the earlier sequence: abc_capital_on was 2131296265 and this is 2131296266,
	 * continuing through abc_toolbar_collapse_description at 2131296274 and then accept at
	 * 2131296275.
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

	public static final int accept = 2131296275;

	/**
	 * app_name takes 2131297005, while the next field, status_bar_notification_info_overflow,
	 * drops back to 2131296320 and is placed outside alphabetical order. Search by name when
	 * adding or editing an entry rather than trusting position.
	 */
	public static final int app_name = 2131297005;
	
	public static final int status_bar_notification_info_overflow = 2131296320;

	/**
	 * The four adjust_ ids run 2131296326 to 2131296329. Renaming any field here breaks every
	 * source reference to it at compile time, so keep names exactly as written.
	 */
	public static final int adjust_brightness = 2131296326;

	public static final int adjust_contrast = 2131296327;

	public static final int adjust_hue = 2131296328;

	public static final int adjust_sturation = 2131296329;
	
	public static final int al_clean_dialog_btn_continue = 2131296330;

	public static final int appbar_scrolling_view_behavior = 2131297007;

	/**
	 * A blank final: it has no initializer, and Java requires the static block to assign it
	 * exactly once, so deleting that assignment or adding an initializer here is a compile error.
	 * Its value, 2131296334, opens the base_ run that continues through base_setting at
	 * 2131296346.
	 */
	public static final int base_cancel;

	/**
	 * Unlike the field above, this one is a constant expression (2131296335), so callers receive
	 * the number compiled into their own code. The base_ run mixes both kinds: 2131296334,
	 * 2131296336, 2131296338, 2131296339, 2131296341, 2131296344 and 2131296346 come from the
	 * static block, and the rest are declared inline.
	 */
	public static final int base_clear = 2131296335;

	public static final int base_connect_failed;

	public static final int base_done = 2131296337;

	public static final int base_download_cancel;

	public static final int base_download_failed;

	public static final int base_download_retry = 2131296340;

	public static final int base_download_text;

	public static final int base_install = 2131296342;

	public static final int base_network_unavailable = 2131296343;

	public static final int base_no_network_connection_toast;

	public static final int base_ok = 2131296345;

	/**
	 * base_setting closes the base_ run at 2131296346, and beauty follows at 2131296347, so the
	 * thirteen base_ ids plus beauty form one unbroken sequence even though seven of them are set
	 * in a different place.
	 */
	public static final int base_setting;

	public static final int beauty = 2131296347;

	public static final int beauty_glossy_title = 2131297008;

	public static final int beauty_light_title = 2131297009;

	public static final int beauty_natural_title = 2131297010;

	public static final int beauty_rosy_gold_title = 2131297011;

	public static final int beauty_rosy_title = 2131297012;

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

	public static final int bottom_sheet_behavior = 2131297013;

	/**
	 * bw1_title through bw8_title hold 2131297014 to 2131297021, one apart. Here the digit in the
	 * name matches the offset from bw1_title: bw5_title is 2131297014 + 4 = 2131297018. That does
	 * not hold for every numbered family in this class.
	 */
	public static final int bw1_title = 2131297014;

	public static final int bw2_title = 2131297015;

	public static final int bw3_title = 2131297016;

	public static final int bw4_title = 2131297017;

	public static final int bw5_title = 2131297018;

	public static final int bw6_title = 2131297019;

	public static final int bw7_title = 2131297020;

	public static final int bw8_title = 2131297021;

	public static final int challenge_details = 2131296369;

	public static final int character_counter_pattern = 2131297023;

	/**
	 * The com_facebook_ block runs 2131296276 to 2131296293, except the smart_device and
	 * smart_login entries further down, which sit at 2131297025 to 2131297032.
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

	public static final int com_facebook_smart_device_instructions_0 = 2131297025;

	public static final int com_facebook_smart_device_instructions_1 = 2131297026;

	public static final int com_facebook_smart_device_instructions_2 = 2131297027;

	public static final int com_facebook_smart_device_instructions_3 = 2131297028;

	public static final int com_facebook_smart_device_instructions_or = 2131297029;

	public static final int com_facebook_smart_login_confirmation_cancel = 2131297030;

	public static final int com_facebook_smart_login_confirmation_continue_as = 2131297031;

	public static final int com_facebook_smart_login_confirmation_title = 2131297032;

	public static final int com_facebook_tooltip_default = 2131296293;

	/**
	 * The Google Play services strings and the common_ entries after them form the run 2131296294
	 * to 2131296310, directly after com_facebook_tooltip_default at 2131296293.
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

	public static final int create_calendar_message = 2131296311;

	public static final int create_calendar_title = 2131296312;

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

	public static final int decline = 2131296317;

	public static final int discover_their_stories = 2131296637;

	public static final int dl_update_btn = 2131296638;

	public static final int dl_update_title = 2131296639;

	public static final int download_free = 2131296641;

	public static final int explore_page_description = 2131296644;

	public static final int explore_page_title = 2131296645;

	public static final int feed_close = 2131296654;

	public static final int feed_page_description_more = 2131296655;

	public static final int filter_find_beauty_from_here = 2131296657;

	public static final int filter_more_button = 2131297037;

	public static final int filter_promotion_create = 2131296658;

	public static final int filter_promotion_describe = 2131296659;

	public static final int filter_use_beauty = 2131296660;

	public static final int filter_use_beauty_by_face_detect = 2131296661;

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

	/**
	 * h1_title through h8_title are consecutive at 2131297040 to 2131297047, another family where
	 * the number suffix matches the offset from its first member.
	 */
	public static final int h1_title = 2131297040;

	public static final int h2_title = 2131297041;

	public static final int h3_title = 2131297042;

	public static final int h4_title = 2131297043;

	public static final int h5_title = 2131297044;

	public static final int h6_title = 2131297045;

	public static final int h7_title = 2131297046;

	public static final int h8_title = 2131297047;

	/**
	 * The iconfont_ fields form an unbroken run from 2131297048 to 2131297102 in source order.
	 * intl_pg_twinkle_name continues it at 2131297103, even though it is declared among the intl_
	 * entries in the 2131296680s and 2131296690s.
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

	public static final int incentive_easy = 2131296677;

	public static final int incentive_goodluck = 2131296678;

	public static final int incentive_try = 2131296679;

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

	public static final int intl_pg_error_client_time = 2131296694;

	public static final int intl_pg_error_code_error = 2131296695;

	public static final int intl_pg_error_no_internet = 2131296696;

	public static final int intl_pg_error_server_timeout = 2131296697;

	public static final int intl_pg_ok = 2131296698;

	public static final int intl_pg_twinkle_create = 2131296699;

	public static final int intl_pg_twinkle_creating = 2131296700;

	public static final int intl_pg_twinkle_intro = 2131296701;

	public static final int intl_pg_twinkle_name = 2131297103;

	public static final int intl_resultpage_popup_login = 2131296702;

	public static final int intl_saving_share_page_saving_also_share = 2131296703;

	public static final int intl_saving_share_page_saving_complete = 2131296704;

	public static final int intl_saving_share_page_saving_say_something = 2131296705;

	public static final int intl_saving_share_page_saving_share_button = 2131296706;

	public static final int join_photogrid = 2131296707;
	
	/**
	 * Back_to_homepage_to_experience_more and Intl_start_creating start with capitals and take
	 * 2131296323 and 2131296324. These numbers fall just before the adjust_ run, not near the
	 * join_photogrid and leave_your_suggestions entries around them.
	 */
	public static final int Back_to_homepage_to_experience_more = 2131296323;
	
	public static final int Intl_start_creating = 2131296324;
	
	public static final int leave_your_suggestions_to_make_charge_master_better = 2131296711;

	public static final int login_skip = 2131296724;

	public static final int ls_activation = 2131296725;

	public static final int ls_caption = 2131296726;

	public static final int ls_dialog_description = 2131296727;

	public static final int ls_land_description = 2131296728;

	public static final int ls_noti_msg = 2131296729;

	public static final int ls_settings = 2131296730;

	public static final int ls_settings_msg = 2131296731;

	public static final int ls_title = 2131296732;

	public static final int messenger_send_button_text = 2131296318;

	public static final int no_internet_tips = 2131296735;

	public static final int notification_list_page_title = 2131296736;
	
	public static final int open_your_mouth = 2131296949;

	public static final int password_toggle_content_description = 2131297109;

	public static final int path_password_eye = 2131297110;

	public static final int path_password_eye_mask_strike_through = 2131297111;

	public static final int path_password_eye_mask_visible = 2131297112;

	public static final int path_password_strike_through = 2131297113;

	public static final int permission_card_btnR_a = 2131296737;

	public static final int pick_album_indication_android = 2131296738;

	public static final int post_comment = 2131296740;

	public static final int post_comments = 2131296741;

	public static final int post_deleted = 2131296742;

	public static final int post_like = 2131296743;

	public static final int post_likes = 2131296744;

	public static final int profile_page_facebook_invite_button = 2131296747;

	public static final int profile_page_facebook_invite_subtitle = 2131296748;

	public static final int profile_page_facebook_invite_title = 2131296749;

	/**
	 * download_saved and download_saved_failed (2131296942 and 2131296943) are declared away from
	 * download_free at 2131296641. Together with the feedback, rate_it_now and send_feedback
	 * entries below, they sit between 2131296940 and 2131296970.
	 */
	public static final int download_saved = 2131296942;

	public static final int download_saved_failed = 2131296943;
	
	public static final int send_feedback = 2131296964;
	
	/**
	 * feedback_title is 2131296946 and feedback_message just below it is 2131296945, so
	 * declaration order here runs opposite to numeric order.
	 */
	public static final int feedback_title = 2131296946;
	
	public static final int feedback_message = 2131296945;

	public static final int rate_it_now = 2131296956;

	public static final int received_new_notice_ex = 2131296750;

	public static final int refresh = 2131296751;

	public static final int report_send = 2131296752;

	/**
	 * The s<n>_title numbers follow text sorting of the names, not numeric order of the digits.
	 * s0_title is 2131297121, then s10_title 2131297122, s11_title 2131297123 and s12_title
	 * 2131297124, and only then s1_title 2131297125 through s9_title 2131297133. So s3_title is
	 * not s0_title + 3, which gives 2131297124, the value of s12_title; it is 2131297127. Look
	 * each one up by name.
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
	 * Blank final assigned 2131297134 in the static block, right after s9_title at 2131297133.
	 * s_dialog_ok follows at 2131297135 and sc1_title resumes at 2131297138, so no field in this
	 * class holds 2131297136 or 2131297137.
	 */
	public static final int s_dialog_cancel;

	public static final int s_dialog_ok;

	public static final int sc1_title = 2131297138;

	public static final int sc2_title = 2131297139;

	public static final int sc3_title = 2131297140;

	public static final int sc4_title = 2131297141;

	public static final int sc5_title = 2131297142;

	public static final int sc6_title = 2131297143;

	public static final int sc7_title = 2131297144;

	public static final int sc8_title = 2131297145;

	public static final int search_menu_title = 2131296319;

	public static final int search_post_type_top_users = 2131296789;

	public static final int search_post_type_trending_tags = 2131296790;

	public static final int search_tab_hashtags = 2131296791;

	public static final int search_tab_users = 2131296792;

	public static final int self = 2131296793;

	public static final int share_menu = 2131296795;

	/**
	 * share_profile and share_via are blank finals assigned 2131296796 and 2131296797, between
	 * share_menu at 2131296795 and sn_2_like_noti at 2131296799. No field here holds 2131296798.
	 */
	public static final int share_profile;

	public static final int share_via;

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

	/**
	 * The sn_ values are not contiguous: sn_follow_noti is 2131296809 and sn_like_noti jumps to
	 * 2131296813. Stepping from one sn_ id to the next by adding one would reach numbers that no
	 * field here declares.
	 */
	public static final int sn_like_noti = 2131296813;

	public static final int sn_like_video_noti = 2131296814;

	public static final int sn_mention_comment_noti = 2131296815;

	public static final int sn_mention_post_noti = 2131296816;

	public static final int sn_multi_like_noti = 2131296817;

	public static final int sn_multi_like_video_noti = 2131296818;

	public static final int sn_noti_title = 2131296819;

	public static final int sns_ok = 2131296864;

	public static final int sns_see_all = 2131296878;

	/**
	 * sp1_title through sp9_title run 2131297148 to 2131297156. Their single-digit names keep
	 * digit and offset in step, unlike the s<n> family, where two-digit names reorder the
	 * sequence.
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

	public static final int sticker_guide = 2131296975;

	public static final int store_picture_message = 2131296321;

	public static final int store_picture_title = 2131296322;

	public static final int t_more_stickers = 2131296916;

	public static final int tab_featured = 2131296917;

	public static final int tab_topuser = 2131296918;

	public static final int tab_topuser_title = 2131296919;

	public static final int the_account_not_exist = 2131296920;

	public static final int tip = 2131296922;

	public static final int toast_download_complete = 2131296923;

	public static final int unfollow_btn_text = 2131296924;

	public static final int use_word = 2131296925;

	public static final int used_word = 2131296926;

	/**
	 * v1_title through v8_title occupy 2131297158 to 2131297165, again one apart in name order.
	 */
	public static final int v1_title = 2131297158;

	public static final int v2_title = 2131297159;

	public static final int v3_title = 2131297160;

	public static final int v4_title = 2131297161;

	public static final int v5_title = 2131297162;

	public static final int v6_title = 2131297163;

	public static final int v7_title = 2131297164;

	public static final int v8_title = 2131297165;

	public static final int wanna_share_your_love = 2131296928;

	public static final int x_received_notice = 2131296930;

	public static final int you_win_sticker = 2131296931;
	
	//Cloud supplies
	public static final int cloud_supplies = 2131296567;
	
	/**
	 * The cmc_ fields are listed in neither name order nor numeric order. This one is 2131296623,
	 * while cmc_activation, declared last, holds the lowest value, 2131296616. Sorted, the block
	 * fills 2131296616 to 2131296626 with no gaps and no repeated value.
	 */
	public static final int cmc_xmas_card = 2131296623;
	public static final int cmc_function_privacy_caution = 2131296618;
	/**
	 * cmc_xmas_promodialog_first (2131296626) is declared before cmc_xmas_promodialog_after
	 * (2131296625) yet has the higher number, so the name suffix says nothing about numeric order.
	 */
	public static final int cmc_xmas_promodialog_first = 2131296626;
	public static final int cmc_xmas_promodialog_after = 2131296625;
	public static final int cmc_xmas_collectedall = 2131296624;
	public static final int cmc_dont_popup = 2131296617;
	public static final int cmc_settings_news = 2131296619;
	public static final int cmc_settings_news_desmsg = 2131296620;
	public static final int cmc_settings_pgcontent = 2131296621;
	public static final int cmc_settings_pgcontent_msg = 2131296622;
	public static final int cmc_activation = 2131296616;

	// These ids are assigned at class initialization rather than inlined as constants
	static {
		// These assignments run when the JVM initializes the class, which happens on the first
		// read of any of these eleven fields; reads of the inline constants do not trigger it.
		// None of them is a constant expression, so none can serve as a switch case label or an
		// annotation value. Callers pick up a changed number without being recompiled.
		base_cancel = 2131296334;
		base_connect_failed = 2131296336;
		base_download_cancel = 2131296338;
		base_download_failed = 2131296339;
		base_download_text = 2131296341;
		base_no_network_connection_toast = 2131296344;
		base_setting = 2131296346;
		// s_dialog_cancel and s_dialog_ok get the adjacent values 2131297134 and 2131297135.
		// Swapping the two numbers would swap which id each reader gets, with no compile error.
		s_dialog_cancel = 2131297134;
		s_dialog_ok = 2131297135;
		// share_profile and share_via receive 2131296796 and 2131296797, the two numbers after
		// share_menu's 2131296795. Java only checks that every blank final is assigned once, not
		// that the number is the intended one, so keep each assignment aimed at its own field.
		share_profile = 2131296796;
		share_via = 2131296797;
	}

}
