package com.evtaro.znqsy.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.seldarel.web.WebActivity;
import com.seldarel.web.WebFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.service.UMGlobalContext;

import org.json.JSONObject;

import java.time.Duration;

/** Watches what the app does (the pages it opens, the time that passes, what UMeng stores); shared by the tests of this package. */
final class AppObserver {
    private AppObserver() {
    }

    /** The page a WebActivity start asks for. */
    static String webUrl(Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(WebFragment.EXTRA_KEY_WEB_URL);
    }

    /** Lets ms pass both on the wall clock and on the main looper's clock. */
    static void runFor(long ms) throws InterruptedException {
        for (long passed = 0; passed < ms; passed += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The highest row id of UMeng's event store: events stored later have a higher one. */
    static long lastStoredEvent() {
        if (UMGlobalContext.getAppContext() == null) {
            return 0;
        }
        MobclickAgent.onKillProcess(UMGlobalContext.getAppContext());
        try (Cursor c = umengStore().rawQuery("select max(id) from __et", null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (RuntimeException noStoreYet) {
            return 0;
        }
    }

    /**
     * The event eventId as UMeng common (the real SDK) stored it after the row id `after`: UMeng keeps new
     * events in memory, so its own MobclickAgent.onKillProcess writes them to its store ua.db (table __et:
     * __e the event id, __s the event sealed with UMeng's key, opened with UMeng's store manager).
     */
    static JSONObject storedEvent(String eventId, long after) throws Exception {
        Context umeng = UMGlobalContext.getAppContext();
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            MobclickAgent.onKillProcess(umeng);
            try (SQLiteDatabase db = umengStore();
                 Cursor c = db.rawQuery("select __s from __et where id > ? and __e = ?", new String[]{String.valueOf(after), eventId})) {
                if (c.moveToFirst()) {
                    return new JSONObject(com.umeng.analytics.pro.k.a(umeng).d(c.getString(0)));
                }
            } catch (RuntimeException noStoreYet) {
                // UMeng creates ua.db with its first write
            }
            assertTrue("UMeng stored no event " + eventId, System.currentTimeMillis() < end);
            runFor(100);
        }
    }

    private static SQLiteDatabase umengStore() {
        String path = UMGlobalContext.getAppContext().getDatabasePath("ua.db").getPath();
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
    }
}
