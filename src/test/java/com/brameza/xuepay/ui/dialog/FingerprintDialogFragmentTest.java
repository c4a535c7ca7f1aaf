/*
 * Robolectric tests of the fingerprint dialog shown over a small host activity that records each
 * result the dialog reports through its callback. Setup resets shared statics, makes the shadow
 * package manager claim the fingerprint feature and the shadow fingerprint manager report hardware
 * with one enrolled finger, then shows the dialog and runs the main looper so that it is
 * listening. Each test then drives authentication through the shadow or a click and checks what
 * the host received, the toast, and whether the dialog is still added.
 */
package com.brameza.xuepay.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import com.brameza.xuepay.TestSupport;

import brameza.commerce.R;
import brameza.commerce.application.XuePayApplication;

@RunWith(RobolectricTestRunner.class)
public class FingerprintDialogFragmentTest {
    /**
     * The dialog reports to its activity, so the host must implement FingerprintCallback; results
     * keeps every report in order so a test can compare the whole sequence.
     */
    public static class Host extends FragmentActivity implements FingerprintDialogFragment.FingerprintCallback {
        final List<Boolean> results = new ArrayList<>();

        @Override
        public void onResult(boolean success) {
            results.add(success);
        }
    }

    private ShadowFingerprintManager fingerprints;
    private Host host;
    private FingerprintDialogFragment dialog;

    @Before
    public void showDialog() {
        TestSupport.resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        host = Robolectric.buildActivity(Host.class).setup().get();
        dialog = new FingerprintDialogFragment();
        dialog.show(host.getSupportFragmentManager(), "fingerprint");
        // executePendingTransactions makes show take effect now, and idling the main looper runs
        // whatever the dialog posted, so each test starts with the dialog on screen.
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedAttemptStaysOpenThenSuccessReportsTrueAndCloses() {
        // A failed attempt reports false but leaves the dialog open for another try.
        fingerprints.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(false), host.results);
        assertTrue(dialog.isAdded());

        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(false, true), host.results);
        assertEquals("指纹验证成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void cancelReportsFalseStopsListeningAndCloses() {
        TextView cancel = dialog.getView().findViewById(R.id.fingerprint_cancel);
        // The cancel text takes its colour from the application's theme provider accent.
        assertEquals(XuePayApplication.getInstance().getThemeProvider().getAccentColor(), cancel.getCurrentTextColor());

        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(false), host.results);
        assertFalse(dialog.isAdded());
        // The shadow throws when no authentication is in progress, so this shows that cancelling
        // also stopped listening.
        assertThrows(IllegalStateException.class, fingerprints::authenticationSucceeds);
    }
}
