package comroidapp.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallevio.baselib.common.AppContext;

import java.util.Random;

/**
 * The A/B test group of this install: 1 or 2, drawn once at random and kept in the "ab_test"
 * preferences under "group".
 */
public final class AbTestHelper {
    public static final String PREFS = "ab_test";
    public static final String KEY_GROUP = "group";

    private AbTestHelper() {
    }

    public static synchronized int getGroup() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int group = prefs.getInt(KEY_GROUP, 0);
        if (group == 0) {
            group = 1 + new Random().nextInt(2);
            prefs.edit().putInt(KEY_GROUP, group).apply();
        }
        return group;
    }
}
