/*
 * Wraps the items reply: items().entries() lists entries, each entry's item() gives a name and
 * currency, and prices() gives one row per product id with its price and amount. A caller reaches
 * a price through response.items().entries(), then item().prices().
 */
package io.lorrerel.common;

import org.json.JSONObject;

import java.util.List;

/**
 * Reply of ApiClient.fetchItems: the store's items, each with its prices.
 */
public class ItemsQuery {
    public static class ItemsResponse extends ApiObject {
        ItemsResponse(JSONObject json) { super(json); }
        public Items items() { return obj("items", Items::new); }
    }

    public static class Items extends ApiObject {
        Items(JSONObject json) { super(json); }
        public List<ItemEntry> entries() { return list("entries", ItemEntry::new); }
    }

    public static class ItemEntry extends ApiObject {
        ItemEntry(JSONObject json) { super(json); }
        public Item item() { return obj("item", Item::new); }
    }

    public static class Item extends ApiObject {
        Item(JSONObject json) { super(json); }
        public String name() { return str("name"); }
        public String currency() { return str("currency"); }
        public List<ItemPrice> prices() { return list("prices", ItemPrice::new); }
    }

    public static class ItemPrice extends ApiObject {
        ItemPrice(JSONObject json) { super(json); }
        public String productId() { return str("productId"); }
        /**
         * Price and amount are strings, so numeric use needs parsing.
         */
        public String price() { return str("price"); }
        public String amount() { return str("amount"); }
    }
}
