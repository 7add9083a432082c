/*
 * Mutable holder for the signed-in member, filled through setters and read back through getters,
 * with no checks on the values. String fields start empty and booleans false, while the consent
 * result, agreed categories, user data and links stay null until set, so getConsentResult and
 * getLinks need a null check.
 */
package io.lorrerel.common;

import org.json.JSONObject;

import java.util.List;

/**
 * The signed-in member: ids, session token, channel, push flags, consent and links. A fresh
 * instance means nobody is signed in.
 */
public class MemberData {
    /**
     * Empty rather than null by default, so getters return "" for unset ids and tokens; a setter
     * given null stores null.
     */
    private String memberId = "", token = "", socialId = "", socialProvider = "";
    private String channel = "", channelId = "", channelToken = "", adid = "", deviceToken = "", linkCode = "";
    /**
     * All false on a fresh instance: normal, night and ad push are off until set.
     */
    private boolean pushEnabled, nightPushEnabled, adPushEnabled;
    private boolean gdprPushNormal, gdprPushNight, gdprAgreed;
    /**
     * Reference fields: the setters keep the object passed in, not a copy, so later changes to
     * that object show through this holder.
     */
    private ConsentResult consentResult;
    private List<String> agreedCategories;
    private JSONObject userData;
    /**
     * getLinks returns the stored list itself, so a caller changing it changes this member's
     * links.
     */
    private List<MemberQuery.LinkEntry> links;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialProvider() {
        return socialProvider;
    }

    public void setSocialProvider(String socialProvider) {
        this.socialProvider = socialProvider;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isNightPushEnabled() {
        return nightPushEnabled;
    }

    public void setNightPushEnabled(boolean nightPushEnabled) {
        this.nightPushEnabled = nightPushEnabled;
    }

    public boolean isAdPushEnabled() {
        return adPushEnabled;
    }

    public void setAdPushEnabled(boolean adPushEnabled) {
        this.adPushEnabled = adPushEnabled;
    }

    public ConsentResult getConsentResult() {
        return consentResult;
    }

    public void setConsentResult(ConsentResult consentResult) {
        this.consentResult = consentResult;
    }

    public void setAgreedCategories(List<String> agreedCategories) {
        this.agreedCategories = agreedCategories;
    }

    public void setGdprPushNormal(boolean gdprPushNormal) {
        this.gdprPushNormal = gdprPushNormal;
    }

    public void setGdprPushNight(boolean gdprPushNight) {
        this.gdprPushNight = gdprPushNight;
    }

    public void setGdprAgreed(boolean gdprAgreed) {
        this.gdprAgreed = gdprAgreed;
    }

    public void setLinkCode(String linkCode) {
        this.linkCode = linkCode;
    }

    public void setUserData(JSONObject userData) {
        this.userData = userData;
    }

    public List<MemberQuery.LinkEntry> getLinks() {
        return links;
    }

    public void setLinks(List<MemberQuery.LinkEntry> links) {
        this.links = links;
    }
}
