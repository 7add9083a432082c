/*
 * Reads member replies in two shapes: member() for a top-level member object and
 * getData().getMember() for one nested under data; both give the same Member view. Member exposes
 * its id, advertising id and links, each link's provider reached as
 * links().get(i).linking().provider().
 */
package io.lorrerel.common;

import org.json.JSONObject;

import java.util.List;

/**
 * Reply of ApiClient.fetchMember (member()) and of loginThirdParty and linkByUser (getData()).
 * Member ids arrive encoded (ResourceUtil.decode).
 */
public class MemberQuery {
    public static class MemberResponse extends ApiObject {
        MemberResponse(JSONObject json) { super(json); }
        public Member member() { return obj("member", Member::new); }
        public Data getData() { return obj("data", Data::new); }
    }

    public static class Data extends ApiObject {
        Data(JSONObject json) { super(json); }
        public Member getMember() { return obj("member", Member::new); }
    }

    public static class Member extends ApiObject {
        Member(JSONObject json) { super(json); }
        public String getId() { return str("id"); }
        public String adid() { return str("adid"); }
        public List<LinkEntry> links() { return list("links", LinkEntry::new); }
    }

    /**
     * Each link entry wraps its details in a linking object, so the provider sits one level down.
     */
    public static class LinkEntry extends ApiObject {
        LinkEntry(JSONObject json) { super(json); }
        public Linking linking() { return obj("linking", Linking::new); }
    }

    public static class Linking extends ApiObject {
        Linking(JSONObject json) { super(json); }
        public String provider() { return str("provider"); }
    }
}
