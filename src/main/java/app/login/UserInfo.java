/*
 * Holds one user's login data. Every string field starts as "", so getters return "" rather than
 * null until a setter stores something else. Channels fill the social fields through the
 * constructor. ChannelLoginHandler and LinkResultListener later set member id and token from
 * LorreRelCore.
 */
package app.login;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class UserInfo {
    private String memberId = "";
    private String userId = "";
    private String name = "";
    private String profileUrl = "";
    private String token = "";
    private String email = "";
    private JSONObject rawData;

    public String getEmail() {
        return this.email;
    }
    /**
     * When rawData is null, a fresh empty JSONObject is returned, so changes to it are not kept.
     */
    public JSONObject getRawData() {
        return rawData == null ? new JSONObject() : rawData;
    }

    @NonNull
    public String getMemberId() {
        return memberId;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // the token is masked because this text ends up in the logs
        return "userinfo{" +
                "memberid='" + memberId + '\'' +
                ", userid='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", token='" + (TextUtils.isEmpty(token) ? "" : "****") + '\'' +
                ", email='" + email + '\'' +
                ", kakaorawdata='" + getRawData().toString() + '\'' +
                '}';
    }

    public UserInfo() {
    }

    /**
     * Null or empty arguments keep the "" defaults. Example: ("abc", null, "", "a@b", null) gives
     * userId "abc", name "", profileUrl "", email "a@b" and token "".
     */
    public UserInfo(String socialId, String name, String profileUrl, String email, String token) {
        if (!TextUtils.isEmpty(socialId))
            this.userId = socialId;
        if (!TextUtils.isEmpty(name))
            this.name = name;
        if (!TextUtils.isEmpty(profileUrl))
            this.profileUrl = profileUrl;
        if (!TextUtils.isEmpty(email))
            this.email = email;
        if (!TextUtils.isEmpty(token))
            this.token = token;
    }
}
