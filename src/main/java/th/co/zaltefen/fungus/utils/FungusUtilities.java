/*
 * Stateless static helpers for reading assets and raw resources, building timestamped command ids,
 * fingerprinting an asset, querying connectivity, IP addresses and telephony data, and showing
 * simple dialogs and web content. getFile is the shared reader beneath the certificate,
 * fingerprint, live-key and text helpers. Many helpers turn failures into an empty string, null or
 * false instead of throwing.
 */
package th.co.zaltefen.fungus.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.security.Hashing;
import th.co.zaltefen.utils.Base64;
import th.co.zaltefen.utils.Hex;

public final class FungusUtilities {

	private static final String TAG = "FungusUtilities";

	/**
	 * Selectors for the type argument of isNetworkAvailable; any other value makes it return
	 * false.
	 */
	public static final byte CHECK_NETWORK_3G = 0x00;
	public static final byte CHECK_NETWORK_WIFI = 0x01;
	public static final byte CHECK_NETWORK_3G_OR_WIFI = 0x02;
	public static final byte CHECK_NETWORK_3G_AND_WIFI = 0x03;

	public static void displayDialog(Context context, String strMessage) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(strMessage);
		alertDialog.setCancelable(false);
		// The single button only closes the dialog; nothing is reported back to the caller.
		alertDialog.setButton("\u0E15\u0E01\u0E25\u0E07", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();
	}

	/**
	 * Returns the Base64 text of an asset, or an empty string when reading fails.
	 */
	public static String getCertificate(Context context, String certName) {
		String base64 = "";
		try {
			byte[] certificate = getFile(context, certName, false);
			base64 = Base64.encodeBytes(certificate);
		} catch (IOException ex) {
			// Do nothing;
		}

		return base64;
	}

	/**
	 * Joins aid, a 14-character timestamp and 4 random hex characters, so a 6-character aid gives
	 * a 24-character id.
	 */
	public static String getCommandId(String aid) {

		return aid + getFungusTimeFormat(System.currentTimeMillis()) + getRandomText(4);
	}

	public static byte[] getFile(Context context, String fileName, boolean res) throws IOException {

		Resources r = context.getResources();
		InputStream f = null;

		// With res true, fileName is a raw resource name looked up in the app's package rather
		// than an asset path.
		if (res) {
			int id = r.getIdentifier(fileName, "raw", context.getApplicationContext().getPackageName());
			try {
				f = r.openRawResource(id);
			} catch (Resources.NotFoundException e) {
				// A missing resource returns this text as the file's bytes instead of throwing.
				return ("Found ID " + id + ": " + e.getMessage()).getBytes();
			}
		} else {
			f = r.getAssets().open(fileName);
		}

		// Sizes the buffer from available() and fills it with a single read call.
		byte[] buffer = new byte[f.available()];

		f.read(buffer);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(buffer);
		baos.close();

		f.close();

		return buffer;
	}

	/**
	 * Hex string of Hashing.getMessageSHA256 over a bundled jar asset, or an empty string if
	 * reading or hashing fails.
	 */
	public static String getFingerPrint(Context context) {
		try {

			byte[] jar = getFile(context, "startup_sdk_v1_1_1_0.jar", false);

			try {

				byte[] hash = Hashing.getMessageSHA256(jar);

				return Hex.getHexString(hash);

			} catch (Exception ex) {
				// Do nothing;
			}
		} catch (IOException ex) {
			// Do nothing;
		}

		return "";

	}

	public static String getFungusTimeFormat(long time) {
		return getFungusTimeFormat(time, "yyyyMMddHHmmss");
	}

	@SuppressLint("SimpleDateFormat")
	public static String getFungusTimeFormat(long time, String dateFormat) {

		String result = null;
		try {
			result = new SimpleDateFormat(dateFormat).format(new Date(time));
			if (result.length() > "yyyyMMddHHmmss".length()) {
				result = result.substring(0, "yyyyMMddHHmmss".length());
			}
		} catch (Exception e) {
			result = time + "";
		}
		return result;
	}

	/**
	 * Reads the first matching live-key asset and decodes it with the platform default charset;
	 * returns null on any failure.
	 */
	public static String getLiveKey(Context context) {
		try {

			byte[] buffer = null;

			buffer = getFile(context, getLiveKeyFormAsset(context, ""), false);

			String json = new String(buffer);

			return json;

		} catch (IOException ex) {
			Debugger.logE(TAG, "Get Live Key IOException: " + ex.getMessage());
			return null;
		} catch (Exception ex) {
			Debugger.logE(TAG, "Get Live Key Exception: " + ex.getMessage());
			return null;
		}
	}

