/*
 * Three outcomes of one gateway request: an error status, a service error body with its header, or
 * a success body with its header and HTTP status.
 */
package th.co.zaltefen.fungus.connection.callback;

import th.co.zaltefen.fungus.api.ResponseStatus;

/**
 * Result of one gateway request.
 */
public interface CallbackConnection {

	void onFungusError(ResponseStatus error);

	void onServiceError(String errorResult, String header);

	void onServiceSuccessed(String successResult, String header, int httpStatus);
}
