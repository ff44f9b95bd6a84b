/*
 * Sends one HTTP request through ConnectionHandler and turns its asynchronous reply into calls on
 * a CallbackConnection. requestServer encodes the body with getRequestStringEncoded for POST and
 * DELETE, appends it to FungusLog and starts the call. ConnectionHandler then reports back through
 * Android Messages to an inline Handler. On success that Handler unpacks a JSON wrapper holding
 * result, status and header, decodes the result with getResponseBytesDecoded and, if asked,
 * decrypts it through FungusSecurity before passing the text on. Connection failures and malformed
 * wrappers become onFungusError.
 */
package th.co.zaltefen.fungus.api;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.connection.ConnectionHandler;
import th.co.zaltefen.fungus.connection.callback.CallbackConnection;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.utils.Base64;
import th.co.zaltefen.utils.Hex;
import th.co.zaltefen.utils.JSONParser;

/**
 * Connect to APIGW Server
 * 
 */
public final class APIGWConnection {

    /**
     * Converts the prepared request bytes into the text body sent on the wire. The format is
     * compared case-sensitively, so only exactly "base64" or "hex" select those encoders. Any
     * other value sends the bytes as UTF-8 text; for example, bytes 0x48 0x69 become "Hi". A null
     * format throws before any branch runs.
     */
    private static String getRequestStringEncoded(final byte[] bytes, final String requestBodyFormat) {

        final String result;

        if (requestBodyFormat.equals("base64")) {
            result = Base64.encodeBytes(bytes);
            Debugger.log("Encode Base 64: " + result);
        }
        else if (requestBodyFormat.equals("hex")) {
            result = Hex.getHexString(bytes);
            Debugger.log("Encode Hex String: " + result);
        }
        else {
            try {
                result = new String(bytes, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                // This fallback returns at once and uses the platform default charset. UTF-8 is a
                // charset every Java platform must support, so this path is not expected to run.
                return new String(bytes);
            }
        }

        return result;
    }

    /**
     * Reverses getRequestStringEncoded for a response body. For "base64", a decode failure is only
     * logged and control falls through to the last line, so the caller gets the undecoded text's
     * bytes rather than an exception. "hex" has no such guard.
     */
    public static byte[] getResponseBytesDecoded(final String originalResult, final String responseBodyFormat) {

        if (responseBodyFormat.equals("base64")) {
            try {
                return Base64.decode(originalResult);
            }
            catch (final IOException e) {
                Debugger.logE(e.getMessage());
            }
            catch (final Exception e) {
                Debugger.logE(e.getMessage());
            }
        }
        else if (responseBodyFormat.equals("hex")) {
            return Hex.hexStringToByteArray(originalResult);
        }

        // Reached for unknown formats and after a failed Base64 decode; it uses the platform
        // default charset.
        return originalResult.getBytes();
    }

    /**
     * Method connect Server
     * 
     * @param url
     * @param header
     * @param requestData
     * @param requestBodyFormat
     * @param MethodType
     * @param isSecure
     * @param isBypassSSL
     * @param callback
     */

    public static void requestServer(final String url, final HashMap<String, String> header, final byte[] requestData,
            final String requestBodyFormat, final String MethodType, final boolean isSecure, final boolean isBypassSSL,
            final CallbackConnection callback) {

        // return response from Server are handled here
        final Handler handleResponseServer = new Handler() {
            // The no-argument Handler binds to the Looper of the thread that calls requestServer.
            // That thread must therefore have a Looper, and every branch below runs on it after
            // requestServer has returned.
            @Override
            public void handleMessage(final Message msgFromServer) {
                // The message codes come from ConnectionHandler; any other code is ignored.
                switch (msgFromServer.what) {
                    case ConnectionHandler.DID_START:
                        // - Connect to Server
                        Debugger.log("Connecting to " + url);
                        break;
                    case ConnectionHandler.DID_ERROR:
                        // - Connection Error
                        final Exception e = (Exception) msgFromServer.obj;
                        // The exception detail goes only to the logs. The callback gets a fixed
                        // ResponseStatus built from FungusCode.ERROR_CODE_90007, without the
                        // exception.
                        Debugger.logE("Connection error: " + e.getMessage());
                        FungusLog.addLog("-------- Connection Error --------\n" + e.getMessage());
                        Debugger.log(FungusLog.getLog());
                        callback.onFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90007));
                        break;
                    case ConnectionHandler.DID_SUCCEED:
                        // - Successful with response
                        final String responseString = (String) msgFromServer.obj;
                        Debugger.logD("Response: " + responseString);
                        // The reply is a JSON wrapper keyed by ConnectionHandler.HttpMessage
                        // names: the service body under RESULT, the HTTP status under STATUS and
                        // the response header under HEADER. A JSONException while parsing or while
                        // reading RESULT or HEADER lands in the outer catch.
                        String originalResult;
                        try {
                            // - Create object with JSON
                            final JSONParser jsonResponse = new JSONParser(responseString);
                            // - Get Service response
                            originalResult = jsonResponse.getString(ConnectionHandler.HttpMessage.RESULT.name());

                            // Stays 0 when STATUS is missing or not an integer, because the inner
                            // catch keeps that from failing the whole response. If
                            // APIGWCoreService checks HTTP status, it then treats this 0 as a
                            // non-200 reply.
                            int httpStatus = 0;

                            try {
                                final String status = jsonResponse.getString(ConnectionHandler.HttpMessage.STATUS.name());
                                httpStatus = Integer.parseInt(status);
                                Debugger.logD("Service Status: " + httpStatus);
                            }
                            catch (final Exception e2) {
                                e2.printStackTrace();
                            }

                            final String header = jsonResponse.getString(ConnectionHandler.HttpMessage.HEADER.name());

                            // - log original result
                            Debugger.logD("Response original: " + originalResult);

                            // - decoded result
                            byte[] decodedResult = getResponseBytesDecoded(originalResult, requestBodyFormat);
                            // This string is built with the default charset and used only for
                            // logging; the decoded bytes themselves go on to decryption.
                            final String decodedResultString = new String(decodedResult);
                            Debugger.logD("Response decoded: " + decodedResultString);

                            // - decrypt result
                            String decrytedResultString;
                            // When isSecure is set, FungusSecurity decrypts the decoded bytes and
                            // its string becomes the result. Otherwise the bytes are read as
                            // UTF-8, with the same default-charset fallback as the request side.
                            if (isSecure) {
                                decrytedResultString = FungusSecurity.getFungusDecryptData(decodedResult);
                            }
                            else {
                                try {
                                    decrytedResultString = new String(decodedResult, "UTF-8");
                                }
                                catch (UnsupportedEncodingException e1) {
                                    decrytedResultString = new String(decodedResult);
                                }
                            }
                            Debugger.logD("Response decrypted: " + decrytedResultString);

                            // Appends the response stages to the shared FungusLog after the
                            // request entries written by requestServer and APIGWCoreService, then
                            // prints the whole accumulated log once.
                            FungusLog.addLog("-------- Response original --------\n" + originalResult);
                            FungusLog.addLog("-------- Response decoded --------"); 
                            FungusLog.addLog(decodedResultString);
                            FungusLog.addLog("-------- Response decrypted -------"); 
                            FungusLog.addLog(decrytedResultString);
                            FungusLog.addLog("################ End Reponse LOG ################");
                            Debugger.log(FungusLog.getLog());
                            // Only a fully parsed wrapper reaches here. The HTTP status is passed
                            // on unchecked, so the callback decides whether a non-200 reply is an
                            // error.
                            callback.onServiceSuccessed(decrytedResultString, header, httpStatus);

                        }
                        catch (final JSONException e1) {
                            // - Error with response format
                            Debugger.logE(APIGWConnection.class.getName(), "Connection Error: Invalid response format. " + e1.getMessage());
                            // The raw wrapper text is attached to the error so the reply that
                            // could not be parsed can be inspected.
                            callback.onFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Invalid response format.\n" + responseString));
                        }
                        break;
                    default:
                        break;
                }

            }

        };

