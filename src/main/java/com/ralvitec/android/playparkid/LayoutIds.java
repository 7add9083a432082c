/*
 * Named int constants whose values rise with the names in ASCII order. The autologin, bind_id,
 * face, log_in and login names come as plain, _d and _l triples, while activity_huaweiid and
 * country_list_item stand alone. As compile-time constants, their values are copied into the code
 * that reads them, so that code must be recompiled after a change.
 */
package com.ralvitec.android.playparkid;

public final class LayoutIds {
    public static final int activity_autologin = 2131492892;
    public static final int activity_autologin_d = 2131492893;
    public static final int activity_autologin_l = 2131492894;
    public static final int activity_bind_id = 2131492895;
    public static final int activity_bind_id_d = 2131492896;
    public static final int activity_bind_id_l = 2131492897;
    public static final int activity_face = 2131492906;
    public static final int activity_face_d = 2131492907;
    public static final int activity_face_l = 2131492908;
    public static final int activity_huaweiid = 2131492909;
    public static final int activity_log_in = 2131492910;
    public static final int activity_log_in_d = 2131492911;
    public static final int activity_log_in_l = 2131492912;
    public static final int activity_login = 2131492913;
    public static final int activity_login_d = 2131492914;
    public static final int activity_login_l = 2131492915;
    public static final int country_list_item = 2131492923;
}
