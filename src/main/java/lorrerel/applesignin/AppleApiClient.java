package lorrerel.applesignin;

import io.lorrerel.common.z0;

import m.y;

class AppleApiClient extends z0 {

	public AppleApiClient(String domain, boolean isMock) {
		super(domain, isMock);
	}

	/**
	 * Empty override: this client adds nothing to the builder at this step.
	 */
	@Override
	protected void a(y.a builder, String xdid, String projectId) {}

}
