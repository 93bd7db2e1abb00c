package rk.android.app.shortcutmaker.app.billing;

import com.android.billingclient.api.SkuDetails;

/**
 * One row of the donation list. A null skuDetails marks the store-link entry.
 */
public class BillingObject {

    String billingName;
    String billingPrice;
    int icon;
    SkuDetails skuDetails;

    public BillingObject(String name, String price, int icon, SkuDetails details) {
        billingName = name;
        billingPrice = price;
        this.icon = icon;
        skuDetails = details;
    }

    String getBillingName() {
        return billingName;
    }

    String getBillingPrice() {
        return billingPrice;
    }

    int getIcon() {
        return icon;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }
}
