/*
 * Holds the store's product list as an ArrayList of immutable Items, each with a name, type,
 * amount, numeric price, product id and currency code. getPrice builds the display text. The
 * amount is always written US-style with two decimals and grouping, and symbolOf puts a currency
 * symbol in front. When the US symbol is longer than one character, symbolOf searches the device's
 * locales for a one-character symbol.
 */
package io.lorrerel.common;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

/**
 * The store's items with their prices.
 */
public class PurchaseDetailList extends ArrayList<PurchaseDetailList.Item> {

    public static class Item {
        private final String productName, type, amount, productId, currency;
        private final double price;

        public Item(String productName, String type, String amount, double price, String productId, String currency) {
            this.productName = productName;
            this.type = type;
            this.amount = amount;
            this.price = price;
            this.productId = productId;
            this.currency = currency;
        }

        /**
         * The price as the store shows it: currency symbol, then the amount with grouping, e.g.
         * "$1,200.00".
         */
        public String getPrice() {
            NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
            // Example: price 1200 gives "1,200.00" and 0.5 gives "0.50", whatever the device
            // locale is.
            format.setMinimumFractionDigits(2);
            format.setMaximumFractionDigits(2);
            return symbolOf(currency) + format.format(price);
        }

        public double getPriceValue() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        // The symbol used where the currency is at home (e.g. "PHP" gives its peso sign).
        private static String symbolOf(String code) {
            try {
                Currency cur = Currency.getInstance(code);
                String symbol = cur.getSymbol(Locale.US);
                for (Locale locale : Locale.getAvailableLocales()) {
                    // Checked before each locale, so a one-character US symbol such as "$" stops
                    // the search at once. Otherwise each matching country's symbol replaces the
                    // last one, until a single-character symbol turns up or the locales run out.
                    if (symbol.length() == 1) {
                        break;
                    }
                    // The two-letter test skips locales with no country or a numeric region, for
                    // which Currency.getInstance(locale) would throw and send the whole lookup
                    // into the catch.
                    if (locale.getCountry().length() == 2 && cur.equals(Currency.getInstance(locale))) {
                        symbol = cur.getSymbol(locale);
                    }
                }
                return symbol;
            } catch (Exception e) {
                // An unknown or null code makes getInstance throw, so the price is prefixed with
                // the code itself, or with nothing when the code is null.
                return code == null ? "" : code;
            }
        }

        @Override
        public String toString() {
            return "{" + productId + ", " + productName + ", " + type + ", " + amount + ", " + price + " " + currency + "}";
        }
    }
}
