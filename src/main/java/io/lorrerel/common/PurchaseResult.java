/*
 * Carries one finished purchase from the billing code to its caller. The unique id, signature and
 * raw store JSON are fixed at construction. The order, price, product and player details are
 * filled in afterwards through setters and stay null until they are set. toString lists only the
 * settable fields and leaves out the unique id, signature and raw JSON.
 */
package io.lorrerel.common;

/**
 * A completed purchase as the billing reports it.
 */
public class PurchaseResult {
    private final String uniqueId;
    private final String signature;
    private final String originalJson;
    /**
     * These fields start null; a getter called before its setter returns null, and toString prints
     * "null" for each unset field.
     */
    private String orderId, currency, productName, price, productId, lorrerelOrderId, serverId, playerId, etc;

    public PurchaseResult(String uniqueId, String signature, String originalJson) {
        this.uniqueId = uniqueId;
        this.signature = signature;
        this.originalJson = originalJson;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Price is held as text, not a number, so it comes back in whatever format the billing code
     * passed to setPrice.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setLorrerelOrderId(String lorrerelOrderId) {
        this.lorrerelOrderId = lorrerelOrderId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setEtc(String etc) {
        this.etc = etc;
    }

    /**
     * The signature and original JSON are left out of this text, so logging a result does not
     * print the store's raw receipt.
     */
    @Override
    public String toString() {
        return "PurchaseResult{productId=" + productId + ", orderId=" + orderId + ", lorrerelOrderId=" + lorrerelOrderId
                + ", price=" + price + ", currency=" + currency + ", productName=" + productName + ", serverId=" + serverId
                + ", playerId=" + playerId + ", etc=" + etc + "}";
    }
}
