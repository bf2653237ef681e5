/*
 * Resets the singletons, the database file and the static counters that would otherwise carry over
 * between Robolectric tests, and offers helpers that drain the main looper and watch worker
 * threads. Call freshInstall before building any activity. The waiting helpers poll rather than
 * block, because results that workers post only run when idle drains the looper.
 */
package com.dorvozo.imagecolorget;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvozo.imagecolorget.database.DBManager;
import com.dorvozo.imagecolorget.util.Util;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Lays the host's data folder as a fresh install would and resets what outlives a test. */
final class TestSupport {
	static void freshInstall() throws Exception {
		// Nulled first, so no instance from an earlier test keeps a handle on the file deleted
		// below.
		setStatic(Util.class, "instance", null);
		setStatic(DBManager.class, "instance", null);
		File dir = new File(DBManager.dbDirectory);
		dir.mkdirs();
		new File(dir, "allcards1.db").delete();
		ColorPickerView.currentColor = 0;
		MainActivity.saveCount = 0;
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until a worker thread's message has arrived. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// It runs at most 200 rounds of 20 ms, about four seconds. On timeout it simply returns,
		// so callers must recheck the condition.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	/** The live threads inside the run() of the named Runnable class, such as "MainActivity$ColorPollRunnable". */
	static Set<Thread> threadsIn(String runnable) {
		Set<Thread> threads = new HashSet<>();
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : entry.getValue()) {
				// Any frame of that class counts, and the set keeps each thread once however many
				// of its frames match.
				if (frame.getClassName().equals("com.dorvozo.imagecolorget." + runnable)) {
					threads.add(entry.getKey());
				}
			}
		}
		return threads;
	}

	/** Waits until every thread that started inside the runnable after {@code before} was taken has ended. */
	static boolean newThreadsEnd(String runnable, Set<Thread> before) throws InterruptedException {
		idleUntil(() -> before.containsAll(threadsIn(runnable)));
		// Checked again because idleUntil gives no sign of whether it timed out.
		return before.containsAll(threadsIn(runnable));
	}

	/** MainActivity fills the colour tables the other screens read; destroy it after use. */
	static ActivityController<MainActivity> startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}
}
