package io.lorrerel.common;

/**
 * The payment service (setting lorrerel_payment); NONE means the store's own.
 */
public enum Payment {
    NONE, GOOGLE, MYCARD;

    /**
     * Case-insensitive; unknown or empty text gives NONE.
     */
    public static Payment fromName(String name) {
        for (Payment payment : values()) {
            if (payment.name().equalsIgnoreCase(name == null ? "" : name.trim())) {
                return payment;
            }
        }
        return NONE;
    }
}
