package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.linkByUser: the member a social account is linked to; no data when none is.
 */
public class ProfileQuery {
    public static class ProfileResponse extends ApiObject {
        ProfileResponse(JSONObject json) { super(json); }
        public MemberQuery.Data getData() { return obj("data", MemberQuery.Data::new); }
    }
}
