// Stand-in for the data-collection SDK's acm.core.module.impl.terms.UsageTermsUtils: whether the
// user agreed to the usage terms and to data collection, kept in shared preferences.
package acm.core.module.impl.terms;

import android.content.Context;
import android.content.SharedPreferences;

public final class UsageTermsUtils {
    private static final String PREFS = "acm_terms";
    private static final String USAGE_TERMS = "usage_terms";
    private static final String COLLECT_TERMS = "collect_terms";

    private UsageTermsUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getUsageTermsState(Context context) {
        return prefs(context).getBoolean(USAGE_TERMS, false);
    }

    public static boolean getCollectTermsState(Context context) {
        return prefs(context).getBoolean(COLLECT_TERMS, false);
    }

    public static void setTermsStates(Context context, boolean usageTerms, boolean collectTerms) {
        prefs(context).edit().putBoolean(USAGE_TERMS, usageTerms).putBoolean(COLLECT_TERMS, collectTerms).apply();
    }
}
