/*
 * Stand-in for the android-error-reporter library's ExceptionReporter: register installs, once, an
 * uncaught-exception handler that logs the crash and hands it on to the handler before it.
 */
package de.quist.app.errorreporter;

import android.content.Context;
import android.util.Log;

public final class ExceptionReporter {

	private static final String TAG = "ExceptionReporter";

	private ExceptionReporter() {
	}

	public static synchronized void register(Context context) {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (!(previous instanceof Reporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new Reporter(context.getPackageName(), previous));
		}
	}

	private static final class Reporter implements Thread.UncaughtExceptionHandler {
		private final String packageName;
		private final Thread.UncaughtExceptionHandler previous;

		Reporter(String packageName, Thread.UncaughtExceptionHandler previous) {
			this.packageName = packageName;
			this.previous = previous;
		}

		public void uncaughtException(Thread thread, Throwable e) {
			Log.e(TAG, "Uncaught exception in " + packageName + " on thread " + thread.getName(), e);
			if (previous != null) {
				previous.uncaughtException(thread, e);
			}
		}
	}
}
