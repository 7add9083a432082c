/*
 * A flat table of named int constants with no behaviour of its own. Names are in ASCII order, in
 * which an underscore sorts after capital letters and before lowercase ones, and values rise
 * strictly with the names, though not always by one. As compile-time constants, the values are
 * copied into the code that reads them, so a change here takes effect only after that code is
 * recompiled.
 */
package com.ralvitec.android.playparkid;

public final class StringIds {
    public static final int abilities = 2131755037;
    public static final int accepttermofuse = 2131755038;
    public static final int action_next = 2131755039;
    public static final int action_save = 2131755040;
    public static final int additional_info1 = 2131755041;
    public static final int additional_info2 = 2131755042;
    /**
     * The values jump here from 2131755042 to 2131755074, and gaps like this recur, so a
     * neighbouring name does not imply a neighbouring value.
     */
    public static final int app_id = 2131755074;
    public static final int app_name = 2131755075;
    public static final int auth_code_fmt = 2131755076;
    public static final int backtologin = 2131755077;
    public static final int basic_info = 2131755078;
    /**
     * The bindid_ entries form the unbroken run 2131755079 to 2131755090, and bindidplayid takes
     * 2131755091 after them because an underscore sorts before a letter.
     */
    public static final int bindid_cancle = 2131755079;
    public static final int bindid_detailpage = 2131755080;
    /**
     * The suffixes email_boxempty, email_failpattern, email_passwordwrong, password_failcharacter,
     * phone_boxempty, phone_failcharacter and phone_passwordwrong recur under login_. register_
     * has the same set without the two passwordwrong entries.
     */
    public static final int bindid_email_boxempty = 2131755081;
    public static final int bindid_email_failpattern = 2131755082;
    public static final int bindid_email_passwordwrong = 2131755083;
    public static final int bindid_password_failcharacter = 2131755084;
    public static final int bindid_phone_boxempty = 2131755085;
    public static final int bindid_phone_failcharacter = 2131755086;
    public static final int bindid_phone_passwordwrong = 2131755087;
    public static final int bindid_title = 2131755088;
    public static final int bindid_type_email = 2131755089;
    public static final int bindid_type_phone = 2131755090;
    public static final int bindidplayid = 2131755091;
    public static final int char_alignment = 2131755094;
    public static final int char_background = 2131755095;
    public static final int char_class = 2131755096;
    public static final int char_experience = 2131755097;
    public static final int char_name = 2131755098;
    public static final int char_race = 2131755099;
    /**
     * Each of the six ability names has an _abbreviated companion exactly one value higher, for
     * example charisma at 2131755100 and charisma_abbreviated at 2131755101.
     */
    public static final int charisma = 2131755100;
    public static final int charisma_abbreviated = 2131755101;
    public static final int connections_fmt = 2131755153;
    public static final int constitution = 2131755154;
    public static final int constitution_abbreviated = 2131755155;
    public static final int contacts_permission_rationale = 2131755156;
    public static final int continue_to_game = 2131755157;
    public static final int continue_to_game_title = 2131755158;
    public static final int custom_sign_in_button = 2131755163;
    public static final int default_sign_in_button = 2131755164;
    public static final int desc_auth_code_activity = 2131755172;
    public static final int desc_google_icon = 2131755173;
    public static final int desc_id_token_activity = 2131755174;
    public static final int desc_rest_activity = 2131755175;
    public static final int desc_sign_in_activity = 2131755176;
    public static final int desc_sign_in_activity_scopes = 2131755177;
    public static final int dexterity = 2131755178;
    public static final int dexterity_abbreviated = 2131755179;
    public static final int disconnect = 2131755180;
    public static final int dm_mode_select = 2131755181;
    public static final int email = 2131755182;
    public static final int error_null_person = 2131755183;
    public static final int facebook_app_id = 2131755184;
    public static final int fields_missing = 2131755189;
    public static final int flag_selectlanguage = 2131755190;
    public static final int forgotpassword_page = 2131755191;
    /**
     * headerimg also appears in ViewIds, where it holds the unrelated value 2131296466.
     */
    public static final int headerimg = 2131755217;
    /**
     * The eight hw_ names and the three hwid_ names take the consecutive values 2131755218 to
     * 2131755228.
     */
    public static final int hw_game = 2131755218;
    public static final int hw_id = 2131755219;
    public static final int hw_location = 2131755220;
    public static final int hw_opendevice = 2131755221;
    public static final int hw_pay = 2131755222;
    public static final int hw_ppskit = 2131755223;
    public static final int hw_push = 2131755224;
    public static final int hw_sns = 2131755225;
    public static final int hwid_revokeAccess = 2131755226;
    public static final int hwid_sign_in = 2131755227;
    public static final int hwid_sign_out = 2131755228;
    public static final int id_token_fmt = 2131755229;
    public static final int intelligence = 2131755232;
    public static final int intelligence_abbreviated = 2131755233;
    public static final int loading = 2131755236;
    public static final int log_out = 2131755237;
    public static final int login_continue = 2131755240;
    public static final int login_detailpage = 2131755241;
    public static final int login_email_boxempty = 2131755242;
    public static final int login_email_failpattern = 2131755243;
    public static final int login_email_passwordwrong = 2131755244;
    public static final int login_failure = 2131755246;
    public static final int login_password_failcharacter = 2131755251;
    public static final int login_phone_boxempty = 2131755252;
    public static final int login_phone_failcharacter = 2131755253;
    public static final int login_phone_passwordwrong = 2131755254;
    public static final int login_splittext = 2131755257;
    public static final int login_success = 2131755259;
    public static final int login_try_again = 2131755261;
    public static final int loginguest = 2131755263;
    public static final int loginplayid = 2131755264;
    public static final int main_background = 2131755266;
    public static final int main_btn_login = 2131755267;
    public static final int msg_contacts_failed = 2131755274;
    public static final int name = 2131755275;
    public static final int name_auth_code_activity = 2131755276;
    public static final int name_id_token_activity = 2131755277;
    public static final int name_rest_activity = 2131755278;
    public static final int name_sign_in_activity = 2131755279;
    public static final int not_close_session = 2131755280;
    public static final int not_connect = 2131755281;
    public static final int not_firebase_auth = 2131755282;
    public static final int not_log_in = 2131755283;
    public static final int not_revoke = 2131755284;
    /**
     * phoneHint and hwid_revokeAccess are the only mixed-case names here, and ASCII order places
     * phoneHint between not_revoke and play_services_error_fmt.
     */
    public static final int phoneHint = 2131755287;
    public static final int play_services_error_fmt = 2131755288;
    public static final int player_mode_select = 2131755289;
    public static final int provided_by = 2131755291;
    /**
     * refresh_token and the nineteen register_ entries form the unbroken run 2131755309 to
     * 2131755328.
     */
    public static final int refresh_token = 2131755309;
    public static final int register_btnloginnow = 2131755310;
    public static final int register_detail = 2131755311;
    public static final int register_detail_otp = 2131755312;
    public static final int register_detail_title_otp = 2131755313;
    public static final int register_dontreceiveotp = 2131755314;
    public static final int register_email_boxempty = 2131755315;
    public static final int register_email_failpattern = 2131755316;
    public static final int register_password_failcharacter = 2131755317;
    public static final int register_phone_boxempty = 2131755318;
    public static final int register_phone_failcharacter = 2131755319;
    public static final int register_registercancel = 2131755320;
    public static final int register_registerplayparkid = 2131755321;
    public static final int register_resendcodeotp = 2131755322;
    public static final int register_send = 2131755323;
    public static final int register_submitcode = 2131755324;
    public static final int register_textidalready = 2131755325;
    public static final int register_title = 2131755326;
    public static final int register_type_email = 2131755327;
    public static final int register_type_phone = 2131755328;
    public static final int revoke = 2131755329;
    public static final int sample_description = 2131755330;
    public static final int sample_hwid_description = 2131755331;
    public static final int saving_throws = 2131755332;
    /**
     * The eight names from sign_in to signing_in take the consecutive values 2131755334 to
     * 2131755341, and some of them differ by a single character.
     */
    public static final int sign_in = 2131755334;
    public static final int sign_out = 2131755335;
    public static final int signed_in = 2131755336;
    public static final int signed_in_err = 2131755337;
    public static final int signed_in_fmt = 2131755338;
    public static final int signed_out = 2131755339;
    public static final int signin_cancel = 2131755340;
    public static final int signing_in = 2131755341;
    public static final int signup_page = 2131755342;
    public static final int skills = 2131755343;
    public static final int strength = 2131755345;
    public static final int strength_abbreviated = 2131755346;
    /**
     * The values jump by 50 here, from 2131755346 to 2131755396.
     */
    public static final int title_activity_send = 2131755396;
    public static final int title_text = 2131755398;
    /**
     * txt_email and txt_password differ only in letter case from ViewIds.txt_Email and
     * ViewIds.txt_Password, yet they hold unrelated values.
     */
    public static final int txt_email = 2131755399;
    public static final int txt_password = 2131755400;
    public static final int waiting = 2131755407;
    public static final int web_client_id = 2131755408;
    /**
     * wisdom and its _abbreviated companion close the table and keep the one-apart pairing.
     */
    public static final int wisdom = 2131755412;
    public static final int wisdom_abbreviated = 2131755413;
}
