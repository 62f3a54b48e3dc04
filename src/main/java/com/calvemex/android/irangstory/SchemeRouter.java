/*
 * Maps short page names such as "main" or "story" to activity classes and builds Intents that open
 * them, plus one Intent for this app's system settings screen. The static block fills the
 * name-to-class map and the name set with the same seven names, so isPageName and hasPage give the
 * same answer for any name. createPageIntent returns null for a name not in the map, so callers
 * should check hasPage or the result.
 */
package com.calvemex.android.irangstory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calvemex.android.irangstory.activity.CommonWebActivity;
import com.calvemex.android.irangstory.activity.LaborRecordActivity;
import com.calvemex.android.irangstory.activity.MemoCalendarActivity;
import com.calvemex.android.irangstory.activity.SettingActivity;
import com.calvemex.android.irangstory.activity.StoryDetailActivity;
import com.calvemex.android.irangstory.activity.StoryListActivity;
import com.calvemex.android.irangstory.activity.WeightGraphActivity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/* 심플 라우터 */
public final class SchemeRouter {
    /**
     * Insertion-ordered map from page name to the activity class started for it; filled once in
     * the static block and read by createPageIntent and hasPage.
     */
    private static final Map<String, Class<?>> pageClasses = new LinkedHashMap<>();
    private static final HashSet<String> pageNames = new HashSet<>();
    private static SchemeRouter instance;
    static {
        pageClasses.put("main", StoryListActivity.class);
        pageClasses.put("setting", SettingActivity.class);
        pageClasses.put("diary", MemoCalendarActivity.class);
        pageClasses.put("weight", WeightGraphActivity.class);
        pageClasses.put("labor", LaborRecordActivity.class);
        pageClasses.put("web", CommonWebActivity.class);
        pageClasses.put("story", StoryDetailActivity.class);

        pageNames.add("main");
        pageNames.add("setting");
        pageNames.add("diary");
        pageNames.add("weight");
        pageNames.add("labor");
        pageNames.add("web");
        pageNames.add("story");
    }

    /**
     * Opens the system app-details screen for this package; FLAG_ACTIVITY_NEW_TASK lets it start
     * from a context that is not an activity.
     */
    static public Intent createAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Lazily creates the shared router on first call; the instance carries no state of its own,
     * since both lookups are static.
     */
    public static final SchemeRouter getInstance() {
        if (instance == null) {
            instance = new SchemeRouter();
        }
        return instance;
    }

    public static final boolean isPageName(String pageName) {
        return pageNames.contains(pageName);
    }

    /**
     * Lookup is case-sensitive, so "Main" returns null just like an unknown name;
     * FLAG_ACTIVITY_NEW_TASK below lets a non-activity context start the page.
     */
    public Intent createPageIntent(Context context, String pageName) {
        if (!pageClasses.containsKey(pageName)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClass(context, pageClasses.get(pageName));
        // 스택에 같은 액티비티가 있으면 그 위를 정리하고 재사용
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public boolean hasPage(String pageName) {
        return pageClasses.containsKey(pageName);
    }
}
