package base;

import android.app.Activity;

/**
 * Base class of the app's screens.
 */
public class BaseAdActivity extends Activity {
}
