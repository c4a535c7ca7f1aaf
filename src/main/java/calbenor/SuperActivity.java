package calbenor;

import android.app.Activity;

/**
 * Base activity of the calbenor screens.
 */
public abstract class SuperActivity extends Activity {
}
