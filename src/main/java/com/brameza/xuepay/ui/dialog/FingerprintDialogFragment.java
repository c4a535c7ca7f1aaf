/*
 * Shows a dialog that cannot be cancelled by back press or by tapping outside, and listens for a
 * fingerprint touch when its view is created. Each sensor outcome is shown as a toast and reported
 * to whichever parent fragment or host activity implements FingerprintCallback. A single
 * CancellationSignal, made in onCreate, ties the sensor session to the dialog. The cancel button
 * and onDestroyView both trigger it. The error callback checks it, so a cancel the dialog started
 * is not reported a second time.
 */
package com.brameza.xuepay.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brameza.xuepay.app.BaseDaggerDialogFragment;
import com.brameza.xuepay.util.theme.ThemeProvider;

import javax.inject.Inject;

import brameza.commerce.R;

public class FingerprintDialogFragment extends BaseDaggerDialogFragment {

    private CancellationSignal cancellationSignal;
    private Unbinder unbinder;

    @Inject
    ThemeProvider theme;

    @BindView(R.id.fingerprint_cancel)
    TextView mCancelView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because it is not cancelable, the dialog closes only through the cancel text, a success,
        // a non-cancel error, or view destruction, and each path except view destruction reports a
        // result.
        setCancelable(false);
        cancellationSignal = new CancellationSignal();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xp_dialog_fragment_fingerprint, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        int color = getAccentColor();

        mCancelView.setTextColor(color);

        FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(getContext().getApplicationContext());
        // The toast joins the two booleans with no separator, so a device with hardware and
        // enrolled prints shows "truetrue".
        showToast(fingerprintManagerCompat.isHardwareDetected() + "" + fingerprintManagerCompat.hasEnrolledFingerprints());

        // No crypto object is passed, so this checks only that an enrolled finger matched. The
        // flags are 0 and no handler is given.
        fingerprintManagerCompat.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                // The error that this dialog's own cancel brings (cancel button or destroyed view)
                // was already handled there.
                if (cancellationSignal.isCanceled())
                    return;
                // For any other error, such as a sensor lockout, the user sees "fingerprint
                // verification failed", the dialog closes and the caller gets false.
                showToast("指纹验证失败");
                dismissAllowingStateLoss();
                getCallback();
                notifyResult(false);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
                showToast("help");
                // Help and failed attempts report false but leave the dialog open and the sensor
                // listening. A caller can therefore get several false results before a final true
                // or error.
                notifyResult(false);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                showToast("指纹验证成功");
                // On a match the dialog closes and true is reported. The signal is not cancelled
                // here, but the session has already ended with this result.
                dismissAllowingStateLoss();
                notifyResult(true);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                showToast("失败");
                notifyResult(false);
            }
        }, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling when the view goes away stops the sensor from delivering results to a
        // destroyed view. The error that follows returns early because the signal is now
        // cancelled.
        cancellationSignal.cancel();
        unbinder.unbind();
    }

    @OnClick(R.id.fingerprint_cancel)
    void cancel() {
        // The result is reported before the signal is cancelled. The error callback that the
        // cancel triggers then sees isCanceled and does not report a second time.
        notifyResult(false);
        cancellationSignal.cancel();
        dismissAllowingStateLoss();
    }

    /**
     * A parent fragment that implements the callback takes priority over the activity. If neither
     * implements it, null is returned and the result is dropped.
     */
    private FingerprintCallback getCallback() {
        FingerprintCallback fingerprintCallback = null;
        if (getParentFragment() instanceof FingerprintCallback) {
            fingerprintCallback = (FingerprintCallback) getParentFragment();
        } else if (getActivity() instanceof FingerprintCallback) {
            fingerprintCallback = (FingerprintCallback) getActivity();
        }

        return fingerprintCallback;
    }

    private void notifyResult(boolean success) {
        FingerprintCallback fingerprintCallback = getCallback();
        if (fingerprintCallback != null) {
            fingerprintCallback.onResult(success);
        }
    }

    private void showToast(CharSequence msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public interface FingerprintCallback {
        void onResult(boolean success);

    }
}
