package io.lorrerel.common;

/**
 * What the consent dialog shows: the terms and privacy pages, or the built-in default text.
 */
public class ConsentOptions {
    private boolean useDefault;
    private String termsUrl = "";
    private String privacyUrl = "";

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }
}
