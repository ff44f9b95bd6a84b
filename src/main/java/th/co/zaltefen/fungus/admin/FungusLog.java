package th.co.zaltefen.fungus.admin;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The log text of the current request, and a log file in the SDK's app directory.
 */
public final class FungusLog {

	private static final String APP_DIR = "StartupSDK";
	private static final String LOG_FILE = "fungus_log.txt";

	private static StringBuilder log = new StringBuilder();

	public static synchronized void addLog(String text) {
		log.append(text).append('\n');
	}

	/**
	 * Hands out the text added since the last call and clears it.
	 */
	public static synchronized String getLog() {
		String text = log.toString();
		log = new StringBuilder();
		return text;
	}

	private static File getAppDir() {
		return new File(Environment.getExternalStorageDirectory(), APP_DIR);
	}

	public static void createAppDir() {
		File dir = getAppDir();
		if (!dir.exists() && !dir.mkdirs()) {
			Debugger.logE("Can't create app directory " + dir);
		}
	}

	/**
	 * Adds one line to the log file; nothing is written until createAppDir has made the directory.
	 */
	public static synchronized void appendLog(String text) {
		File dir = getAppDir();
		if (!dir.isDirectory()) return;
		try (FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true)) {
			writer.write(text + "\n");
		} catch (IOException e) {
			Debugger.logE("Append log failed: " + e.getMessage());
		}
	}

	public static void toast(Context context, String text) {
		Debugger.log(text);
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