        // The connection is handed the Handler above, which receives its DID_* messages;
        // isBypassSSL is passed straight through.
        final ConnectionHandler connection = new ConnectionHandler(handleResponseServer, isBypassSSL);

        // - Set Header
        connection.setHeader(header);

        // - Connect with Method type
        if (MethodType.equals("delete")) {

            // Only the exact lowercase strings "delete" and "post" send a body. Both encode the
            // body the same way and log it before sending.
            final String requestDataString = getRequestStringEncoded(requestData, requestBodyFormat);
            FungusLog.addLog("-------- Request(Delete) BASE64 --------\n" + requestDataString);
            FungusLog.addLog("@@@@@@@@@@@@@@@@ End Request LOG @@@@@@@@@@@@@@@@");
            connection.delete(url, requestDataString);
        }
        else if (MethodType.equals("post")) {

            final String requestDataString = getRequestStringEncoded(requestData, requestBodyFormat);
            FungusLog.addLog("-------- Request(Post) BASE64 --------\n" + requestDataString);
            FungusLog.addLog("@@@@@@@@@@@@@@@@ End Request LOG @@@@@@@@@@@@@@@@");
            connection.post(url, requestDataString);
        }
       
        else {
            // Any other method string lands here and requestData is not sent at all. This includes
            // "get", and also "GET" or "POST" written in another case.
            Debugger.log("HTTP Get Request.");
            connection.get(url);
        }
    }
}
