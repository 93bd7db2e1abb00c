/*
 * Shows a donation list and runs Google Play in-app purchases for it. onCreate builds the toolbar
 * and list, adds a fixed store-link row, connects a BillingClient and attaches the adapter. The
 * adapter and this activity share the billingObjects list, so rows appended later appear after
 * notifyDataSetChanged. Once the connection succeeds, the one-time products are queried and each
 * returned product is appended as a row. Tapping a product row launches a billing flow, whose
 * result arrives in onPurchasesUpdated, which acknowledges the purchase.
 */
package rk.android.app.shortcutmaker.app.billing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;

/**
 * Registered as the client's purchase listener in setUpBillingClient, so every billing-flow result
 * comes back to onPurchasesUpdated.
 */
public class BillingActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private RecyclerView recyclerView;
    private BillingAdapter billingAdapter;
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

    private BillingClient billingClient;
    /**
     * Backing list of rows, handed to BillingAdapter by reference. The store row is added first,
     * so it stays at position 0 and the products follow it.
     */
    ArrayList<BillingObject> billingObjects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        getWindow().setBackgroundDrawable(null);

        // InitViews must run before InitAdapters, which sets the layout manager on the
        // RecyclerView found here. The store row is added in setUpBillingClient before the adapter
        // is built, while product rows arrive later from the asynchronous connection callback.
        InitViews();
        setUpBillingClient();
        InitAdapters();
    }

    private void setUpBillingClient() {
        // This entry has no ProductDetails, so clicking it opens the store page instead of a
        // billing flow.
        billingObjects.add(new BillingObject(getResources().getString(R.string.app_purchase1), getResources().getString(R.string.app_purchase1_price), R.drawable.menu_store, null));
        // Pending purchases are enabled for one-time products, and this activity receives purchase
        // results as the listener.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(this).build();
        // startConnection returns at once. The product query starts only from the setup callback
        // and only on an OK response; on any other response the list keeps just the store row.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    InitBillingList();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                //service dicsonnected
            }
        });
    }

    private void InitViews() {
        recyclerView = findViewById(R.id.rv_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(getString(R.string.button_donate));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        // Raises the toolbar elevation while the list can still scroll up, meaning it is not at
        // its top, and drops it back once the top is reached.
        recyclerView.setOnScrollChangeListener((view, i, i1, i2, i3) -> {
            if (recyclerView.canScrollVertically(Constants.SCROLL_DIRECTION_UP)) {
                toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
            } else {
                toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
            }
        });
    }

    private void InitAdapters() {
        recyclerView.setLayoutManager(linearLayoutManager);
        // The row is looked up through the adapter at tap time, so product rows added after the
        // query are found.
        BillingAdapter.CustomItemClickListener listener = (v, position) -> {
            BillingObject billingObject = billingAdapter.getItem(position);
            // Only entries with ProductDetails can start a purchase. Entries without one link to
            // the store listing.
            if (billingObject.getProductDetails() != null) {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(billingObject.getProductDetails()).build());
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                // The purchase result is delivered to onPurchasesUpdated, not returned here.
                billingClient.launchBillingFlow(BillingActivity.this, flowParams);
            } else {
                // Opens this app's own listing through the market URI scheme; the store row takes
                // this path.
                Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=rk.android.app.shortcutmaker"));
                startActivity(store);
            }
        };
        billingAdapter = new BillingAdapter(billingObjects, listener);
        recyclerView.setAdapter(billingAdapter);
    }

    private void InitBillingList() {
        if (billingClient.isReady()) {
            // All nine IDs are queried in one call as one-time (INAPP) products.
            List<String> skuList = Arrays.asList("purchase_0", "purchase_1", "purchase_2", "purchase_3", "purchase_4", "purchase_5", "purchase_6", "purchase_7", "purchase_81");
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String id : skuList) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            // The callback may run off the UI thread, so both paths switch to it.
            billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsResult) -> {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    runOnUiThread(() -> loadBillingToList(productDetailsResult.getProductDetailsList()));
                } else {
                    runOnUiThread(() -> Toast.makeText(BillingActivity.this, "Cannot query product", Toast.LENGTH_SHORT).show());
                }
            });
        } else {
            Toast.makeText(BillingActivity.this, "Billing client is not ready", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Icons are matched to products by position in the returned list: the first result gets the
     * first icon, and so on through the ninth. Each row is appended after the store row. An empty
     * list adds nothing, but the adapter is still refreshed.
     */
    private void loadBillingToList(List<ProductDetails> list) {
        if (list.size() != 0) {
            loadDetailsInBillingObject(list.get(0), R.drawable.donate_appriciate);
            loadDetailsInBillingObject(list.get(1), R.drawable.donate_tea);
            loadDetailsInBillingObject(list.get(2), R.drawable.donate_latte);
            loadDetailsInBillingObject(list.get(3), R.drawable.donate_breakfast);
            loadDetailsInBillingObject(list.get(4), R.drawable.donate_movie);
            loadDetailsInBillingObject(list.get(5), R.drawable.donate_dinner);
            loadDetailsInBillingObject(list.get(6), R.drawable.donate_all_apps);
            loadDetailsInBillingObject(list.get(7), R.drawable.donate_day);
            loadDetailsInBillingObject(list.get(8), R.drawable.donate_weeekend);
        }
        billingAdapter.notifyDataSetChanged();
    }

    private void loadDetailsInBillingObject(ProductDetails details, int resId) {
        // The store description becomes the row title, and the formatted one-time price becomes
        // the price text.
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
        // A product without a one-time offer gets an empty price string instead of null.
        String price = offerDetails != null ? offerDetails.getFormattedPrice() : "";
        billingObjects.add(new BillingObject(details.getDescription(), price, resId, details));
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // On OK or ITEM_ALREADY_OWNED with a non-null list, the token of the first purchase in the
        // list is acknowledged. USER_CANCELED and every other case, including OK with a null list,
        // show the same cancelled snackbar.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && list != null) {
            acknowledgePurchase(list.get(0).getPurchaseToken());
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            Snackbar.make(recyclerView, "Purchase cancelled!", Snackbar.LENGTH_SHORT).show();
        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED && list != null) {
            acknowledgePurchase(list.get(0).getPurchaseToken());
        } else {
            Snackbar.make(recyclerView, "Purchase cancelled!", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        // Acknowledgement runs asynchronously, and the thank-you toast comes from its callback.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                billingResult -> Toast.makeText(BillingActivity.this, "Donation Complete! Thank you :)", Toast.LENGTH_SHORT).show());
    }

}
