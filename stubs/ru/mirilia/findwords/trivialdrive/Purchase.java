// Stand-in for the Play in-app billing helper's purchase (see IabHelper): an item and its payload.
package ru.mirilia.findwords.trivialdrive;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
