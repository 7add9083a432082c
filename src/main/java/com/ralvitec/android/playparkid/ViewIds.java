/*
 * Another flat table of named int constants, with names in ASCII order and values rising strictly
 * with them. The eleven activity_ names here also appear in LayoutIds with different values, so
 * using the wrong class still compiles but yields another number. As compile-time constants, the
 * values are copied into the code that reads them, so that code must be recompiled after a change.
 */
package com.ralvitec.android.playparkid;

public final class ViewIds {
    /**
     * The eight Panel_ names take the consecutive values 2131296260 to 2131296267, and they sort
     * first because capital letters come before lowercase ones in ASCII.
     */
    public static final int Panel_Alert = 2131296260;
    public static final int Panel_BindIDRalviTec = 2131296261;
    public static final int Panel_LoginAPI = 2131296262;
    public static final int Panel_LoginRalviTec = 2131296263;
    public static final int Panel_PlayIDInput = 2131296264;
    public static final int Panel_SelectTypeBindID = 2131296265;
    public static final int Panel_SelectTypeLogin = 2131296266;
    public static final int Panel_SplitPanel = 2131296267;
    public static final int activity_autologin = 2131296322;
    public static final int activity_autologin_d = 2131296323;
    public static final int activity_autologin_l = 2131296324;
    /**
     * There is no activity_bind_id here, and the values skip from 2131296326 to 2131296328.
     */
    public static final int activity_bind_id_d = 2131296325;
    public static final int activity_bind_id_l = 2131296326;
    public static final int activity_log_in = 2131296328;
    public static final int activity_log_in_d = 2131296329;
    public static final int activity_log_in_l = 2131296330;
    public static final int activity_login = 2131296331;
    public static final int activity_login_d = 2131296332;
    public static final int activity_login_l = 2131296333;
    /**
     * The border_, fl_*_input, img_Icon_ and txt_ names each include an email, a password and a
     * phone member.
     */
    public static final int border_email = 2131296347;
    public static final int border_password = 2131296348;
    public static final int border_phone = 2131296349;
    public static final int bottom = 2131296350;
    public static final int btn_AlertClose = 2131296357;
    /**
     * btn_Back and btn_back differ only in case and are separate constants, 2131296358 and
     * 2131296375.
     */
    public static final int btn_Back = 2131296358;
    /**
     * BindPlayID, CancleBindPlayID and LoginPlayID each have a _BG companion exactly one value
     * higher.
     */
    public static final int btn_BindPlayID = 2131296359;
    public static final int btn_BindPlayID_BG = 2131296360;
    public static final int btn_CancleBindPlayID = 2131296361;
    public static final int btn_CancleBindPlayID_BG = 2131296362;
    public static final int btn_ChangeLanguage = 2131296363;
    public static final int btn_ChangeTheme = 2131296364;
    /**
     * btn_Close_f sits one value above btn_Close. done_textView, fail_textView and process_fail
     * also have _f names, but not at a fixed offset.
     */
    public static final int btn_Close = 2131296365;
    public static final int btn_Close_f = 2131296366;
    public static final int btn_ForgotPassword = 2131296367;
    public static final int btn_GuestDelete = 2131296368;
    public static final int btn_LoginGuest = 2131296369;
    public static final int btn_LoginPlayID = 2131296370;
    public static final int btn_LoginPlayID_BG = 2131296371;
    public static final int btn_LogoutGoogle = 2131296372;
    public static final int btn_ShowData = 2131296373;
    public static final int btn_SignUp = 2131296374;
    public static final int btn_back = 2131296375;
    /**
     * The bindid_type and login_type names mirror each other under btn_, fl_ and lbl_, each with
     * an email and a phone member.
     */
    public static final int btn_bindid_type_email = 2131296376;
    public static final int btn_bindid_type_phone = 2131296377;
    public static final int btn_login_type_email = 2131296378;
    public static final int btn_login_type_phone = 2131296379;
    public static final int done_textView_f = 2131296432;
    public static final int done_textView_f2 = 2131296433;
    public static final int end = 2131296436;
    public static final int fail_btn_Close = 2131296440;
    public static final int fail_textView = 2131296441;
    public static final int fail_textView1 = 2131296442;
    public static final int fail_textView2 = 2131296443;
    public static final int fail_textView_f = 2131296444;
    public static final int fail_textView_f2 = 2131296445;
    public static final int fl_bindid_type_email = 2131296449;
    public static final int fl_bindid_type_phone = 2131296450;
    public static final int fl_centerlock = 2131296451;
    public static final int fl_email_input = 2131296452;
    public static final int fl_login_type_email = 2131296453;
    public static final int fl_login_type_phone = 2131296454;
    public static final int fl_password_input = 2131296455;
    public static final int fl_phone_input = 2131296456;
    public static final int fl_split_panel = 2131296457;
    public static final int frame_AlertPopup = 2131296459;
    public static final int frame_flag = 2131296460;
    public static final int frame_loading = 2131296461;
    public static final int framelog = 2131296462;
    public static final int gone = 2131296463;
    public static final int headerimg = 2131296466;
    public static final int hwid_signInCode = 2131296470;
    public static final int hwid_signin = 2131296471;
    public static final int hwid_signout = 2131296472;
    /**
     * imgViewFlag sorts before img_AlertBackground because V comes before an underscore in ASCII,
     * and txtViewCountryName sorts before txt_Email by the same rule.
     */
    public static final int imgViewFlag = 2131296481;
    public static final int img_AlertBackground = 2131296482;
    public static final int img_AlertHeader = 2131296483;
    public static final int img_Icon_Email = 2131296484;
    public static final int img_Icon_Flag = 2131296485;
    public static final int img_Icon_FlagSelect = 2131296486;
    public static final int img_Icon_List = 2131296487;
    public static final int img_Icon_Password = 2131296488;
    public static final int img_Icon_Phone = 2131296489;
    public static final int img_flag_close = 2131296490;
    public static final int img_loading_lock = 2131296491;
    public static final int img_split_panel = 2131296492;
    public static final int img_typebindid = 2131296493;
    public static final int img_typelogin = 2131296494;
    public static final int invisible = 2131296497;
    /**
     * The capitalised lbl_ names come before the lowercase ones, and all thirteen lbl_ names fill
     * the run 2131296519 to 2131296531.
     */
    public static final int lbl_AlertDetail = 2131296519;
    public static final int lbl_AlertFrame = 2131296520;
    public static final int lbl_DetailPage = 2131296521;
    public static final int lbl_SelectLanguage = 2131296522;
    public static final int lbl_TitlePage = 2131296523;
    public static final int lbl_URLCheck = 2131296524;
    public static final int lbl_bindid_alert = 2131296525;
    public static final int lbl_bindid_type_email = 2131296526;
    public static final int lbl_bindid_type_phone = 2131296527;
    public static final int lbl_login_alert = 2131296528;
    public static final int lbl_login_type_email = 2131296529;
    public static final int lbl_login_type_phone = 2131296530;
    public static final int lbl_split_panel = 2131296531;
    /**
     * Plain words such as left, right, top, bottom, start, end, parent, spread and wrap sit in
     * alphabetical position rather than in a group of their own.
     */
    public static final int left = 2131296532;
    public static final int list_flag = 2131296537;
    public static final int mainBackground = 2131296542;
    public static final int number = 2131296561;
    public static final int packed = 2131296565;
    public static final int parent = 2131296567;
    public static final int percent = 2131296569;
    public static final int pg_Loading_Login = 2131296570;
    public static final int process_done = 2131296577;
    public static final int process_fail = 2131296578;
    public static final int process_fail_f = 2131296579;
    public static final int right = 2131296590;
    public static final int spread = 2131296621;
    public static final int spread_inside = 2131296622;
    public static final int start = 2131296627;
    public static final int text = 2131296646;
    public static final int top = 2131296663;
    public static final int txtViewCountryName = 2131296665;
    public static final int txt_Email = 2131296666;
    public static final int txt_Password = 2131296667;
    public static final int txt_Phone = 2131296668;
    /**
     * wrap holds the highest value in the table, 2131296681.
     */
    public static final int wrap = 2131296681;
}
