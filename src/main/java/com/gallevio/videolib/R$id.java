/*
 * Gives each view, menu item or tag key used by this package's code a fixed int identifier, stored
 * as public static final fields with constant initializers, so callers read them directly with no
 * object, method call or set-up order involved.
 */
package com.gallevio.videolib;

/**
 * Every member is a static constant, so an instance made through the implicit constructor holds
 * nothing, and code reads values as R$id.name. The Java language inlines constant variables into
 * the classes that read them, so a changed value here reaches other classes only after they are
 * compiled again. Every value lies between 2131820544 and 2131821781, so all are positive and none
 * equals View.NO_ID (-1).
 */
public final class R$id {
    /**
     * Look_original_btn (2131821736) and original_btn (2131821689) are separate fields with
     * different values, so findViewById with one never returns a view that carries the other.
     */
    public final static int Look_original_btn = 2131821736;
    public final static int access_close_btn = 2131821384;
    public final static int access_description = 2131821382;
    /**
     * access_facebook (2131820758) is one above access_fb_btn (2131820757), yet the names give no
     * hint of that order. Code must name each field directly rather than compute one id from
     * another.
     */
    public final static int access_facebook = 2131820758;
    public final static int access_fb_btn = 2131820757;
    public final static int access_frame_layout = 2131821378;
    public final static int access_title = 2131821381;
    public final static int access_title_group = 2131821379;
    public final static int action0 = 2131821574;
    public final static int action_bar = 2131820689;
    /**
     * At 2131820544 this is the lowest value in the class, and shape_id's 2131821781 is the
     * highest, so every identifier here falls within a span of 1237 numbers.
     */
    public final static int action_bar_activity_content = 2131820544;
    public final static int action_bar_container = 2131820688;
    public final static int action_bar_root = 2131820684;
    public final static int action_bar_spinner = 2131820545;
    public final static int action_bar_subtitle = 2131820655;
    public final static int action_bar_title = 2131820654;
    public final static int action_container = 2131821571;
    public final static int action_context_bar = 2131820690;
    public final static int action_divider = 2131821578;
    public final static int action_image = 2131821572;
    public final static int action_menu_divider = 2131820546;
    public final static int action_menu_presenter = 2131820547;
    public final static int action_mode_bar = 2131820686;
    public final static int action_mode_bar_stub = 2131820685;
    public final static int action_mode_close_button = 2131820656;
    public final static int action_text = 2131821573;
    public final static int actions = 2131821587;
    public final static int activity_chooser_view_content = 2131820657;
    public final static int activity_list = 2131821256;
    public final static int ad_btn = 2131820979;
    public final static int ad_desc = 2131820978;
    public final static int ad_detail = 2131821190;
    public final static int ad_icon = 2131820976;
    public final static int ad_name = 2131821188;
    public final static int ad_preview = 2131821187;
    public final static int ad_summary = 2131821189;
    public final static int ad_title = 2131820977;
    public final static int adbig_cancel = 2131820850;
    public final static int adbig_image = 2131820849;
    /**
     * add (2131820598), multiply (2131820599) and screen (2131820600) are consecutive plain ints.
     * They share names with PorterDuff.Mode enum values but cannot be passed where a
     * PorterDuff.Mode is expected, and comparing them to a mode's ordinal would compare unrelated
     * numbers.
     */
    public final static int add = 2131820598;
    public final static int add_icon = 2131821450;
    public final static int adjust_height = 2131820628;
    public final static int adjust_width = 2131820629;
    public final static int alertTitle = 2131820677;
    public final static int alert_content = 2131821419;
    public final static int all = 2131820621;
    public final static int all_filter_cur_filter_name = 2131821513;
    public final static int all_filter_icon = 2131821512;
    public final static int all_filter_num = 2131821514;
    public final static int all_filter_title_layout = 2131821511;
    public final static int all_follow = 2131820746;
    public final static int all_memory = 2131821210;
    /**
     * always (2131820632), alwaysScroll (2131820581) and display_always (2131820650) share a word
     * but hold unrelated numbers. A switch on a view id can list all three as separate cases only
     * because their values differ, since Java rejects duplicate case constants.
     */
    public final static int always = 2131820632;
    public final static int alwaysScroll = 2131820581;
    public final static int animView = 2131821383;
    public final static int app_description = 2131821130;
    public final static int app_name = 2131821376;
    public final static int authPage = 2131821115;
    /**
     * auto (2131820605) and automatic (2131820649) are two ids 44 apart; choosing the wrong one
     * makes a lookup or an id comparison miss.
     */
    public final static int auto = 2131820605;
    public final static int auto_retouch = 2131821738;
    public final static int automatic = 2131820649;
    public final static int avatars_container = 2131821162;
    /**
     * back (2131821693), backBtn (2131820820) and iv_back (2131821518) are three separate ids. A
     * click handler that tests View.getId() against one of them matches only the view given that
     * exact number.
     */
    public final static int back = 2131821693;
    public final static int backBtn = 2131820820;
    /**
     * background_sticker_tabs (2131821676) sits one below background_sticker_pager (2131821677).
     * face_organ_tabs/face_organ_pager (2131821555/2131821556) and
     * image_filter_tabs/image_filter_pager (2131821706/2131821707) follow the same pattern, but
     * that holds only for these values as written.
     */
    public final static int background_sticker_pager = 2131821677;
    public final static int background_sticker_tabs = 2131821676;
    public final static int banner_background = 2131821021;
    public final static int banner_icon_popular = 2131820919;
    public final static int banner_icon_top = 2131820924;
    public final static int banner_layout_popular = 2131820916;
    public final static int banner_layout_spilt = 2131820920;
    public final static int banner_layout_top = 2131820921;
    public final static int banner_pic_popular = 2131820917;
    public final static int banner_pic_top = 2131820922;
    public final static int banner_text = 2131821019;
    public final static int banner_text_popular = 2131820918;
    public final static int banner_text_top = 2131820923;
    public final static int banner_top_user = 2131821018;
    public final static int base_loading_empty_view = 2131820727;
    public final static int base_loading_failed_text = 2131820726;
    /**
     * The base_loading fields run from base_loading_layout (2131820723) through progress bar
     * 2131820724, no-more text 2131820725 and failed text 2131820726 to empty view 2131820727.
     * Their value order is not their alphabetical order, because base_loading_empty_view, first by
     * name, holds the highest number.
     */
    public final static int base_loading_layout = 2131820723;
    public final static int base_loading_no_more_text = 2131820725;
    public final static int base_loading_progress_bar = 2131820724;
    public final static int beginning = 2131820626;
    public final static int bg_download_progressbar = 2131821602;
    public final static int bgthumb = 2131821746;
    public final static int big_eyes_icon = 2131821684;
    /**
     * black through thin run consecutively in alphabetical order: black 2131820575, condense
     * 2131820576, light 2131820577, medium 2131820578, regular 2131820579, thin 2131820580. A
     * table indexed by id minus 2131820575 would be tied to exactly this run.
     */
    public final static int black = 2131820575;
    public final static int blemish = 2131821742;
    public final static int blemish_view = 2131821604;
    public final static int block_btn = 2131820858;
    public final static int block_user_photo = 2131820734;
    public final static int blocked_user_back = 2131821263;
    public final static int blocked_user_header = 2131821262;
    public final static int blocked_user_list = 2131821266;
    public final static int blocked_user_nickname = 2131820735;
    public final static int blur_bgk = 2131821436;
    /**
     * bottom holds 2131820606, not android.view.Gravity.BOTTOM (80). The two are both ints, so
     * passing R$id.bottom to a gravity setter compiles but supplies a meaningless gravity.
     */
    public final static int bottom = 2131820606;
    public final static int bottom_divider = 2131821055;
    public final static int bottom_face_area = 2131820774;
    public final static int bottom_join = 2131821365;
    public final static int bottom_join_layout = 2131821364;
    public final static int box_count = 2131820646;
    public final static int btnAccountMgr = 2131820832;
    public final static int btnParent = 2131820902;
    public final static int btn_browse_tag = 2131820812;
    public final static int btn_compare = 2131821606;
    public final static int btn_follow = 2131820961;
    public final static int btn_retry = 2131821208;
    public final static int btn_send = 2131821124;
    public final static int btn_tools = 2131821013;
    public final static int btn_tools_content = 2131821014;
    public final static int btn_up = 2131821701;
    /**
     * button (2131820647) and buttonPanel (2131820664) are unrelated ids 17 apart despite the
     * shared prefix.
     */
    public final static int button = 2131820647;
    public final static int buttonPanel = 2131820664;
    public final static int button_drakcorner = 2131821491;
    public final static int button_favorite = 2131821505;
    public final static int button_filter = 2131821504;
    public final static int button_music = 2131821506;
    public final static int button_switch = 2131821492;
    public final static int camera_shutter_timer_ticking = 2131821533;
    public final static int cancel_action = 2131821575;
    public final static int cancel_btn = 2131821452;
    public final static int cancel_btn_bg = 2131821451;
    public final static int cancel_button = 2131821388;
    public final static int capture_button = 2131821628;
    public final static int cb_right_panel = 2131821702;
    /**
     * center (2131820607), center_horizontal (2131820608) and center_vertical (2131820609) are
     * consecutive ids, not the Gravity constants CENTER (17), CENTER_HORIZONTAL (1) and
     * CENTER_VERTICAL (16). Combining them with | gives a number that neither Gravity nor this
     * class defines.
     */
    public final static int center = 2131820607;
    public final static int center_horizontal = 2131820608;
    public final static int center_vertical = 2131820609;
    public final static int challenge_banner = 2131821020;
    public final static int challenge_rule_link_name = 2131821023;
    public final static int challenge_rule_link_root = 2131821022;
    /**
     * checkbox (2131820680) and radio (2131820682) are two apart, and submenuarrow's 2131820683
     * lies just above radio. Nothing here groups them beyond their values.
     */
    public final static int checkbox = 2131820680;
    public final static int cheetah_icon = 2131821380;
    public final static int choice_dialog_cancel = 2131821416;
    public final static int choice_dialog_ok = 2131821417;
    public final static int choose_filter_num = 2131821515;
    public final static int chronometer = 2131821583;
    public final static int circle_mask = 2131821173;
    public final static int circle_mask_logo = 2131821172;
    public final static int clip_horizontal = 2131820617;
    public final static int clip_vertical = 2131820618;
    public final static int cloud_facepk_pager = 2131820957;
    public final static int cloudlib_facepk_no_login_view = 2131820946;
    public final static int cloudlib_facepk_selfie_empty_view = 2131820948;
    public final static int cloudlib_facepk_selfie_progress = 2131820950;
    public final static int cloudlib_instagram = 2131821184;
    public final static int cloudlib_loading = 2131821247;
    public final static int cloudlib_upload_profile_text = 2131820939;
    public final static int collapseActionView = 2131820633;
    public final static int com_facebook_body_frame = 2131821395;
    public final static int com_facebook_button_xout = 2131821397;
    public final static int com_facebook_device_auth_instructions = 2131821387;
    public final static int com_facebook_fragment_container = 2131821385;
    public final static int com_facebook_login_activity_progress_bar = 2131821389;
    public final static int com_facebook_smart_instructions_0 = 2131821390;
    public final static int com_facebook_smart_instructions_1 = 2131821391;
    public final static int com_facebook_smart_instructions_2 = 2131821392;
    public final static int com_facebook_smart_instructions_3 = 2131821393;
    public final static int com_facebook_smart_instructions_or = 2131821394;
    public final static int com_facebook_tooltip_bubble_view_bottom_pointer = 2131821399;
    public final static int com_facebook_tooltip_bubble_view_text_body = 2131821398;
    public final static int com_facebook_tooltip_bubble_view_top_pointer = 2131821396;
    /**
     * comment_item0, comment_item1 and comment_item2 hold 2131821041, 2131821042 and 2131821043.
     * For example, comment_item0 + 2 equals comment_item2, but only because these literals happen
     * to be consecutive.
     */
    public final static int comment_item0 = 2131821041;
    public final static int comment_item1 = 2131821042;
    public final static int comment_item2 = 2131821043;
    public final static int condense = 2131820576;
    public final static int confirmBtn = 2131821621;
    public final static int confirmation_code = 2131821386;
    public final static int connect_fb_layout = 2131820755;
    public final static int connect_fb_prompt = 2131820756;
    public final static int container = 2131820795;
    /**
     * content (2131820790) is this package's own field and is distinct from android.R.id.content.
     * findViewById(R$id.content) finds only a view assigned 2131820790, never the window's content
     * frame.
     */
    public final static int content = 2131820790;
    public final static int contentPanel = 2131820667;
    public final static int content_layout = 2131821550;
    public final static int contest_banner = 2131820873;
    public final static int contest_bottom_layout = 2131820870;
    public final static int contest_desc1 = 2131820877;
    public final static int contest_desc2 = 2131820878;
    public final static int contest_disable = 2131820888;
    public final static int contest_disable_title = 2131820887;
    public final static int contest_expand = 2131820881;
    public final static int contest_image_mask = 2131820874;
    public final static int contest_item_rank = 2131820900;
    public final static int contest_join = 2131820871;
    public final static int contest_mywork_empty_layout = 2131820896;
    public final static int contest_mywork_empty_tips = 2131820897;
    public final static int contest_mywork_image = 2131820883;
    public final static int contest_mywork_join_btn = 2131820898;
    public final static int contest_mywork_more = 2131820889;
    public final static int contest_mywork_surpass = 2131820886;
    public final static int contest_surpass_tips = 2131820885;
    public final static int contest_tab1 = 2131820893;
    public final static int contest_tab2 = 2131820894;
    public final static int contest_tabs = 2131820892;
    public final static int contest_view_count = 2131820875;
    public final static int contest_view_time = 2131820876;
    public final static int contest_vote = 2131820872;
    public final static int contest_webview = 2131820880;
    public final static int contest_webview_layout = 2131820879;
    public final static int current_uploadLayout = 2131821338;
    public final static int custom = 2131820674;
    public final static int customPanel = 2131820673;
    /**
     * dark (2131820640) and light (2131820577) are far apart; light belongs to the consecutive
     * black-to-thin run instead.
     */
    public final static int dark = 2131820640;
    public final static int decor_content_parent = 2131820687;
    public final static int default_activity_button = 2131820660;
    /**
     * delete (2131821319) and delete_btn (2131821552) are separate ids, so a view tagged with one
     * is not matched by the other.
     */
    public final static int delete = 2131821319;
    public final static int delete_btn = 2131821552;
    public final static int description = 2131821236;
    public final static int descriptionLayout = 2131821235;
    public final static int description_small = 2131821237;
    public final static int design_bottom_sheet = 2131821403;
    public final static int design_menu_item_action_area = 2131821410;
    public final static int design_menu_item_action_area_stub = 2131821409;
    public final static int design_menu_item_text = 2131821408;
    public final static int design_navigation_view = 2131821407;
    public final static int dialog_choice_list = 2131821415;
    public final static int dialog_choice_text = 2131821413;
    public final static int dialog_double_btn_layout = 2131821418;
    public final static int dialog_layout = 2131820848;
    public final static int dialog_page = 2131821412;
    public final static int dialog_title = 2131821414;
    /**
     * disableHome 2131820586, homeAsUp 2131820587, none 2131820588, showCustom 2131820589,
     * showHome 2131820590, showTitle 2131820591 and useLogo 2131820592 are consecutive ids, not
     * ActionBar display flags such as DISPLAY_HOME_AS_UP (4). They cannot be OR-ed together to
     * form display options.
     */
    public final static int disableHome = 2131820586;
    public final static int disabled = 2131820582;
    public final static int display_always = 2131820650;
    public final static int divider = 2131820747;
    public final static int dlg_block_and_report = 2131820737;
    public final static int dlg_block_btn = 2131820736;
    public final static int download_imageTemp = 2131820844;
    public final static int download_progress = 2131820720;
    public final static int download_progressbar = 2131821542;
    public final static int download_refresh = 2131820722;
    public final static int download_text_progress = 2131820721;
    public final static int driver = 2131821257;
    public final static int ec_ad_tag = 2131820708;
    public final static int ec_box_area = 2131821015;
    public final static int ec_box_background = 2131821016;
    public final static int ec_box_btn = 2131821017;
    public final static int ec_countdown_text = 2131820710;
    public final static int ec_cta = 2131820712;
    public final static int ec_dec = 2131820711;
    public final static int ec_img = 2131820707;
    public final static int ec_jump_area = 2131820705;
    public final static int ec_ratio = 2131820706;
    public final static int ec_title = 2131820709;
    public final static int edit_profile = 2131821594;
    public final static int edit_query = 2131820691;
    public final static int edt_feedback_content = 2131821749;
    public final static int edt_feedback_email = 2131821750;
    public final static int email_edit_text = 2131820905;
    public final static int email_tips = 2131820906;
    public final static int empty_view = 2131820810;
    public final static int end = 2131820610;
    public final static int end_padder = 2131821591;
    /**
     * enterAlways 2131820593, enterAlwaysCollapsed 2131820594, exitUntilCollapsed 2131820595,
     * scroll 2131820596 and snap 2131820597 form one consecutive run. As identifiers they are
     * compared by equality; OR-ing two of them, such as 2131820593 | 2131820596, yields
     * 2131820597, which is snap's value.
     */
    public final static int enterAlways = 2131820593;
    public final static int enterAlwaysCollapsed = 2131820594;
    /**
     * error_view (2131821280) is directly followed by error_view_content (2131821281); a lookup of
     * the outer view and of its content needs two separate constants.
     */
    public final static int error_view = 2131821280;
    public final static int error_view_content = 2131821281;
    public final static int et_text_content = 2131821764;
    public final static int event_webview = 2131820851;
    public final static int exitUntilCollapsed = 2131820595;
    public final static int expand_activities_button = 2131820658;
    public final static int expanded_menu = 2131820679;
    public final static int explore_activity_image_view = 2131820548;
    public final static int explore_activity_item = 2131820549;
    public final static int explore_ad_title = 2131821200;
    public final static int explore_adadicon = 2131821202;
    public final static int explore_banner = 2131821193;
    public final static int explore_banner_bottom = 2131821194;
    /**
     * explore_grid_image_1, _2 and _3 hold 2131821273, 2131821274 and 2131821275, so indexing as
     * 2131821273 + i for i from 0 to 2 reaches each one only while these values stay consecutive.
     */
    public final static int explore_grid_image_1 = 2131821273;
    public final static int explore_grid_image_2 = 2131821274;
    public final static int explore_grid_image_3 = 2131821275;
    public final static int explore_header_item = 2131821201;
    public final static int explore_leader_board_item = 2131820550;
    public final static int explore_login_btn_fb = 2131820927;
    public final static int explore_login_btn_g = 2131820929;
    public final static int explore_login_btn_ig = 2131820928;
    public final static int explore_login_content = 2131820925;
    public final static int explore_login_privacy = 2131820914;
    public final static int explore_popular_item = 2131820551;
    public final static int explore_tag = 2131820931;
    public final static int explore_template_card = 2131820932;
    public final static int explore_template_description = 2131820935;
    public final static int explore_template_icon = 2131820933;
    public final static int explore_template_lock_icon = 2131820934;
    public final static int explore_unlock_btn = 2131820936;
    public final static int explore_unlock_btn_text = 2131820937;
    public final static int explore_unlock_progressbar = 2131820938;
    /**
     * face_container (2131820775) and face_feedback_container (2131820776) are adjacent ids, while
     * bottom_face_area (2131820774) and top_face_area (2131820773) sit just below them in reverse
     * name order.
     */
    public final static int face_container = 2131820775;
    public final static int face_feedback_container = 2131820776;
    public final static int face_frame_view = 2131821632;
    public final static int face_frame_view_stub = 2131821631;
    public final static int face_organ_pager = 2131821556;
    public final static int face_organ_tabs = 2131821555;
    public final static int face_pk_img = 2131820958;
    public final static int face_pk_img_net_refresh = 2131820779;
    public final static int face_pk_prompt_content = 2131820778;
    public final static int face_pk_prompt_l = 2131820777;
    public final static int face_top_img_net_refresh = 2131820769;
    public final static int face_top_prompt_content = 2131820768;
    public final static int face_top_prompt_l = 2131820767;
    public final static int facebook_suggest = 2131821252;
    public final static int facepk_top_lv = 2131820766;
    public final static int faces_listview = 2131820944;
    public final static int faceview = 2131820964;
    /**
     * The faceview fields are scattered: faceview_item_bg 2131820962, faceview_layout 2131820963,
     * faceview 2131820964, faceview_mask 2131820965, faceview_retry 2131820967, faceview_avatar
     * 2131820968 and faceview_download_progress 2131820969. The gap at 2131820966 belongs to
     * failedtext_tips.
     */
    public final static int faceview_avatar = 2131820968;
    public final static int faceview_download_progress = 2131820969;
    public final static int faceview_item_bg = 2131820962;
    public final static int faceview_layout = 2131820963;
    public final static int faceview_mask = 2131820965;
    public final static int faceview_retry = 2131820967;
    public final static int failLayout = 2131821113;
    public final static int fail_split = 2131821114;
    public final static int failedTopLayout = 2131821270;
    public final static int failed_view = 2131820813;
    public final static int failedtext = 2131820974;
    public final static int failedtext_tips = 2131820966;
    public final static int fake_toggleView = 2131821367;
    public final static int fb_empty_view = 2131820752;
    public final static int featured_failed_view = 2131821277;
    public final static int featured_img_net_refresh = 2131821279;
    public final static int featured_load_failed_prompt = 2131821278;
    public final static int feed_action = 2131821031;
    public final static int feed_action_desc_divide = 2131821051;
    public final static int feed_action_layout = 2131821046;
    public final static int feed_action_like_btn = 2131821045;
    public final static int feed_ad_icon = 2131821058;
    public final static int feed_ad_title = 2131821059;
    public final static int feed_ad_title_cta = 2131821060;
    public final static int feed_back_close_view = 2131821425;
    public final static int feed_badge_flag = 2131821037;
    public final static int feed_comment_image = 2131821048;
    public final static int feed_comment_layout = 2131821221;
    public final static int feed_comment_num = 2131821049;
    /**
     * The feed_comments fields span 2131820985 through 2131821002 in a non-alphabetical order. For
     * example, feed_comments_content (2131820997) lies between feed_comments_up_progressbar
     * (2131820996) and feed_comments_title_close (2131820998).
     */
    public final static int feed_comments_content = 2131820997;
    public final static int feed_comments_layout = 2131821054;
    public final static int feed_comments_list = 2131820988;
    public final static int feed_comments_namelist = 2131820985;
    public final static int feed_comments_progress = 2131820986;
    public final static int feed_comments_refreshlayout = 2131820987;
    public final static int feed_comments_right_layout = 2131820993;
    public final static int feed_comments_submit_content = 2131820990;
    public final static int feed_comments_submit_icon = 2131820991;
    public final static int feed_comments_submit_layout = 2131820989;
    public final static int feed_comments_title_at = 2131821000;
    public final static int feed_comments_title_close = 2131820998;
    public final static int feed_comments_title_content = 2131820999;
    public final static int feed_comments_title_delete = 2131821002;
    public final static int feed_comments_title_report = 2131821001;
    public final static int feed_comments_up_progressbar = 2131820996;
    public final static int feed_comments_up_state = 2131820995;
    public final static int feed_comments_user_avatar = 2131820992;
    public final static int feed_comments_user_name = 2131820994;
    public final static int feed_content = 2131821052;
    public final static int feed_content_tag = 2131821053;
    public final static int feed_dynamic_comment = 2131821024;
    public final static int feed_dynamic_comment_avator = 2131821025;
    public final static int feed_dynamic_comment_layout = 2131821040;
    public final static int feed_follow_btn = 2131821032;
    public final static int feed_follow_title_promoted = 2131821080;
    public final static int feed_follow_title_promoted_close = 2131821078;
    public final static int feed_follow_title_suggested_close = 2131821081;
    public final static int feed_follow_tittle_view = 2131821082;
    public final static int feed_follow_user_avatar = 2131821083;
    public final static int feed_follow_user_name = 2131821084;
    public final static int feed_image_loading = 2131821038;
    public final static int feed_image_play = 2131821217;
    public final static int feed_image_reload = 2131821039;
    public final static int feed_image_thumbnail = 2131820781;
    /**
     * feed_image_thumbnail_1 to _3 are 2131821086 to 2131821088, one above
     * feed_image_thumbnail_layout (2131821085). The unnumbered feed_image_thumbnail holds
     * 2131820781 and sits nowhere near them.
     */
    public final static int feed_image_thumbnail_1 = 2131821086;
    public final static int feed_image_thumbnail_2 = 2131821087;
    public final static int feed_image_thumbnail_3 = 2131821088;
    public final static int feed_image_thumbnail_layout = 2131821085;
    public final static int feed_img_net_refresh = 2131821011;
    public final static int feed_like_click_range = 2131821047;
    public final static int feed_like_image = 2131821219;
    public final static int feed_like_layout = 2131821218;
    public final static int feed_like_progress = 2131821220;
    public final static int feed_like_text = 2131821050;
    public final static int feed_list = 2131821006;
    public final static int feed_list_view = 2131821140;
    public final static int feed_load_failed_prompt = 2131821010;
    public final static int feed_load_failed_view = 2131821009;
    public final static int feed_more = 2131821222;
    public final static int feed_more_layout = 2131821033;
    public final static int feed_no_content_description = 2131821008;
    public final static int feed_no_network_guide = 2131821007;
    public final static int feed_progress = 2131821012;
    public final static int feed_promoting_title = 2131821026;
    public final static int feed_see_btn = 2131821099;
    public final static int feed_suggested_title_view = 2131821079;
    public final static int feed_swipe = 2131821005;
    public final static int feed_thumbnail_layout = 2131821034;
    public final static int feed_thumbnail_layout_mutil = 2131821100;
    /**
     * feed_thumbnail_layout_mutil_1 through _6 run from 2131821101 to 2131821106, directly after
     * feed_thumbnail_layout_mutil (2131821100). So _n equals 2131821100 + n for n from 1 to 6 with
     * these values.
     */
    public final static int feed_thumbnail_layout_mutil_1 = 2131821101;
    public final static int feed_thumbnail_layout_mutil_2 = 2131821102;
    public final static int feed_thumbnail_layout_mutil_3 = 2131821103;
    public final static int feed_thumbnail_layout_mutil_4 = 2131821104;
    public final static int feed_thumbnail_layout_mutil_5 = 2131821105;
    public final static int feed_thumbnail_layout_mutil_6 = 2131821106;
    public final static int feed_tip_content = 2131821090;
    public final static int feed_tip_layout = 2131821004;
    public final static int feed_tip_layout_text = 2131821110;
    public final static int feed_tip_refresh = 2131821111;
    public final static int feed_tip_tittle = 2131821089;
    public final static int feed_title_layout = 2131821003;
    /**
     * feed_tittle_view (2131821027) and feed_title_layout (2131821003) are different fields with
     * different spellings; a lookup must use the name exactly as declared.
     */
    public final static int feed_tittle_view = 2131821027;
    public final static int feed_up_time = 2131821216;
    public final static int feed_upload_failed_close = 2131821336;
    public final static int feed_upload_failed_refresh = 2131821337;
    public final static int feed_upload_failed_text = 2131821335;
    public final static int feed_user_avatar = 2131821028;
    public final static int feed_user_name = 2131821029;
    public final static int feed_user_post_time = 2131821030;
    /**
     * feed_video (2131821096) comes after its indicator (2131821091), play (2131821092), loading
     * (2131821093), volume (2131821094) and volume tap tip (2131821095). feed_video_stub
     * (2131821035) and feed_video_flag_stub (2131821036) are elsewhere in the range.
     */
    public final static int feed_video = 2131821096;
    public final static int feed_video_flag_stub = 2131821036;
    public final static int feed_video_indicator_view = 2131821091;
    public final static int feed_video_loading = 2131821093;
    public final static int feed_video_play = 2131821092;
    public final static int feed_video_stub = 2131821035;
    public final static int feed_video_volume = 2131821094;
    public final static int feed_video_volume_tap_tip = 2131821095;
    public final static int feedback_anchor = 2131821754;
    public final static int feedback_btn_view = 2131821429;
    public final static int feedback_container = 2131821423;
    public final static int feedback_message_view = 2131821427;
    public final static int feedback_title_view = 2131821426;
    /**
     * fill is 2131820619 and fill_horizontal is 2131820620, but fill_vertical is 2131820611.
     * Stepping from fill to reach fill_vertical by a fixed offset would therefore be wrong.
     */
    public final static int fill = 2131820619;
    public final static int fill_horizontal = 2131820620;
    public final static int fill_vertical = 2131820611;
    public final static int filter_checkbox = 2131821683;
    public final static int filter_icon = 2131821679;
    public final static int filter_icon_layout = 2131821678;
    public final static int filter_list = 2131821516;
    public final static int filter_name = 2131821682;
    /**
     * filter_red_point (2131821681) and red_point (2131821680) are adjacent but distinct ids. A
     * view set up with one is not found by looking up the other.
     */
    public final static int filter_red_point = 2131821681;
    public final static int filter_tip_description = 2131820728;
    public final static int filterthumb_panel = 2131821703;
    public final static int find_facebook_friends = 2131821592;
    /**
     * finger (2131821373) and finger_circle (2131821374) are adjacent, while finger_img holds
     * 2131821534. Only the first two form a pair by value.
     */
    public final static int finger = 2131821373;
    public final static int finger_circle = 2131821374;
    public final static int finger_img = 2131821534;
    public final static int finish_btn = 2131821548;
    public final static int fixed = 2131820641;
    public final static int fl_edit_container = 2131821763;
    public final static int fl_face_switch_layout = 2131821498;
    public final static int flickr_list = 2131821116;
    public final static int float_private_add_view = 2131821359;
    public final static int float_public_add_view = 2131821356;
    public final static int float_tab_work_private = 2131821358;
    public final static int float_tab_work_private_line = 2131821360;
    public final static int float_tab_work_public = 2131821355;
    public final static int float_tab_work_public_line = 2131821357;
    public final static int float_work_tab_layout = 2131821354;
    public final static int flower_num = 2131821160;
    public final static int focusHint = 2131821527;
    public final static int folderName = 2131820826;
    public final static int followLayout = 2131821230;
    public final static int followPics = 2131821231;
    public final static int followProgress = 2131820764;
    public final static int follow_btn = 2131820763;
    public final static int follow_description = 2131820861;
    public final static int follow_item_layout = 2131820853;
    public final static int follow_listview = 2131821119;
    public final static int follow_name = 2131820860;
    public final static int follow_user_photo = 2131820741;
    public final static int followed_layout = 2131821159;
    public final static int following_layout = 2131821157;
    public final static int following_num = 2131821158;
    public final static int forget_password = 2131820910;
    public final static int fragment_container = 2131820552;
    public final static int friend_close_btn = 2131821255;
    public final static int friend_fb_grid_view = 2131821174;
    public final static int fullscreen_login_guide_layout = 2131821125;
    /**
     * glide_loader is 2131820553, in the low band from 2131820544 to 2131820574 that also holds
     * image_twinkle_id, lottie_layer_name, the tagID fields and view_offset_helper. Low values
     * there follow no layout grouping.
     */
    public final static int glide_loader = 2131820553;
    public final static int gpu_test_view = 2131820554;
    public final static int green_hook_btn = 2131821739;
    public final static int grid_image = 2131821175;
    public final static int gridselected = 2131821745;
    public final static int guess_you_like_tv = 2131820759;
    public final static int hash_tag_img = 2131821177;
    public final static int hash_tag_tv = 2131821178;
    public final static int header_bottom = 2131821244;
    public final static int header_divider = 2131821265;
    public final static int highlight = 2131821371;
    public final static int hlv_share = 2131821421;
    public final static int home = 2131820555;
    public final static int home2Btn = 2131820827;
    /**
     * homeAsUp (2131820587) is a separate id; like every value here, it is tested only by
     * equality, not by bit masking.
     */
    public final static int homeAsUp = 2131820587;
    public final static int home_activities_item_image = 2131821179;
    public final static int home_activities_item_image_mask = 2131821180;
    public final static int home_activities_item_time_text = 2131821182;
    public final static int home_activities_item_view_text = 2131821181;
    public final static int ibanner_ad_tag = 2131821077;
    /**
     * icon (2131820662), icon_only (2131820637), icon_group (2131821588) and icon_layout
     * (2131821697) share a prefix but have unrelated values, so each must be named on its own.
     */
    public final static int icon = 2131820662;
    public final static int icon_group = 2131821588;
    public final static int icon_layout = 2131821697;
    public final static int icon_only = 2131820637;
    /**
     * ifRoom holds 2131820634, not MenuItem.SHOW_AS_ACTION_IF_ROOM (1). The same holds for always
     * 2131820632, collapseActionView 2131820633, never 2131820635 and withText 2131820636, which
     * run consecutively in alphabetical order. Passing any of them to setShowAsAction compiles but
     * sends an invalid flag value.
     */
    public final static int ifRoom = 2131820634;
    public final static int if_feedback_dislike = 2131821756;
    public final static int if_feedback_like = 2131821755;
    public final static int if_feedback_status = 2131821748;
    public final static int image = 2131820659;
    public final static int imageTitle = 2131821176;
    public final static int image_banner = 2131821192;
    public final static int image_filter_pager = 2131821707;
    public final static int image_filter_picker = 2131821704;
    public final static int image_filter_tabs = 2131821706;
    public final static int image_head = 2131821449;
    public final static int image_head_1 = 2131820855;
    public final static int image_head_2 = 2131820856;
    public final static int image_head_layout = 2131820854;
    public final static int image_twinkle_id = 2131820556;
    public final static int image_view = 2131821457;
    public final static int imagebutton_refresh_uploads = 2131820846;
    public final static int imageview_cancel = 2131821352;
    public final static int imageview_cover = 2131820980;
    public final static int imageview_file = 2131821347;
    public final static int imageview_status = 2131821353;
    public final static int imgAvatar = 2131820983;
    public final static int img_net_refresh = 2131820815;
    public final static int info = 2131821584;
    public final static int inline = 2131820648;
    public final static int inner_view = 2131821437;
    public final static int input_layout = 2131821122;
    public final static int instagram_authPage = 2131821185;
    /**
     * intensity_bar 2131821458, intensity_bar_left 2131821459, intensity_bar_right 2131821460,
     * intensity_circle 2131821461 and intensity_progress 2131821462 are five consecutive ids.
     * lottery_entrance (2131821463) follows directly and is not part of that name group.
     */
    public final static int intensity_bar = 2131821458;
    public final static int intensity_bar_left = 2131821459;
    public final static int intensity_bar_right = 2131821460;
    public final static int intensity_circle = 2131821461;
    public final static int intensity_progress = 2131821462;
    public final static int intro_comment_like = 2131821168;
    public final static int invitation_code = 2131821249;
    public final static int invite_btn = 2131821150;
    public final static int invite_card = 2131821146;
    public final static int invite_close_btn = 2131821147;
    public final static int invite_friend = 2131820753;
    public final static int invite_subtitle = 2131821149;
    public final static int invite_title = 2131821148;
    public final static int item_circle_img = 2131821545;
    public final static int item_crown_logo = 2131821118;
    public final static int item_download_font = 2131821546;
    public final static int item_download_pb = 2131821547;
    public final static int item_img = 2131821544;
    public final static int item_right_layout = 2131820857;
    public final static int item_touch_helper_previous_elevation = 2131820557;
    /**
     * ivTriangle (2131820718) and triangle_view (2131821285) are unrelated ids.
     */
    public final static int ivTriangle = 2131820718;
    public final static int iv_audio_switch = 2131821519;
    public final static int iv_back = 2131821518;
    public final static int iv_bottom = 2131821464;
    public final static int iv_close = 2131820704;
    public final static int iv_close_panel = 2131821765;
    public final static int iv_download = 2131821521;
    public final static int iv_edit_text = 2131821520;
    /**
     * iv_face_switch_hint_dot (2131821499) and iv_filter_hint_dot (2131821503) are four apart.
     * Between them are iv_favorite_addon (2131821500), tv_has_new_face_sticker (2131821501) and
     * gallevio_imagelib_camera_layout_filter (2131821502).
     */
    public final static int iv_face_switch_hint_dot = 2131821499;
    public final static int iv_favorite_addon = 2131821500;
    public final static int iv_filter_hint_dot = 2131821503;
    public final static int iv_gifview = 2131821466;
    public final static int iv_hide_share_arrow = 2131821422;
    public final static int iv_pointer = 2131821465;
    public final static int iv_share = 2131821522;
    public final static int iv_toast_icon = 2131821447;
    public final static int keyWordsText = 2131820841;
    public final static int landing_banner = 2131821284;
    public final static int landing_des = 2131821286;
    /**
     * large (2131820652) and largeLabel (2131821401) are unrelated, and so are small (2131820653)
     * and smallLabel (2131821400). In each pair, the label id lies above 2131821399.
     */
    public final static int large = 2131820652;
    public final static int largeLabel = 2131821401;
    public final static int lastView = 2131821372;
    public final static int layout_ad = 2131820835;
    public final static int layout_banner = 2131821191;
    public final static int layout_bottom = 2131820791;
    public final static int layout_files = 2131821348;
    public final static int layout_followbtn = 2131820762;
    public final static int layout_left = 2131820882;
    public final static int layout_parent = 2131820901;
    public final static int layout_right = 2131820837;
    public final static int layout_status = 2131821349;
    /**
     * left is 2131820612 while right is 2131820563, a difference of 49. No arithmetic maps one
     * side to the other, and neither equals Gravity.LEFT (3) or Gravity.RIGHT (5).
     */
    public final static int left = 2131820612;
    public final static int light = 2131820577;
    public final static int light_box_container = 2131820780;
    public final static int lighten_icon = 2131821699;
    public final static int line = 2131820821;
    /**
     * line1 holds 2131821589 and line3 holds 2131821590, so line1 + 1 equals line3. Deriving line3
     * as line1 + 2 would give 2131821591, which is end_padder.
     */
    public final static int line1 = 2131821589;
    public final static int line3 = 2131821590;
    public final static int lineTop = 2131821432;
    public final static int line_view = 2131820558;
    /**
     * line_weight1_layout through line_weight5_layout alternate with line_weight_1 through _5,
     * from 2131821607 to 2131821616. Each layout value is one less than its matching
     * line_weight_n, for example 2131821607 and 2131821608 for the first pair.
     */
    public final static int line_weight1_layout = 2131821607;
    public final static int line_weight2_layout = 2131821609;
    public final static int line_weight3_layout = 2131821611;
    public final static int line_weight4_layout = 2131821613;
    public final static int line_weight5_layout = 2131821615;
    public final static int line_weight_1 = 2131821608;
    public final static int line_weight_2 = 2131821610;
    public final static int line_weight_3 = 2131821612;
    public final static int line_weight_4 = 2131821614;
    public final static int line_weight_5 = 2131821616;
    public final static int linearLogin = 2131820831;
    /**
     * list (2131820733), listMode (2131820584), listLayout (2131820943) and list_item (2131820661)
     * are four unrelated ids. list is this package's field and is distinct from android.R.id.list.
     */
    public final static int list = 2131820733;
    public final static int listLayout = 2131820943;
    public final static int listMode = 2131820584;
    public final static int list_fb_album = 2131820836;
    public final static int list_fb_friends = 2131820842;
    public final static int list_item = 2131820661;
    public final static int list_uploads = 2131820847;
    public final static int live_me_download = 2131821139;
    public final static int live_me_living = 2131821097;
    public final static int live_me_mutil_card = 2131821098;
    public final static int live_me_notification_button = 2131821238;
    public final static int live_me_single_card = 2131821108;
    public final static int live_me_title = 2131821107;
    public final static int llCommentsRoot = 2131821747;
    public final static int llContent = 2131820719;
    public final static int llCtaRoot = 2131821751;
    public final static int llLikeRoot = 2131821753;
    public final static int ll_share_item_panel = 2131821758;
    public final static int ll_toast_content = 2131821445;
    public final static int loadTipRefresh = 2131821226;
    public final static int loadTipTxt = 2131821225;
    public final static int load_error_view = 2131820794;
    public final static int load_failed_prompt = 2131821204;
    public final static int loading_layout = 2131821205;
    public final static int loading_progress = 2131820809;
    public final static int loading_text = 2131821248;
    public final static int loading_view = 2131820770;
    /**
     * The login_avatar values do not follow their ordinal names. fourth is 2131821163, fifth
     * 2131821164, second 2131821165, third 2131821166 and top 2131821167, so any ordering of these
     * views has to be written out, not computed from the ids.
     */
    public final static int login_avatar_fifth = 2131821164;
    public final static int login_avatar_fourth = 2131821163;
    public final static int login_avatar_second = 2131821165;
    public final static int login_avatar_third = 2131821166;
    public final static int login_avatar_top = 2131821167;
    public final static int login_btn = 2131820909;
    public final static int login_dialog_content = 2131821161;
    public final static int login_dialog_layout = 2131821137;
    public final static int login_email = 2131820915;
    public final static int login_option_container = 2131821131;
    public final static int login_pg_logo = 2131821170;
    public final static int login_skip_btn = 2131821134;
    public final static int login_skip_text = 2131821135;
    public final static int login_text_description = 2131821169;
    public final static int login_title = 2131821109;
    public final static int logo = 2131820845;
    public final static int logo_image = 2131821136;
    public final static int logo_type_login = 2131821129;
    public final static int logout = 2131821595;
    public final static int lottery_entrance = 2131821463;
    public final static int lottie_layer_name = 2131820559;
    public final static int main_slide_container = 2131821183;
    /**
     * masked holds 2131821780, second highest in the class, just below shape_id (2131821781) and
     * just above visible (2131821779).
     */
    public final static int masked = 2131821780;
    public final static int max_memory = 2131821212;
    public final static int media_actions = 2131821577;
    public final static int medium = 2131820578;
    public final static int memory_layout = 2131821209;
    public final static int menu = 2131820823;
    public final static int message_public_iv = 2131821535;
    public final static int messenger_send_button = 2131821536;
    public final static int mgc_imagelib_button_snap_tip = 2131821494;
    public final static int mgc_sticker_list = 2131821554;
    public final static int middle = 2131820627;
    public final static int mini = 2131820622;
    public final static int mobista_wall_ratingbar = 2131821565;
    public final static int mobvista_btn_wall_retry = 2131821567;
    public final static int mobvista_handle_imageview = 2131821562;
    public final static int mobvista_handle_layout = 2131821561;
    public final static int mobvista_handle_newtip_area = 2131821563;
    public final static int mobvista_handle_newtip_iv = 2131821564;
    public final static int mobvista_indicator = 2131821558;
    public final static int mobvista_retry_desc = 2131821566;
    public final static int mobvista_rlayout_title = 2131821557;
    public final static int mobvista_underline_indicator = 2131821559;
    public final static int mobvista_wall_pager = 2131821560;
    public final static int more_layout = 2131820975;
    public final static int more_login_option_btn = 2131821132;
    public final static int mrl_rate = 2131821428;
    public final static int msg_edit = 2131821123;
    public final static int msg_list = 2131821121;
    public final static int msg_swipe = 2131821120;
    /**
     * multiply, like add and screen, is a plain int id. It continues into src_atop (2131820601),
     * src_in (2131820602) and src_over (2131820603), making a run of six consecutive values from
     * 2131820598 to 2131820603.
     */
    public final static int multiply = 2131820599;
    public final static int my_photo = 2131821152;
    public final static int my_photo_press = 2131821153;
    public final static int my_post_lock = 2131821044;
    public final static int my_profile_lock = 2131821332;
    public final static int myselfies_network_error_layout = 2131820940;
    public final static int myselfies_network_error_refresh = 2131820942;
    public final static int myselfies_network_error_text = 2131820941;
    public final static int name = 2131820822;
    public final static int name_layout = 2131820859;
    public final static int native_ad_fb_media_view = 2131821073;
    public final static int native_ad_fb_title = 2131821074;
    public final static int native_ad_ibanner_area = 2131821075;
    public final static int native_ad_image = 2131821062;
    public final static int native_ad_image_admob_content = 2131821067;
    public final static int native_ad_image_admob_install = 2131821070;
    public final static int native_ad_layout_admob_content = 2131821066;
    public final static int native_ad_layout_admob_install = 2131821069;
    public final static int native_ad_layout_cm = 2131821056;
    public final static int native_ad_layout_fb = 2131821072;
    public final static int native_ad_layout_ibanner = 2131821076;
    public final static int native_ad_tag = 2131821063;
    public final static int native_ad_title = 2131821065;
    public final static int native_ad_title_admob_content = 2131821068;
    public final static int native_ad_title_admob_install = 2131821071;
    public final static int navigation_header_container = 2131821406;
    /**
     * never (2131820635) and never_display (2131820651) differ by 16. never_display lies just
     * after display_always (2131820650), which is one below it.
     */
    public final static int never = 2131820635;
    public final static int never_display = 2131820651;
    public final static int newView = 2131821239;
    public final static int new_bie_layout1 = 2131821619;
    public final static int new_bie_layout1_image = 2131821620;
    public final static int newbie_single = 2131821730;
    public final static int newbie_single_image = 2131821731;
    public final static int newbie_single_text = 2131821732;
    public final static int no_more_text = 2131821206;
    public final static int no_network_connect = 2131821207;
    /**
     * none is 2131820588, a positive id and not 0. A check like id == 0 or id == View.NO_ID never
     * matches it.
     */
    public final static int none = 2131820588;
    /**
     * normal (2131820583) sits between disabled (2131820582) and listMode (2131820584); its value
     * says nothing about any default.
     */
    public final static int normal = 2131820583;
    public final static int notification_background = 2131821585;
    public final static int notification_listview = 2131821223;
    public final static int notification_main_column = 2131821580;
    public final static int notification_main_column_container = 2131821579;
    public final static int notification_progress = 2131821213;
    public final static int ok = 2131821267;
    public final static int ok_icon = 2131821154;
    /**
     * icon_only through small form one consecutive run that is not alphabetical: icon_only
     * 2131820637, standard 2131820638, wide 2131820639, dark 2131820640, fixed 2131820641,
     * scrollable 2131820642, open_graph 2131820643, page 2131820644, unknown 2131820645, box_count
     * 2131820646, button 2131820647, inline 2131820648, automatic 2131820649, display_always
     * 2131820650, never_display 2131820651, large 2131820652, small 2131820653.
     */
    public final static int open_graph = 2131820643;
    public final static int optimize_button = 2131821061;
    public final static int option_btn = 2131820926;
    public final static int original_btn = 2131821689;
    public final static int other = 2131820623;
    public final static int other_msg_content = 2131821196;
    public final static int other_user_photo = 2131821195;
    /**
     * oval 2131820624 and rectangle 2131820625 are adjacent. They continue into beginning
     * 2131820626, middle 2131820627, adjust_height 2131820628, adjust_width 2131820629, strong
     * 2131820630 and weak 2131820631, which makes value order unrelated to name order.
     */
    public final static int oval = 2131820624;
    public final static int page = 2131820644;
    public final static int pager = 2131820786;
    /**
     * parallax 2131820615 and pin 2131820616 begin a run of consecutive values through
     * clip_horizontal 2131820617, clip_vertical 2131820618, fill 2131820619, fill_horizontal
     * 2131820620, all 2131820621, mini 2131820622 and other 2131820623.
     */
    public final static int parallax = 2131820615;
    public final static int parentPanel = 2131820666;
    public final static int parent_view = 2131821141;
    public final static int password_again_edit_text = 2131820911;
    public final static int password_again_tips = 2131820912;
    public final static int password_edit_text = 2131820907;
    public final static int password_tips = 2131820908;
    public final static int pg_empty_content = 2131820751;
    public final static int pg_empty_view = 2131820750;
    public final static int pg_header = 2131821453;
    public final static int pg_logo = 2131821138;
    public final static int pg_store_icon_font = 2131821695;
    public final static int photo_group = 2131821151;
    public final static int photo_loading = 2131820560;
    public final static int photocolor_seek_bar = 2131821733;
    public final static int pic_grid = 2131820843;
    public final static int pics_thumnail = 2131821333;
    public final static int pin = 2131820616;
    public final static int pk_body = 2131820772;
    public final static int pk_sex_switch_btn = 2131820771;
    public final static int point_layout = 2131821605;
    public final static int popular_user_header_display_time_period = 2131821283;
    public final static int popular_user_header_title = 2131821282;
    public final static int popup_item = 2131821596;
    public final static int post_layout = 2131821155;
    public final static int post_like_list = 2131821431;
    public final static int post_num = 2131821156;
    public final static int post_title = 2131821245;
    public final static int preference_tittle_label = 2131821264;
    public final static int preview_image = 2131821597;
    public final static int preview_video = 2131821598;
    public final static int priv_msg_enter = 2131821232;
    public final static int priv_msg_num = 2131821233;
    public final static int profile_find_friend = 2131821455;
    public final static int profile_header_l = 2131821145;
    public final static int profile_name = 2131821454;
    public final static int profile_setting = 2131821456;
    public final static int profile_swipe = 2131821143;
    public final static int profile_title_layout = 2131821142;
    public final static int progress = 2131820793;
    public final static int progressBar = 2131821433;
    public final static int progress_2_bar = 2131821315;
    public final static int progress_bar = 2131820788;
    public final static int progress_bar_thumb = 2131820833;
    public final static int progress_circular = 2131820561;
    public final static int progress_horizontal = 2131820562;
    public final static int prompt_tv = 2131821241;
    public final static int prompt_v = 2131820808;
    /**
     * The push_big fields run icon 2131820798, title 2131820799, time 2131820800, content
     * 2131820801 and image_preview 2131820802. This is display-like order, not name order, and
     * push_noti_icon begins the next group at 2131820803.
     */
    public final static int push_big_image_preview = 2131820802;
    public final static int push_big_noti_content = 2131820801;
    public final static int push_big_noti_icon = 2131820798;
    public final static int push_big_noti_time = 2131820800;
    public final static int push_big_noti_title = 2131820799;
    public final static int push_noti_content = 2131820805;
    public final static int push_noti_icon = 2131820803;
    public final static int push_noti_img = 2131820806;
    public final static int push_noti_title = 2131820804;
    public final static int quick_pic_layout = 2131821250;
    public final static int radio = 2131820682;
    /**
     * radiogroup1 is 2131821622, and rb, rb2, rb3, rb4 and rb5 follow at 2131821623 through
     * 2131821627. For example, rb + 2 gives 2131821625, which is rb3, an equality that depends on
     * these exact literals.
     */
    public final static int radiogroup1 = 2131821622;
    public final static int rank = 2131821117;
    public final static int rank_img = 2131820960;
    public final static int rate_btn_view = 2131821430;
    public final static int rb = 2131821623;
    public final static int rb2 = 2131821624;
    public final static int rb3 = 2131821625;
    public final static int rb4 = 2131821626;
    public final static int rb5 = 2131821627;
    public final static int rectangle = 2131820625;
    public final static int red_point = 2131821680;
    public final static int refresh = 2131821272;
    public final static int refreshBtn = 2131820834;
    public final static int register_image_container = 2131821126;
    public final static int regular = 2131820579;
    public final static int relativeLayout = 2131821686;
    public final static int relativeLayoutHeader = 2131820829;
    public final static int report_description = 2131820852;
    public final static int res_list = 2131821551;
    public final static int resetButton = 2131820840;
    public final static int retouchParamsSettingLayout = 2131821735;
    /**
     * right is 2131820563, inside the low band, far from left (2131820612), top (2131820614) and
     * bottom (2131820606).
     */
    public final static int right = 2131820563;
    public final static int right_icon = 2131821586;
    public final static int right_side = 2131821581;
    public final static int ripple = 2131821368;
    public final static int rlOutsideBackground = 2131820716;
    public final static int rlParentForAnimate = 2131820717;
    public final static int rl_camera_item_panel = 2131821488;
    public final static int rl_five_star = 2131821424;
    public final static int rl_share_item_dialog = 2131821420;
    public final static int rl_share_item_panel = 2131821635;
    public final static int rl_share_menu_panel = 2131821757;
    /**
     * The gallevio_imagelib fields range from 2131820730
     * (gallevio_imagelib_camera_face_switch_layout) to 2131821729 (gallevio_imagelib_btnheadCrop).
     * Sharing a prefix does not make them contiguous: other fields such as item_img (2131821544)
     * fall inside that span.
     */
    public final static int gallevio_imagelib_bg_download_ico = 2131821540;
    public final static int gallevio_imagelib_bg_item_icon = 2131821601;
    public final static int gallevio_imagelib_bg_select_shape = 2131821539;
    public final static int gallevio_imagelib_bg_voice_ico = 2131821603;
    public final static int gallevio_imagelib_btnConfirmlayout = 2131821726;
    public final static int gallevio_imagelib_btnContrast = 2131821643;
    public final static int gallevio_imagelib_btnFilter = 2131821691;
    public final static int gallevio_imagelib_btnHue = 2131821645;
    public final static int gallevio_imagelib_btnImageColor = 2131821692;
    public final static int gallevio_imagelib_btnLightness = 2131821642;
    public final static int gallevio_imagelib_btnRestore = 2131821640;
    public final static int gallevio_imagelib_btnSaturation = 2131821644;
    public final static int gallevio_imagelib_btn_up = 2131821709;
    public final static int gallevio_imagelib_btncancelCrop = 2131821728;
    public final static int gallevio_imagelib_btndraw_clip_layout = 2131821717;
    public final static int gallevio_imagelib_btndrawclip = 2131821718;
    public final static int gallevio_imagelib_btnfunny_clip_layout = 2131821721;
    public final static int gallevio_imagelib_btnfunnyclip = 2131821722;
    public final static int gallevio_imagelib_btnheadCrop = 2131821729;
    public final static int gallevio_imagelib_btnsimple_clip_layout = 2131821719;
    public final static int gallevio_imagelib_btnsimpleclip = 2131821720;
    public final static int gallevio_imagelib_button_menu = 2131821489;
    public final static int gallevio_imagelib_button_snap = 2131821496;
    public final static int gallevio_imagelib_button_snap_desc = 2131821493;
    public final static int gallevio_imagelib_camera_alpha_bar = 2131821705;
    public final static int gallevio_imagelib_camera_backdrop_switch = 2131821507;
    public final static int gallevio_imagelib_camera_button_flash = 2131821490;
    public final static int gallevio_imagelib_camera_face_switch = 2131820731;
    public final static int gallevio_imagelib_camera_face_switch_layout = 2131820730;
    public final static int gallevio_imagelib_camera_face_text = 2131820732;
    public final static int gallevio_imagelib_camera_layout = 2131821630;
    public final static int gallevio_imagelib_camera_layout_bottom_root = 2131821509;
    public final static int gallevio_imagelib_camera_layout_filter = 2131821502;
    public final static int gallevio_imagelib_camera_layout_surfaceView = 2131821508;
    public final static int gallevio_imagelib_camera_layout_zoom = 2131821525;
    public final static int gallevio_imagelib_camera_shuffle_switch = 2131821497;
    public final static int gallevio_imagelib_camera_zoom_bar = 2131821526;
    public final static int gallevio_imagelib_cb_left_panel = 2131821708;
    public final static int gallevio_imagelib_crop_Proportion = 2131821650;
    /**
     * Each gallevio_imagelib_crop_layout value is one less than the matching crop button. For
     * example, crop_layout_16to9 is 2131821674 and crop_btn16to9 is 2131821675, and
     * crop_layout_1to1 is 2131821654 and crop_btn1to1 is 2131821655. The class states each field
     * separately, so code should name both rather than add one.
     */
    public final static int gallevio_imagelib_crop_btn16to9 = 2131821675;
    public final static int gallevio_imagelib_crop_btn1to1 = 2131821655;
    public final static int gallevio_imagelib_crop_btn2to3 = 2131821665;
    public final static int gallevio_imagelib_crop_btn3to2 = 2131821667;
    public final static int gallevio_imagelib_crop_btn3to4 = 2131821659;
    public final static int gallevio_imagelib_crop_btn3to5 = 2131821669;
    public final static int gallevio_imagelib_crop_btn4to3 = 2131821657;
    public final static int gallevio_imagelib_crop_btn5to3 = 2131821671;
    public final static int gallevio_imagelib_crop_btn5to7 = 2131821661;
    public final static int gallevio_imagelib_crop_btn7to5 = 2131821663;
    public final static int gallevio_imagelib_crop_btn9to16 = 2131821673;
    public final static int gallevio_imagelib_crop_btnCropRatio = 2131821649;
    public final static int gallevio_imagelib_crop_btnProportionMode = 2131821651;
    public final static int gallevio_imagelib_crop_btnRatiofree = 2131821653;
    public final static int gallevio_imagelib_crop_horizontalScrollCropView = 2131821647;
    public final static int gallevio_imagelib_crop_layout_16to9 = 2131821674;
    /**
     * crop_layout_ratiofree (2131821652) and crop_btnRatiofree (2131821653) start the interleaved
     * layout/button pairs. The pairs continue two apart up to 2131821674/2131821675, and
     * crop_btnProportionMode (2131821651) sits just before them.
     */
    public final static int gallevio_imagelib_crop_layout_1to1 = 2131821654;
    public final static int gallevio_imagelib_crop_layout_2to3 = 2131821664;
    public final static int gallevio_imagelib_crop_layout_3to2 = 2131821666;
    public final static int gallevio_imagelib_crop_layout_3to4 = 2131821658;
    public final static int gallevio_imagelib_crop_layout_3to5 = 2131821668;
    public final static int gallevio_imagelib_crop_layout_4to3 = 2131821656;
    public final static int gallevio_imagelib_crop_layout_5to3 = 2131821670;
    public final static int gallevio_imagelib_crop_layout_5to7 = 2131821660;
    public final static int gallevio_imagelib_crop_layout_7to5 = 2131821662;
    public final static int gallevio_imagelib_crop_layout_9to16 = 2131821672;
    public final static int gallevio_imagelib_crop_layout_ratiofree = 2131821652;
    public final static int gallevio_imagelib_faceHint_layout = 2131821528;
    public final static int gallevio_imagelib_faceHint_text = 2131821530;
    public final static int gallevio_imagelib_faceHint_view = 2131821529;
    public final static int gallevio_imagelib_faceInfo = 2131821531;
    public final static int gallevio_imagelib_faceSticker_download_ico = 2131821553;
    public final static int gallevio_imagelib_faceSticker_icon = 2131821538;
    /**
     * The faceSticker and bg fields interleave: faceSticker_icon_layout 2131821537,
     * faceSticker_icon 2131821538, bg_select_shape 2131821539, bg_download_ico 2131821540,
     * faceSticker_new_ico 2131821541, faceSticker_voice_ico 2131821543. faceSticker_download_ico,
     * at 2131821553, is separate from bg_download_ico.
     */
    public final static int gallevio_imagelib_faceSticker_icon_layout = 2131821537;
    public final static int gallevio_imagelib_faceSticker_new_ico = 2131821541;
    public final static int gallevio_imagelib_faceSticker_voice_ico = 2131821543;
    public final static int gallevio_imagelib_filter_big_eyes_bar = 2131821685;
    public final static int gallevio_imagelib_filter_hat = 2131821698;
    public final static int gallevio_imagelib_filter_lighten_bar = 2131821700;
    public final static int gallevio_imagelib_filter_smoothing_bar = 2131821711;
    public final static int gallevio_imagelib_filter_thin_face_bar = 2131821713;
    public final static int gallevio_imagelib_frameImageView = 2131821687;
    public final static int gallevio_imagelib_frame_layout = 2131821690;
    public final static int gallevio_imagelib_freeCropframe_layout = 2131821716;
    public final static int gallevio_imagelib_freeCroplayout_basebar = 2131821715;
    public final static int gallevio_imagelib_imageCropPhoto = 2131821646;
    public final static int gallevio_imagelib_imageFreeCropPhoto = 2131821714;
    public final static int gallevio_imagelib_imagePhoto = 2131821688;
    public final static int gallevio_imagelib_layout_basebar = 2131821641;
    public final static int gallevio_imagelib_loadImageView = 2131821725;
    public final static int gallevio_imagelib_magnifierlayout = 2131821723;
    public final static int gallevio_imagelib_magnifierview = 2131821724;
    public final static int gallevio_imagelib_preview = 2131821633;
    public final static int gallevio_imagelib_retouch_magnifierlayout = 2131821617;
    public final static int gallevio_imagelib_retouch_magnifierview = 2131821618;
    public final static int gallevio_imagelib_revert_original = 2131821648;
    public final static int gallevio_imagelib_skin_imagePhoto = 2131821734;
    public final static int gallevio_imagelib_small_button_snap = 2131821510;
    public final static int gallevio_imagelib_text_panel = 2131821634;
    public final static int gallevio_imagelib_text_tip = 2131821636;
    public final static int gallevio_imagelib_text_tip1 = 2131821727;
    public final static int gallevio_layout_restore = 2131821639;
    public final static int root_layout = 2131820797;
    public final static int root_view = 2131821327;
    /**
     * screen (2131820600) is an int id. It is neither a PorterDuff.Mode nor anything usable as a
     * display measurement.
     */
    public final static int screen = 2131820600;
    public final static int scroll = 2131820596;
    public final static int scrollIndicatorDown = 2131820672;
    public final static int scrollIndicatorUp = 2131820668;
    public final static int scrollView = 2131820669;
    public final static int scroll_btn = 2131821251;
    public final static int scroll_view = 2131821215;
    public final static int scrollable = 2131820642;
    public final static int search = 2131821317;
    public final static int searchButton = 2131820839;
    public final static int search_badge = 2131820693;
    /**
     * The search fields from search_bar (2131820692) through search_voice_btn (2131820702) are
     * consecutive. submit_area (2131820700) falls between search_close_btn (2131820699) and
     * search_go_btn (2131820701), so that group includes one field without the search prefix.
     */
    public final static int search_bar = 2131820692;
    public final static int search_btn_layout = 2131820838;
    public final static int search_button = 2131820694;
    public final static int search_close_btn = 2131820699;
    public final static int search_edit_frame = 2131820695;
    public final static int search_empty = 2131821258;
    public final static int search_error = 2131820814;
    public final static int search_error_l = 2131821260;
    public final static int search_go_btn = 2131820701;
    public final static int search_icon = 2131821316;
    public final static int search_line = 2131821318;
    public final static int search_list = 2131821434;
    public final static int search_mag_icon = 2131820696;
    public final static int search_network_error = 2131821435;
    public final static int search_newIcon = 2131821254;
    public final static int search_plate = 2131820697;
    public final static int search_post_list = 2131820807;
    public final static int search_prompt = 2131820789;
    public final static int search_prompt_layout = 2131820787;
    public final static int search_result_list = 2131821259;
    public final static int search_src_text = 2131820698;
    public final static int search_title = 2131820782;
    public final static int search_voice_btn = 2131820702;
    public final static int seek_tip = 2131821737;
    public final static int seekbar_layout = 2131821637;
    public final static int seekbarwrapper = 2131821638;
    public final static int select_all_btn = 2131821549;
    public final static int select_dialog_listview = 2131820703;
    public final static int selected_line = 2131820785;
    public final static int selector_back = 2131820825;
    public final static int self_empty_content = 2131821240;
    public final static int self_load_failed_content = 2131821203;
    public final static int self_msg_content = 2131821199;
    public final static int self_msg_state = 2131821198;
    public final static int self_user_photo = 2131821197;
    /**
     * shape_id holds 2131821781, the highest value here; (2131821781 >>> 24) is 127, the same as
     * for the lowest value, 2131820544.
     */
    public final static int shape_id = 2131821781;
    public final static int share = 2131820754;
    public final static int share_panel_menu = 2131821517;
    public final static int shop_icon = 2131821696;
    public final static int shortcut = 2131820681;
    public final static int showCustom = 2131820589;
    public final static int showHome = 2131820590;
    public final static int showTitle = 2131820591;
    public final static int sign_up_btn = 2131820913;
    public final static int sign_up_email = 2131820930;
    public final static int small = 2131820653;
    public final static int smallLabel = 2131821400;
    public final static int smooth_icon = 2131821710;
    public final static int smoother = 2131821740;
    public final static int snackbar_action = 2131821405;
    public final static int snackbar_text = 2131821404;
    public final static int snap = 2131820597;
    public final static int sns_progress = 2131820945;
    public final static int spacer = 2131820665;
    public final static int splash_login_circle_layout = 2131821171;
    public final static int splash_login_other_way_layout = 2131821133;
    public final static int split_action_bar = 2131820564;
    public final static int src_atop = 2131820601;
    public final static int src_in = 2131820602;
    public final static int src_over = 2131820603;
    /**
     * staggered_grid_1, _2 and _3 hold 2131821287, 2131821288 and 2131821289. They directly follow
     * landing_des (2131821286), which belongs to no numbered series.
     */
    public final static int staggered_grid_1 = 2131821287;
    public final static int staggered_grid_2 = 2131821288;
    public final static int staggered_grid_3 = 2131821289;
    public final static int standard = 2131820638;
    public final static int start = 2131820613;
    public final static int start_a_work = 2131821242;
    public final static int status_bar_latest_event_content = 2131821576;
    public final static int sticker_item = 2131821186;
    public final static int store_layout = 2131821694;
    public final static int strong = 2131820630;
    public final static int submenuarrow = 2131820683;
    public final static int submit_area = 2131820700;
    public final static int suggest_friend_text = 2131821253;
    public final static int suggest_list = 2131820749;
    public final static int suggest_users = 2131821593;
    public final static int surpass = 2131820972;
    public final static int surpassLayout = 2131820971;
    public final static int surpass_percent = 2131820973;
    /**
     * sw_auto_save (2131821775) is one above toolbar_menu_auto_save (2131821774). They are two
     * ids, so an item handler and a view lookup each need their own constant.
     */
    public final static int sw_auto_save = 2131821775;
    public final static int swipe_container = 2131820748;
    public final static int switch_suite_animation = 2131821599;
    public final static int tabMode = 2131820585;
    /**
     * tabs is 2131820951, and tab_faces, tab_free_text, tab_pk, tab_premium_text and tab_top
     * follow at 2131820952 through 2131820956 in alphabetical order. tab_hashtags (2131820784),
     * tab_users (2131820783) and tab_textview (2131821214) fall outside that run.
     */
    public final static int tab_faces = 2131820952;
    public final static int tab_free_text = 2131820953;
    public final static int tab_hashtags = 2131820784;
    public final static int tab_pk = 2131820954;
    public final static int tab_premium_text = 2131820955;
    public final static int tab_textview = 2131821214;
    public final static int tab_top = 2131820956;
    public final static int tab_users = 2131820783;
    public final static int tabs = 2131820951;
    /**
     * tagID_follow_userId (2131820565) and tagID_online_text (2131820566) are adjacent. If used as
     * keys for View.setTag(int, Object), they pass Android's check, which rejects keys whose top
     * byte (key >>> 24) is below 2; here it is 127.
     */
    public final static int tagID_follow_userId = 2131820565;
    public final static int tagID_online_text = 2131820566;
    public final static int tag_name = 2131820818;
    /**
     * The template fields span 2131821290 (template_swipe_layout) to 2131821308
     * (template_favourite_btn) without a gap. Their order, such as template_pic_layout 2131821296
     * before template_pic 2131821297, does not follow their names.
     */
    public final static int template_camera = 2131821300;
    public final static int template_downloaded = 2131821305;
    public final static int template_empty_view = 2131821292;
    public final static int template_favourite_btn = 2131821308;
    public final static int template_get_more_btn = 2131821294;
    public final static int template_hot = 2131821298;
    public final static int template_hot_new = 2131821299;
    public final static int template_infos_list = 2131821295;
    public final static int template_local_btn = 2131821307;
    public final static int template_name = 2131821303;
    public final static int template_options_btn = 2131821304;
    public final static int template_pic = 2131821297;
    public final static int template_pic_layout = 2131821296;
    public final static int template_progress_bar = 2131821302;
    public final static int template_progress_text = 2131821301;
    public final static int template_recyclerview = 2131821291;
    public final static int template_swipe_layout = 2131821290;
    public final static int template_text = 2131821293;
    public final static int template_unlike_btn = 2131821306;
    /**
     * text holds 2131820869, text1 2131820947 and text2 2131820949. text1 + 1 is 2131820948, which
     * is cloudlib_facepk_selfie_empty_view, so text2 cannot be reached by adding one.
     */
    public final static int text = 2131820869;
    public final static int text1 = 2131820947;
    public final static int text2 = 2131820949;
    public final static int textFilter = 2131821532;
    public final static int textName_back = 2131820830;
    public final static int textParent = 2131820903;
    public final static int textSpacerNoButtons = 2131820671;
    public final static int textSpacerNoTitle = 2131820670;
    public final static int text_container = 2131820796;
    public final static int text_input_password_toggle = 2131821411;
    public final static int textinput_counter = 2131820567;
    /**
     * textinput_counter (2131820567) and textinput_error (2131820568) lie in the low band, while
     * text_input_password_toggle, with a different spelling, is 2131821411.
     */
    public final static int textinput_error = 2131820568;
    public final static int textview_album_count = 2131820982;
    public final static int textview_album_title = 2131820981;
    public final static int textview_filename = 2131821350;
    public final static int textview_privacypolicy = 2131820828;
    public final static int textview_social_name = 2131821351;
    public final static int thin = 2131820580;
    public final static int thin_face_icon = 2131821712;
    public final static int third_party_tag = 2131821064;
    public final static int thumb1_l = 2131820816;
    public final static int thumb2_l = 2131820817;
    /**
     * thumb_panel (2131821744) is one above thumb_panel_direction (2131821743), the reverse of
     * their name order.
     */
    public final static int thumb_panel = 2131821744;
    public final static int thumb_panel_direction = 2131821743;
    public final static int time = 2131821582;
    public final static int timer_close = 2131821629;
    public final static int tip = 2131821271;
    public final static int tipMiddleLayout = 2131821224;
    public final static int title = 2131820663;
    public final static int title2_lo = 2131820824;
    public final static int titleDividerNoCustom = 2131820678;
    public final static int title_area = 2131821057;
    public final static int title_layout = 2131820819;
    public final static int title_lo = 2131820904;
    public final static int title_message = 2131820745;
    public final static int title_space = 2131821243;
    public final static int title_template = 2131820676;
    public final static int toast_content = 2131821438;
    public final static int toggleView = 2131821377;
    public final static int toolbar = 2131820713;
    /**
     * The toolbar_menu fields run camera_mode 2131821766, feedback 2131821767, policy 2131821768,
     * aspect_radio 2131821769, button_aspect_radio 2131821770, timer 2131821771, button_timer
     * 2131821772, setting 2131821773 and auto_save 2131821774. Each plain entry and its button_
     * counterpart are distinct, so MenuItem.getItemId() matches only one of them.
     */
    public final static int toolbar_menu_aspect_radio = 2131821769;
    public final static int toolbar_menu_auto_save = 2131821774;
    public final static int toolbar_menu_button_aspect_radio = 2131821770;
    public final static int toolbar_menu_button_timer = 2131821772;
    public final static int toolbar_menu_camera_mode = 2131821766;
    public final static int toolbar_menu_feedback = 2131821767;
    public final static int toolbar_menu_policy = 2131821768;
    public final static int toolbar_menu_setting = 2131821773;
    public final static int toolbar_menu_timer = 2131821771;
    /**
     * top holds 2131820614, not Gravity.TOP (48). Like the other side names here, it is only an
     * identifier.
     */
    public final static int top = 2131820614;
    public final static int topPanel = 2131820675;
    public final static int top_face_area = 2131820773;
    public final static int top_image_view = 2131821128;
    public final static int top_sex_switch_btn = 2131820765;
    public final static int top_video_view = 2131821127;
    public final static int topic_grid_image = 2131820899;
    public final static int topic_grid_rank = 2131821331;
    public final static int topic_grid_video_play = 2131820884;
    /**
     * The topic_header fields alternate layout and post from 2131821320 to 2131821326:
     * firest_layout 2131821320, firest 2131821321, spilt 2131821322, second_layout 2131821323,
     * second 2131821324, third_layout 2131821325, third 2131821326. Names must be used as spelled.
     */
    public final static int topic_header_post_firest = 2131821321;
    public final static int topic_header_post_firest_layout = 2131821320;
    public final static int topic_header_post_second = 2131821324;
    public final static int topic_header_post_second_layout = 2131821323;
    public final static int topic_header_post_spilt = 2131821322;
    public final static int topic_header_post_third = 2131821326;
    public final static int topic_header_post_third_layout = 2131821325;
    public final static int topic_list = 2131821329;
    public final static int topic_swipe = 2131821328;
    public final static int topic_tip_layout = 2131821330;
    public final static int touch_outside = 2131821402;
    /**
     * transition_current_scene (2131820569) and transition_scene_layoutid_cache (2131820570) sit
     * in the low band beside textinput_error (2131820568) and right (2131820571 is up, 2131820563
     * is right).
     */
    public final static int transition_current_scene = 2131820569;
    public final static int transition_scene_layoutid_cache = 2131820570;
    public final static int triangle_view = 2131821285;
    public final static int tvContent = 2131821228;
    public final static int tvTimeSpan = 2131821229;
    public final static int tv_empty = 2131820811;
    public final static int tv_has_new_face_sticker = 2131821501;
    public final static int tv_text_content = 2131821762;
    public final static int tv_toast = 2131821446;
    public final static int txtName = 2131820984;
    public final static int txt_limit = 2131821759;
    public final static int typefacedTextView = 2131821752;
    /**
     * The unblock and unfollow fields interleave with follow_user_photo: unblock_cancel
     * 2131820738, unblock_user_name 2131820739, unblock_btn 2131820740, follow_user_photo
     * 2131820741, unfollow_user_name 2131820742, unfollow_btn 2131820743, unfollow_cancel
     * 2131820744.
     */
    public final static int unblock_btn = 2131820740;
    public final static int unblock_cancel = 2131820738;
    public final static int unblock_user_name = 2131820739;
    public final static int unfollow_btn = 2131820743;
    public final static int unfollow_cancel = 2131820744;
    public final static int unfollow_user_name = 2131820742;
    public final static int unknown = 2131820645;
    /**
     * unlock_close 2131821309, unlock_title 2131821310, unlock_image 2131821311, unlock_btn
     * 2131821312, unlock_btn_text 2131821313 and unlock_progressbar 2131821314 are consecutive.
     * explore_unlock_btn (2131820936) and its text and progress bar are a separate set.
     */
    public final static int unlock_btn = 2131821312;
    public final static int unlock_btn_text = 2131821313;
    public final static int unlock_close = 2131821309;
    public final static int unlock_image = 2131821311;
    public final static int unlock_progressbar = 2131821314;
    public final static int unlock_title = 2131821310;
    /**
     * An id named up, separate from btn_up and gallevio_imagelib_btn_up, and also separate from the
     * action bar Up item's android.R.id.home.
     */
    public final static int up = 2131820571;
    /**
     * uploadFailLayout (2131821334), upload_failed_layout (2131820866) and feed_upload_failed_text
     * (2131821335) differ only by prefix or case. Each is a separate id, so a lookup with the
     * wrong one returns nothing.
     */
    public final static int uploadFailLayout = 2131821334;
    public final static int upload_cancel = 2131820868;
    public final static int upload_failed_close = 2131821344;
    public final static int upload_failed_layout = 2131820866;
    public final static int upload_failed_refresh = 2131821345;
    public final static int upload_failed_text = 2131821346;
    public final static int upload_layout = 2131820895;
    public final static int upload_progress = 2131820890;
    public final static int upload_progress_bar = 2131820862;
    public final static int upload_progress_content = 2131821342;
    public final static int upload_progress_num = 2131821343;
    public final static int upload_progress_text = 2131820865;
    public final static int upload_reupload = 2131820867;
    public final static int upload_tips = 2131820891;
    public final static int uploaded_ico = 2131820864;
    public final static int uploaded_layout = 2131820863;
    public final static int uploadingLayout = 2131821341;
    public final static int uploading_text = 2131820970;
    /**
     * usage_fake_icon 2131821366, usage_ripple_icon 2131821369, usage_ripple_off 2131821370 and
     * usage_toggle_icon 2131821375 are not contiguous: fake_toggleView (2131821367), ripple
     * (2131821368) and highlight (2131821371) fall between them.
     */
    public final static int usage_fake_icon = 2131821366;
    public final static int usage_ripple_icon = 2131821369;
    public final static int usage_ripple_off = 2131821370;
    public final static int usage_toggle_icon = 2131821375;
    public final static int useLogo = 2131820592;
    public final static int use_memory = 2131821211;
    public final static int userPhoto = 2131821227;
    public final static int userPhotoLayout = 2131821234;
    public final static int user_face = 2131820760;
    public final static int user_gender_text = 2131821269;
    public final static int user_listview = 2131821276;
    /**
     * user_name (2131820715), user_name_tv (2131820959) and user_name_edit_text (2131821268) are
     * three unrelated ids, so each view has to be found with its own constant.
     */
    public final static int user_name = 2131820715;
    public final static int user_name_edit_text = 2131821268;
    public final static int user_name_tv = 2131820959;
    public final static int user_photo = 2131820761;
    public final static int user_photo_img = 2131821261;
    /**
     * v_top_space (2131821523) and v_bottom_space (2131821524) are adjacent, while v_snap_space is
     * 2131821495, 28 lower.
     */
    public final static int v_bottom_space = 2131821524;
    public final static int v_snap_space = 2131821495;
    public final static int v_top_space = 2131821523;
    public final static int video_icon = 2131821339;
    public final static int video_target_id = 2131820572;
    public final static int video_twinkle_id = 2131820573;
    public final static int view_offset_helper = 2131820574;
    /**
     * visible holds 2131821779, not View.VISIBLE (0). Passing it to setVisibility compiles but
     * gives a value outside VISIBLE, INVISIBLE and GONE.
     */
    public final static int visible = 2131821779;
    public final static int waitText = 2131821112;
    public final static int waitingLayout = 2131821340;
    public final static int weak = 2131820631;
    /**
     * webView (2131820714) and webview (2131820792) differ only in case. Java names are
     * case-sensitive, so these are two constants 78 apart, and swapping them targets a different
     * view.
     */
    public final static int webView = 2131820714;
    public final static int webveiw_load_error = 2131821363;
    public final static int webview = 2131820792;
    /**
     * webview_loading (2131821361), webview_container (2131821362) and webveiw_load_error
     * (2131821363), spelled as declared, are consecutive. They sit far from both webView and
     * webview.
     */
    public final static int webview_container = 2131821362;
    public final static int webview_loading = 2131821361;
    /**
     * whiten (2131821741) is part of a consecutive run: retouchParamsSettingLayout 2131821735,
     * seek_tip 2131821737, auto_retouch 2131821738, green_hook_btn 2131821739, smoother 2131821740
     * and blemish 2131821742. Look_original_btn (2131821736) falls in the middle of that run.
     */
    public final static int whiten = 2131821741;
    public final static int wide = 2131820639;
    public final static int withText = 2131820636;
    public final static int work_fragment_container = 2131821144;
    public final static int work_tab_l = 2131821246;
    /**
     * wrap_content holds 2131820604, not ViewGroup.LayoutParams.WRAP_CONTENT (-2). Using it as a
     * layout width or height would request a size of over two billion pixels instead of wrapping.
     */
    public final static int wrap_content = 2131820604;
}
