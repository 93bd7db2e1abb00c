/*
 * Shows donation buttons priced by the Google Play Billing library and runs one-time purchases.
 * onCreate sets up the toolbar and then calls initBilling, which builds a BillingClient with this
 * activity as the purchase listener and connects. After a successful connection, queryProducts
 * fetches the details for every ID in skuList into productDetailsMap, and updateUIWithPrices
 * writes each formatted price onto its button. A button tap passes an ID to launchPurchaseFlow,
 * which needs both a ready client and cached details for that ID. Results arrive in
 * onPurchasesUpdated, which acknowledges completed purchases; onDestroy ends the connection.
 */
package rk.android.app.shortcutmaker.activities.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.databinding.ActivityDonationBinding;
import rk.android.app.shortcutmaker.utils.Utils;

public class DonationActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    ActivityDonationBinding binding;
    Context context;

    /**
     * The order matters. initOnClickListeners maps donate1 to donate8 onto indices 0 to 7, and
     * updateUIWithPrices matches these same literal IDs in its switch. Changing an ID means
     * updating both places.
     */
    List<String> skuList = Arrays.asList("purchase_0", "purchase_2", "purchase_3", "purchase_4", "purchase_5", "purchase_6", "purchase_7", "purchase_81");

    BillingClient billingClient;
    /**
     * Filled only by the product query callback and keyed by product ID. Until that query
     * succeeds, every purchase tap reports that the item was not found.
     */
    private final Map<String, ProductDetails> productDetailsMap = new HashMap<>(); // Mapa do przechowywania szczegółów produktów

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDonationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;

        setupToolbar();
        initBilling();
        initOnClickListeners();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.donation_title));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        binding.scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (binding.scrollView.canScrollVertically(Constants.SCROLL_DIRECTION_UP)) {
                toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
            } else {
                toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
            }
        });
    }

    private void initBilling() {
        // setListener(this) routes purchase results to onPurchasesUpdated. Enabling pending
        // one-time purchases lets purchases that are not yet paid be delivered, and
        // onPurchasesUpdated leaves those unacknowledged because their state is not PURCHASED.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this) // Ustawiamy siebie jako listenera
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build()
                )
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Klient gotowy, odpytaj o produkty
                    queryProducts();
                } else {
                    // On failure no products are queried, so the map stays empty and the buttons
                    // keep their layout titles.
                    Toast.makeText(DonationActivity.this, "Billing setup failed: " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryProducts() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Every ID goes into one request as an in-app, one-time product.
        for (String id : skuList) {
            products.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        // Asynchroniczne zapytanie o produkty
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // IDs the store does not return are simply missing from the map, so their buttons
                // keep the titles set in the layout.
                List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();

                // Zapisz szczegóły produktów w mapie dla łatwego dostępu
                productDetailsMap.clear();
                for (ProductDetails details : productDetailsList) {
                    productDetailsMap.put(details.getProductId(), details);
                }

                // Zaktualizuj UI na głównym wątku
                updateUIWithPrices();
            } else {
                runOnUiThread(() -> Toast.makeText(DonationActivity.this, "Cannot query products: " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Loops over skuList rather than over the map, and skips IDs with no details or no one-time
     * offer. If purchase_3 comes back without a one-time offer, for example, donate3 keeps its
     * original title.
     */
    private void updateUIWithPrices() {
        runOnUiThread(() -> {
            for (String skuId : skuList) {
                ProductDetails details = productDetailsMap.get(skuId);
                if (details != null) {
                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                    if (offerDetails != null) {
                        String price = offerDetails.getFormattedPrice(); // Pobierz sformatowaną cenę

                        // Ustaw cenę w odpowiednim przycisku
                        switch (skuId) {
                            case "purchase_0":
                                binding.donate1.setTitle(price);
                                break;
                            case "purchase_2":
                                binding.donate2.setTitle(price);
                                break;
                            case "purchase_3":
                                binding.donate3.setTitle(price);
                                break;
                            case "purchase_4":
                                binding.donate4.setTitle(price);
                                break;
                            case "purchase_5":
                                binding.donate5.setTitle(price);
                                break;
                            case "purchase_6":
                                binding.donate6.setTitle(price);
                                break;
                            case "purchase_7":
                                binding.donate7.setTitle(price);
                                break;
                            case "purchase_81":
                                binding.donate8.setTitle(price);
                                break;
                        }
                    }
                }
            }
        });
    }

    private void initOnClickListeners() {
        // donate0 opens a store page link instead of starting a purchase, which is why skuList has
        // no entry for it.
        binding.donate0.setOnClickListener(view -> Utils.openLink(context, "https://play.google.com/store/apps/details?id=rk.android.app.shortcutmaker"));

        // Index i in skuList belongs to button donate(i+1).
        binding.donate1.setOnClickListener(view -> launchPurchaseFlow(skuList.get(0)));
        binding.donate2.setOnClickListener(view -> launchPurchaseFlow(skuList.get(1)));
        binding.donate3.setOnClickListener(view -> launchPurchaseFlow(skuList.get(2)));
        binding.donate4.setOnClickListener(view -> launchPurchaseFlow(skuList.get(3)));
        binding.donate5.setOnClickListener(view -> launchPurchaseFlow(skuList.get(4)));
        binding.donate6.setOnClickListener(view -> launchPurchaseFlow(skuList.get(5)));
        binding.donate7.setOnClickListener(view -> launchPurchaseFlow(skuList.get(6)));
        binding.donate8.setOnClickListener(view -> launchPurchaseFlow(skuList.get(7)));
    }

    private void launchPurchaseFlow(String productId) {
        // If the client is not ready, a new client is built and connected, but the tap is not
        // retried. The user has to tap again once the products have loaded.
        if (!billingClient.isReady()) {
            Toast.makeText(this, "Billing client not ready.", Toast.LENGTH_SHORT).show();
            initBilling(); // Spróbuj ponownie połączyć
            return;
        }

        ProductDetails productDetails = productDetailsMap.get(productId);
        if (productDetails == null) {
            Toast.makeText(this, "Purchase item not found.", Toast.LENGTH_SHORT).show();
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );

        // Each flow buys exactly one product, using the details cached by the query.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Uruchom proces zakupu
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // If the response is OK but the purchase list is null, this branch is skipped, and none of
        // the later codes match either, so the generic error toast is shown.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Sprawdź, czy zakup jest zakończony i potwierdź go
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Purchases that are already acknowledged are skipped, so each token is
                    // acknowledged only once.
                    if (!purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase.getPurchaseToken());
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(context, "Already Donated! Thank you :)", Toast.LENGTH_SHORT).show();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Potwierdzenie zakupu
    private void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        // The result toast reports whether the acknowledgement succeeded. A failure only shows the
        // debug message and is not retried.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeResult -> {
            if (acknowledgeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Toast.makeText(context, "Donation Complete! Thank you :)", Toast.LENGTH_SHORT).show();
            } else {
                // Obsłuż błąd potwierdzenia
                Toast.makeText(context, "Failed to acknowledge purchase: " + acknowledgeResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Zakończ połączenie, gdy aktywność jest niszczona
    @Override
    protected void onDestroy() {
        // Ends the connection when the screen is destroyed. A client created by a retry in
        // launchPurchaseFlow replaces the field, so only the latest client is ended here.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
