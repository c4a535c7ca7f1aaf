// Stand-in for the zxing-android QR scanner's CaptureActivity (a device: the camera): instead of a camera picture it
// decodes, with zxing core, the image file that the setting scan_image names.
package brameza.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import brameza.commerce.utils.PrefsUtils;

/** Finishes with RESULT_OK and the code's text as extra "result", or RESULT_CANCELED and a message there. */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = PrefsUtils.getString("scan_image");
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Intent data = new Intent();
        if (bitmap == null) {
            data.putExtra("result", "无法读取图片: " + path);
            setResult(RESULT_CANCELED, data);
        } else {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
                data.putExtra("result", new MultiFormatReader().decode(image).getText());
                setResult(RESULT_OK, data);
            } catch (ReaderException e) {
                data.putExtra("result", "未识别到二维码: " + path);
                setResult(RESULT_CANCELED, data);
            }
        }
        finish();
    }
}
