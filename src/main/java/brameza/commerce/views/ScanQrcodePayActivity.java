/*
 * Shows the current user's account as a QR code. On create it asks GestureManager to check the
 * stored token with the server, then reads the user that verify stored in AccountSession. A
 * refused token, a failed call, or an empty or "0" account each shows a toast instead of a code.
 * Otherwise encode draws the account as a black-and-white bitmap.
 */
package brameza.commerce.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.google.common.base.Strings;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.brameza.xuepay.entity.UserInfo;

import app.logging.ErrorReporter;
import brameza.commerce.R;
import brameza.commerce.auth.AccountSession;
import brameza.commerce.auth.GestureManager;
import brameza.commerce.utils.ToastUtils;

/**
 * The current user's pay code: a QR image of the account that the stored token belongs to.
 */
public class ScanQrcodePayActivity extends AppCompatActivity {
    private ImageView codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode_pay);
        codeView = findViewById(R.id.pay_qrcode);
        GestureManager.getInstance().verify((code, errorCode, data) -> {
            UserInfo user = AccountSession.getInstance().getCurrentUser();
            // Code 2 is tested before the general non-zero case so that an expired token gets its
            // own message.
            if (errorCode == 2) {
                ToastUtils.show(this, R.string.err_token_expired);
            } else if (errorCode != 0) {
                ToastUtils.show(this, R.string.err_load_data);
            } else if (Strings.isNullOrEmpty(user.getAccount()) || user.getAccount().equals("0")) {
                ToastUtils.show(this, R.string.error_accountList);
            } else {
                try {
                    codeView.setImageBitmap(encode(user.getAccount()));
                } catch (WriterException e) {
                    // Content that cannot be encoded is only logged, and the image view stays
                    // empty.
                    ErrorReporter.report(e);
                }
            }
        });
    }

    private static Bitmap encode(String content) throws WriterException {
        // The matrix can come out larger than 400 when the code needs more room, so the bitmap is
        // sized from the matrix's own width and height.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so (x, y) sits at index y * width + x. For
                // example, x=3 and y=2 in a 400-wide matrix is index 803.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
