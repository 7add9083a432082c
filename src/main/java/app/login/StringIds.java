/*
 * Holds the app's string resource ids as int constants, one per resource name, with no methods or
 * instance state. Values ascend in declaration order and no two are equal. They are not
 * contiguous, though: runs of consecutive ids are broken by gaps, and a value falling in a gap is
 * simply not named in this class.
 */
package app.login;

/**
 * IDs of the string resources.
 */
public final class StringIds {

  /**
   * Each field is public static final and initialised with a literal, so it is a compile-time
   * constant that Java copies into every class that refers to it. Changing a value here has no
   * effect on callers that are already compiled until they are rebuilt. The first run, 2131755010
   * through 2131755036, is 27 consecutive ids.
   */
  public static final int abc_action_bar_home_description = 2131755010;

  public static final int abc_action_bar_up_description = 2131755011;

  public static final int abc_action_menu_overflow_description = 2131755012;

  public static final int abc_action_mode_done = 2131755013;

  public static final int abc_activity_chooser_view_see_all = 2131755014;

  public static final int abc_activitychooserview_choose_application = 2131755015;

  public static final int abc_capital_off = 2131755016;

  public static final int abc_capital_on = 2131755017;

  public static final int abc_menu_alt_shortcut_label = 2131755018;

  public static final int abc_menu_ctrl_shortcut_label = 2131755019;

  public static final int abc_menu_delete_shortcut_label = 2131755020;

  public static final int abc_menu_enter_shortcut_label = 2131755021;

  public static final int abc_menu_function_shortcut_label = 2131755022;

  public static final int abc_menu_meta_shortcut_label = 2131755023;

  public static final int abc_menu_shift_shortcut_label = 2131755024;

  public static final int abc_menu_space_shortcut_label = 2131755025;

  public static final int abc_menu_sym_shortcut_label = 2131755026;

  public static final int abc_prepend_shortcut_label = 2131755027;

  public static final int abc_search_hint = 2131755028;

  public static final int abc_searchview_description_clear = 2131755029;

  public static final int abc_searchview_description_query = 2131755030;

  public static final int abc_searchview_description_search = 2131755031;

  public static final int abc_searchview_description_submit = 2131755032;

  public static final int abc_searchview_description_voice = 2131755033;

  public static final int abc_shareactionprovider_share_with = 2131755034;

  public static final int abc_shareactionprovider_share_with_application = 2131755035;

  public static final int abc_toolbar_collapse_description = 2131755036;

  /**
   * The ids jump here from 2131755036 to 2131755049, so the twelve values in between belong to no
   * constant in this class. From here to agreeui_title the values run without a gap, from
   * 2131755049 to 2131755073.
   */
  public static final int agree_age_msg = 2131755049;

  public static final int agree_age_over_msg = 2131755050;

  public static final int agree_age_title = 2131755051;

  public static final int agree_age_under_msg = 2131755052;

  public static final int agree_email_auth_fail = 2131755053;

  public static final int agree_email_back = 2131755054;

  public static final int agree_email_confirm = 2131755055;

  public static final int agree_email_description = 2131755056;

  public static final int agree_email_format_validate_error = 2131755057;

  public static final int agree_email_placeholder = 2131755058;

  public static final int agree_email_send = 2131755059;

  public static final int agree_email_send_fail = 2131755060;

  public static final int agree_email_send_success = 2131755061;

  public static final int agree_email_subdescription = 2131755062;

  public static final int agree_email_title = 2131755063;

  public static final int agree_email_validate_fail = 2131755064;

  public static final int agreeui_agree = 2131755065;

  public static final int agreeui_agree_1 = 2131755066;

  public static final int agreeui_all = 2131755067;

  public static final int agreeui_night = 2131755068;

  public static final int agreeui_privacy = 2131755069;

  public static final int agreeui_push = 2131755070;

  public static final int agreeui_show = 2131755071;

  public static final int agreeui_start = 2131755072;

  public static final int agreeui_title = 2131755073;

  /**
   * app_name sits at 2131755075, skipping 2131755074. It stands alone before the next gap of 51
   * undeclared ids.
   */
  public static final int app_name = 2131755075;

  /**
   * The common_ constants fill 2131755127 to 2131755152 without a break. For example, common_ok at
   * 2131755148 is the 22nd of these 26 ids (2131755148 - 2131755127 + 1).
   */
  public static final int common_cancel = 2131755127;

  public static final int common_check_network = 2131755128;

  public static final int common_fail_setup = 2131755129;

  public static final int common_google_play_services_enable_button = 2131755130;

  public static final int common_google_play_services_enable_text = 2131755131;

  public static final int common_google_play_services_enable_title = 2131755132;

  public static final int common_google_play_services_install_button = 2131755133;

  public static final int common_google_play_services_install_text = 2131755134;

  public static final int common_google_play_services_install_title = 2131755135;

  public static final int common_google_play_services_notification_channel_name = 2131755136;

  public static final int common_google_play_services_notification_ticker = 2131755137;

  public static final int common_google_play_services_unknown_issue = 2131755138;

  public static final int common_google_play_services_unsupported_text = 2131755139;

  public static final int common_google_play_services_update_button = 2131755140;

  public static final int common_google_play_services_update_text = 2131755141;

  public static final int common_google_play_services_update_title = 2131755142;

  public static final int common_google_play_services_updating_text = 2131755143;

  public static final int common_google_play_services_wear_update_text = 2131755144;

  public static final int common_no = 2131755145;

  public static final int common_not_login = 2131755146;

  public static final int common_notice = 2131755147;

  public static final int common_ok = 2131755148;

  public static final int common_open_on_phone = 2131755149;

  public static final int common_signin_button_text = 2131755150;

  public static final int common_signin_button_text_long = 2131755151;

