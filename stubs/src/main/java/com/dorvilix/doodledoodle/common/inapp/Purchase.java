// Stand-in for the Play in-app billing helper's purchase record.
package com.dorvilix.doodledoodle.common.inapp;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo: sku=" + sku + ", payload=" + developerPayload;
    }
}
