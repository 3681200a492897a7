// Stand-in for the Play in-app billing helper's inventory (see IabHelper): the purchases owned.
package ru.mirilia.findwords.trivialdrive;

import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
