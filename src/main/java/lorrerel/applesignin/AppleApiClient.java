/*
 * Subclasses RestClient and overrides its addHeaders hook with an empty body, adding no headers.
 */
package lorrerel.applesignin;

import io.lorrerel.common.RestClient;

import okhttp3.Request;

class AppleApiClient extends RestClient {

	public AppleApiClient(String domain, boolean isMock) {
		super(domain, isMock);
	}

	@Override
	protected void addHeaders(Request.Builder builder, String xdid, String projectId) {}

}