  public static final int common_yes = 2131755152;

  /**
   * coupon_success and the three createlinking_ constants occupy 2131755159 to 2131755162. The six
   * values from 2131755153 to 2131755158 are not declared.
   */
  public static final int coupon_success = 2131755159;

  public static final int createlinking_already_linked = 2131755160;

  public static final int createlinking_only_guest = 2131755161;

  public static final int createlinking_success = 2131755162;

  /**
   * deletelinking_ and deletemember_success run without a gap from 2131755166 to 2131755171, after
   * three undeclared ids (2131755163 to 2131755165).
   */
  public static final int deletelinking_cannot = 2131755166;

  public static final int deletelinking_guest = 2131755167;

  public static final int deletelinking_not_exist = 2131755168;

  public static final int deletelinking_not_linked = 2131755169;

  public static final int deletelinking_success = 2131755170;

  public static final int deletemember_success = 2131755171;

  /**
   * A lone id between two gaps, with nothing declared from 2131755172 to 2131755187.
   */
  public static final int fcm_fallback_notification_channel_label = 2131755188;

  /**
   * Unlike the earlier runs, the lorrerel_ ids are not all consecutive: 2131755194, 2131755196,
   * 2131755200 to 2131755202 and 2131755204 are skipped. A neighbouring id therefore cannot be
   * worked out by counting fields.
   */
  public static final int lorrerel_api_url = 2131755192;

  public static final int lorrerel_app_title = 2131755193;

  public static final int lorrerel_channelbase_version = 2131755195;

  public static final int lorrerel_common_version = 2131755197;

  public static final int lorrerel_dash_url = 2131755198;

  public static final int lorrerel_dashapi_url = 2131755199;

  public static final int lorrerel_license_url = 2131755203;

  public static final int lorrerel_onestore_version = 2131755205;

  public static final int lorrerel_payment = 2131755206;

  public static final int lorrerel_project_id = 2131755207;

  public static final int lorrerel_push_default_channel = 2131755208;

  public static final int lorrerel_region = 2131755209;

  public static final int lorrerel_store = 2131755210;

  /**
   * The initialize_ ids restart at 2131755230, after 19 undeclared values following
   * lorrerel_store's 2131755210.
   */
  public static final int initialize_enable_developer = 2131755230;

  public static final int initialize_invalid_hash = 2131755231;

  public static final int links_not_exist = 2131755235;

  /**
   * The login_ ids are sparse: they span 2131755238 to 2131755262, but only 12 of those 25 values
   * are declared.
   */
  public static final int login_apple = 2131755238;

  public static final int login_cancel = 2131755239;

  public static final int login_facebook = 2131755245;

  public static final int login_google = 2131755247;

  public static final int login_guest = 2131755248;

  public static final int login_line = 2131755249;

  public static final int login_naver = 2131755250;

  public static final int login_select = 2131755255;

  public static final int login_social_empty = 2131755256;

  public static final int login_status_invalid = 2131755258;

  public static final int login_title = 2131755260;

  public static final int login_twitter = 2131755262;

  public static final int logout_success = 2131755265;

  /**
   * The maintenance_ constants run from 2131755268 to 2131755272 without a gap.
   */
  public static final int maintenance_close = 2131755268;

  public static final int maintenance_default_msg = 2131755269;

  public static final int maintenance_detail = 2131755270;

  public static final int maintenance_next = 2131755271;

  public static final int maintenance_store = 2131755272;

  public static final int noticeui_close = 2131755285;

  public static final int noticeui_donotwatchtoday = 2131755286;

  /**
   * The purchase_ ids run consecutively from 2131755292 to 2131755306, fifteen in all, and
   * rationale_ask follows directly at 2131755307.
   */
  public static final int purchase_are_you_cancel = 2131755292;

  public static final int purchase_get_billinginfo = 2131755293;

  public static final int purchase_google_etc = 2131755294;

  public static final int purchase_google_itam_unavailable = 2131755295;

  public static final int purchase_google_item_alreay_owned = 2131755296;

  public static final int purchase_google_item_not_owned = 2131755297;

  public static final int purchase_google_usercancel = 2131755298;

  public static final int purchase_one_abnormal_app = 2131755299;

  public static final int purchase_one_invalid_signature = 2131755300;

  public static final int purchase_one_login = 2131755301;

  public static final int purchase_one_not_connect = 2131755302;

  public static final int purchase_one_try_again = 2131755303;

  public static final int purchase_penging_status = 2131755304;

  public static final int purchase_reconsume = 2131755305;

  public static final int purchase_unknown_error = 2131755306;

  public static final int rationale_ask = 2131755307;

  public static final int rationale_ask_again = 2131755308;

  /**
   * From here on the ids are far apart: 2131755333, then 2131755344, then 2131755397, with nothing
   * declared in between.
   */
  public static final int search_menu_title = 2131755333;

  public static final int status_bar_notification_info_overflow = 2131755344;

  public static final int title_settings_dialog = 2131755397;

  public static final int update_popup_message = 2131755401;

  /**
   * voided_purchase_ spans 2131755403 to 2131755406, and webview_ spans 2131755409 to 2131755411,
   * with two undeclared ids between the groups.
   */
  public static final int voided_purchase_desc = 2131755403;

  public static final int voided_purchase_footer_cs = 2131755404;

  public static final int voided_purchase_list_title = 2131755405;

  public static final int voided_purchase_title = 2131755406;

  public static final int webview_device_not_support = 2131755409;

  public static final int webview_first_page = 2131755410;

  public static final int webview_select_image = 2131755411;

  public static final int withdraw_confirm = 2131755414;

  /**
   * withdraw_time holds 2131755415, the largest value in the class, so no id above it is named
   * here.
   */
  public static final int withdraw_time = 2131755415;
}
