package th.co.zaltefen.fungus.constance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keys of the hand shake response and its rules; each constant's name() is the JSON key.
 */
public final class ConstancePantryHandShake {

	private static final String DEFAULT_RULE = "default_rule.json";

	public enum ResponseParams {
		clientIp, currentNetwork, objectClassRule, rule, properties, login, logout, keepalive
	}

	public enum RuleLoginParams {
		event, detail
	}

	public enum RuleLoginDetailParams {
		authenType, templateName, channel, defaultTemplate, networkType
	}

	public enum RulePropertiesParams {
		event, retry, delayRetry
	}

	public enum RuleLogoutParams {
		event, deleteprivateId
	}

	public enum RuleKeepAliveParams {
		event, allowBackgroundProcess
	}

	/**
	 * The rule JSON shipped with the SDK, used when a session exists but no rule was saved.
	 */
	public static String getDefaultRule() throws IOException {
		InputStream in = ConstancePantryHandShake.class.getResourceAsStream(DEFAULT_RULE);
		if (in == null) throw new IOException(DEFAULT_RULE + " not found.");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
