/*
 * Drives the donation screen from the home screen's donate button on a device with no billing
 * service, using Robolectric. It checks that billing setup fails with a toast and the billing
 * client stays not ready. A paid entry then starts no purchase and keeps its layout title, while
 * the rating entry opens the app's store page. The shared database is reset after the test.
 */
package rk.android.app.shortcutmaker.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.getField;
import static rk.android.app.shortcutmaker.TestSupport.resetDatabase;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.databinding.ActivityDonationBinding;
import rk.android.app.shortcutmaker.databinding.ActivityHomeBinding;

@RunWith(RobolectricTestRunner.class)
public class DonationActivityTest {

    /**
     * The application context, used only to resolve the expected placeholder title from string
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Resetting after the test keeps rows written by the screens out of later test classes that
     * reuse the database.
     */
    @After
    public void closeDatabase() throws Exception {
        resetDatabase();
    }

    @Test
    public void donationScreenOpensAndStaysUnpaidWithoutBillingService() throws Exception {
        // setup() takes the activity through create, start and resume, so its binding exists
        // before the click.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The private binding is read by its field name through getField, so renaming the field in
        // the activity breaks this line.
        ActivityHomeBinding homeBinding = getField(home, "binding");
        homeBinding.donate.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DonationActivity.class.getName(), started.getComponent().getClassName());
        DonationActivity donation = Robolectric.buildActivity(DonationActivity.class, started).setup().get();
        ActivityDonationBinding binding = getField(donation, "binding");
        // The billing client is read the same way, so its readiness can be checked once the
        // failure has been reported.
        BillingClient billing = getField(donation, "billingClient");
        // The setup failure arrives later than the first main-looper pass. The loop runs at most
        // 20 rounds of idling plus a 50 ms sleep, about one second, and stops as soon as the
        // expected toast has appeared.
        for (int i = 0; i < 20 && !ShadowToast.showedToast("Billing setup failed: Billing service unavailable on device."); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Re-asserted after the loop, because the loop also ends silently when the 20 rounds run
        // out.
        assertTrue(ShadowToast.showedToast("Billing setup failed: Billing service unavailable on device."));
        assertFalse(billing.isReady());

        // a donation button starts no purchase and keeps its placeholder title
        binding.donate1.performClick();
        // Idling runs the click's posted work, so the "not ready" toast is visible to ShadowToast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Billing client not ready."));
        // No purchase flow or other activity was started.
        assertNull(shadowOf(donation).getNextStartedActivity());
        assertEquals(context.getString(R.string.layout_donate_item), binding.donate1.title.getText().toString());
        assertFalse(donation.isFinishing());

        // rating opens the store page
        binding.donate0.performClick();
        // The rating entry starts a VIEW intent whose data is the store details page for this
        // package.
        Intent store = shadowOf(donation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=rk.android.app.shortcutmaker", store.getDataString());
    }
}
