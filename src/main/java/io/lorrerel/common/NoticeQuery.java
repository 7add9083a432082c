/*
 * Wraps the notice reply JSON in typed accessors. NoticeResponse opens the notices object, Notices
 * gives its count and item list, and each Notice gives the title and url that NoticeDialog shows
 * and forwards.
 */
package io.lorrerel.common;

import org.json.JSONObject;

import java.util.List;

/**
 * Reply of ApiClient.fetchNotice: the notices to show.
 */
public class NoticeQuery {
    public static class NoticeResponse extends ApiObject {
        NoticeResponse(JSONObject json) { super(json); }
        public Notices notices() { return obj("notices", Notices::new); }
    }

    public static class Notices extends ApiObject {
        Notices(JSONObject json) { super(json); }
        /**
         * optInt gives 0 when count is absent or not a number, and the value is read from the JSON
         * as is, not counted from items.
         */
        public int count() { return json.optInt("count"); }
        public List<Notice> items() { return list("items", Notice::new); }
    }

    public static class Notice extends ApiObject {
        Notice(JSONObject json) { super(json); }
        public String title() { return str("title"); }
        public String url() { return str("url"); }
    }
}
