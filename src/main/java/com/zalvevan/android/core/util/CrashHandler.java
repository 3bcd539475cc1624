package com.zalvevan.android.core.util;

import android.content.Context;

import com.zalvevan.android.furinsta.constant.PhotoConstant;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * The global crash catcher: writes each uncaught exception to a file under PhotoConstant.CRASHPATH,
 * then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(PhotoConstant.CRASHPATH);
			dir.mkdirs();
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + PhotoConstant.fileNameByTime() + ".log")));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
