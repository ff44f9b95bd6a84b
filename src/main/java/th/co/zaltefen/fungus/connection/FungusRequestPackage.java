package th.co.zaltefen.fungus.connection;

import android.util.Log;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import th.co.zaltefen.fungus.admin.Debugger;

/**
 * Builds one request body as XML or JSON. The format is fixed at construction.
 */
public final class FungusRequestPackage {
	
	public enum DataFormat {
		XML, //Default
		JSON
	}

	private static final String ENCODING = "UTF-8";
	
	private String				tagName			= "Request"; //Default
	private JSONObject 			_jsonObj		= new JSONObject();
	private DataFormat 			_format 		= DataFormat.XML; //Default
	/**
	 * XML values live here and JSON values in _jsonObj. The remove methods clear both.
	 */
	private Hashtable<String, String>	Parameters		= new Hashtable<String, String>();

	// Constructor
	public FungusRequestPackage() {
	}

	// Constructor
	public FungusRequestPackage(DataFormat format, String rootName) {
		this._format = format;
		this.setRootName(rootName);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Add Parameter
	// / Returns void
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Add key and value to the request.
	 * @param key Key in request <package/>
	 * @param value Value mapping with Key
	 */
	public void addParameter(String key, String value) {
		// A null key or value is dropped silently. A repeated key replaces the earlier value in
		// both formats.
		if (key == null || value == null) {
			return;
		}
		
		if (_format.equals(DataFormat.XML)) {
			Parameters.put(key, value);
		} else { // JSON
			try {
				_jsonObj.put(key, value);
			} catch (JSONException e) {
				Debugger.logE("", e.getMessage());
			}	
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Get Full Package : <Root> + Add + </Root>
	// / Returns String
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Get request format with XML default.
	 * @return XML format String or JSON format String 
	 */
	public String getFullPackage() {
		String format = "";
		
		if (_format.equals(DataFormat.XML)) {
			format = getXmlFormat();
		} else { // JSON
			try {
				format = getJSONFormat();
			} catch (JSONException e) {
				// A JSON error yields an empty string.
				Debugger.logE("", e.getMessage());
			}
		}
		return format;
	}

	public String getJSONFormat() throws JSONException {
		return _jsonObj.toString();
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Get Parameter : <Key> + value + </Key>
	// / Returns String
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Get value inside <key></key>
	 * @param key 
	 * @return value from specific key.
	 */
	public String getParameter(String key) {
		// The key must have been added; an absent key throws NullPointerException.
		return Parameters.get(key).toString();
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Get Root Tag
	// / Returns String
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * @return value <tagname></tagname> Default: Request
	 * See {@link FungusRequestPackage#setRootName(String)}
	 */
	public String getRootName() {
		return tagName;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Get XML String
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 
	 * @return XML String result that use to send to server.
	 */
	public String getXmlFormat() {
		String result = "";
		
		Debugger.logD("Request XML", "XML Formatting ...");
		XmlSerializer serializer = Xml.newSerializer();
		try {
			StringWriter writer = new StringWriter();
			
			serializer.setOutput(writer);
			serializer.startDocument(ENCODING, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			
			serializer.startTag(null, getRootName());
			
			// Hashtable key order is not insertion order. For example, a=1 and b=2 under root
			// Request give <a>1</a> and <b>2</b> inside <Request>, in either order.
			Enumeration<String> parameters = Parameters.keys();
			
			while (parameters.hasMoreElements()) {
				String key = parameters.nextElement();
				String value = getParameter(key);
				serializer.startTag(null, key);
				serializer.text(value);
				serializer.endTag(null, key);
			}
			serializer.endTag(null, getRootName());
			serializer.endDocument();
			
			result = writer.toString();
			
			Debugger.logD("Request XML", writer.toString());
		} catch (Exception e) {
			Log.e("Exception", "error occurred while creating xml file");
		}
		
		return result;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Remove All Parameters
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Remove all keys of request.
	 */
	public void removeAllParameter() {
		Parameters.clear();
		_jsonObj = new JSONObject();
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// remove Parameter
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Remove only specific key of request.
	 * @param key The key that want to remove.
	 */
	public void removeParameter(String key) {
		Parameters.remove(key);
		_jsonObj.remove(key);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Set Root Tag = <root> + add + </root>
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Set parent key name of request.
	 * @param tagName
	 */
	public void setRootName(String tagName) {
		this.tagName = tagName;
	}
}