	@SuppressLint("DefaultLocale")
	private static String getLiveKeyFormAsset(Context context, String path) {
		try {
			String[] names = context.getAssets().list(path);

			for (String name : names) {
				if (name.toLowerCase().contains(".dat")) {
					if (name.toLowerCase().contains("livekey")) {
						return name;
					}
				}
			}

		} catch (IOException e) {
		}
		return "";
	}

	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv6, or
	 * null when there is none or enumeration fails.
	 */
	public static String getMobileIP() {
		String ret = null;

		try {
			NetworkInterface intf;
			InetAddress inetAddress;
			
			Enumeration<NetworkInterface> en;
			en = NetworkInterface.getNetworkInterfaces();

			while (en.hasMoreElements()) {
				intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()) {
						ret = inetAddress.getHostAddress();
						return ret;
					}
				}
			}

		} catch (SocketException e) {
			Log.e(TAG, "Exception in Get IP Address: " + e.toString());
		}

		return ret;
	}

	public static String getMobileNumber(Context context) throws Exception {

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return (telephonyManager.getLine1Number());

	}

	public static String getNetworkOperatorName(Context context) throws Exception {

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return (telephonyManager.getNetworkOperatorName());

	}

	/**
	 * Spaces become '+' and reserved characters are percent-encoded, so "a b&c" becomes "a+b%26c".
	 * On encoding failure the input comes back unencoded.
	 */
	public static String getQueryStringValue(String value) {

		try {
			value = URLEncoder.encode(value, "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Debugger.logE("Can't encode queryString to utf-8");
		}

		return value;
	}

	@SuppressLint("TrulyRandom")
	public static String getRandomText(int size) {
		SecureRandom random = new SecureRandom();
		return new BigInteger(130, random).toString(16).substring(0, size);
	}

	public static SharedPreferences getSharePreferences(Context context, String name) {

		// MODE_PRIVATE limits the preferences file to this app.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Decodes with the platform default charset; returns null on any failure.
	 */
	public static String getTextFromAsset(Context context, String fileName) {
		try {

			return new String(getFile(context, fileName, false));

		} catch (IOException ex) {
			Debugger.logE("TAG", "Get File IOException: " + ex.getMessage());
			return null;
		} catch (Exception ex) {
			Debugger.logE("TAG", "Get File Exception: " + ex.getMessage());
			return null;
		}
	}

	public static String getWifiIP(Context context) {
		String ip = null;

		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();

			// The int keeps the first octet in its low byte, so 0x0100A8C0 prints as 192.168.0.1.
			ip = String.format(Locale.getDefault(), "%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
					(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}

		return ip;
	}

	public static boolean isInternetEnable(Context context) {

		// Starts true, so an exception while querying reports connected. Otherwise there must be
		// an active network that is both available and connected.
		boolean connected = true;
		try {

			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm.getActiveNetworkInfo() != null) {
				Debugger.log(TAG, "cm.getActiveNetworkInfo().isAvailable(): " + cm.getActiveNetworkInfo().isAvailable());
				Debugger.log(TAG, "cm.getActiveNetworkInfo().isConnected(): " + cm.getActiveNetworkInfo().isConnected());
			} else {
				Debugger.log(TAG, "cm.getActiveNetworkInfo() is null !! ");
			}

			if ((cm.getActiveNetworkInfo() == null) || (!cm.getActiveNetworkInfo().isAvailable())
					|| (!cm.getActiveNetworkInfo().isConnected()))
				connected = false;

			return connected;

		} catch (Exception ex) {
			Debugger.log(TAG, "Check Internet Error: " + ex.getMessage());
			return connected;
		}

	}

	/**
	 * Both transports are looked up before the switch, and an unknown type leaves result false.
	 */
	public static boolean isNetworkAvailable(Context context, byte type) {

		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// If either lookup returns null, the catch yields false.
			boolean is3gAvailable = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			boolean isWifiAvailable = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

			Debugger.log("3G Available: " + is3gAvailable + " & Wifi Available: " + isWifiAvailable);

			switch (type) {
			case CHECK_NETWORK_3G:
				result = is3gAvailable;
				break;
			case CHECK_NETWORK_WIFI:
				result = isWifiAvailable;
				break;
			case CHECK_NETWORK_3G_OR_WIFI:
				result = is3gAvailable || isWifiAvailable;
				break;
			case CHECK_NETWORK_3G_AND_WIFI:
				result = is3gAvailable && isWifiAvailable;
				break;
			}

		} catch (Exception ex) {
			Debugger.logE(TAG, "Check network available error: " + ex.getMessage());
			result = false;
		}

		return result;
	}

	/**
	 * With no active network, info is null and the call throws NullPointerException to the caller.
	 */
	public static boolean isRoaming(Context context) throws Exception {

		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();

		return info.isRoaming();
	}

	private boolean listAssetFiles(Context context, String path) {

		String[] list;
		try {
			list = context.getAssets().list(path);
			if (list.length > 0) {
				for (String file : list) {
				}
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	public static void loadWebview(Activity activity, final WebView webview, final String fragment) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			webview.clearView();
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (fragment.startsWith("http://") || fragment.startsWith("https://")) {
					webview.loadUrl(fragment);
				} else {
					webview.loadData(fragment, "text/html", "UTF-8");
				}
			}
		});
	}

	/**
	 * Copies one byte at a time. A read error is printed and the bytes read so far are returned,
	 * decoded with the platform default charset, while failure to open the asset is thrown.
	 */
	public static String readTxtFromAsset(Context context, String fileName) throws IOException {

		InputStream inputStream = context.getAssets().open(fileName);

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int i;
		try {
			while ((i = inputStream.read()) != -1) {
				output.write(i);
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return output.toString();
	}

}
