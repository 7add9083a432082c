/*
 * Reads the createMember reply as a chain of wrappers, Data to CreateMember to Member, so a caller
 * walks data.createMember().member().id() to reach the new member's id, which is still encoded.
 */
package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.createMember: the new member, its id encoded (ResourceUtil.decode).
 */
public class CreateMemberMutation {
    public static class Data extends ApiObject {
        Data(JSONObject json) { super(json); }
        public CreateMember createMember() { return obj("createMember", CreateMember::new); }
    }

    public static class CreateMember extends ApiObject {
        CreateMember(JSONObject json) { super(json); }
        public Member member() { return obj("member", Member::new); }
    }

    public static class Member extends ApiObject {
        Member(JSONObject json) { super(json); }
        public String id() { return str("id"); }
    }
}
