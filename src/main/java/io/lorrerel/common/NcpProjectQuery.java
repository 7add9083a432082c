package io.lorrerel.common;

import org.json.JSONObject;

/**
 * Reply of ApiClient.fetchNcpProject: the project's id and key on the web pages' host.
 */
public class NcpProjectQuery {
    public static class NcpResponse extends ApiObject {
        NcpResponse(JSONObject json) { super(json); }
        public Project project() { return obj("project", Project::new); }
    }

    public static class Project extends ApiObject {
        Project(JSONObject json) { super(json); }
        public String ncpProjectId() { return str("ncpProjectId"); }
        public String accessKey() { return str("accessKey"); }
    }
}
