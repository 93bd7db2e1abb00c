/*
 * Holds the name, price text, icon resource and optional product details for one row. The shown
 * code sets these values only in the constructor and reads them through the getters.
 */
package rk.android.app.shortcutmaker.app.billing;

import com.android.billingclient.api.ProductDetails;

/**
 * One row of the donation list. A null productDetails marks the store-link entry.
 */
public class BillingObject {

    String billingName;
    String billingPrice;
    int icon;
    ProductDetails productDetails;

    public BillingObject(String name, String price, int icon, ProductDetails details) {
        billingName = name;
        billingPrice = price;
        this.icon = icon;
        productDetails = details;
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

    public ProductDetails getProductDetails() {
        return productDetails;
    }
}
