package th.co.zaltefen.fungus.api.callback;

import th.co.zaltefen.fungus.api.ResponseStatus;

/**
 * Result of a service for the partner app.
 */
public interface ICallbackService<T> {

	void callbackServiceSuccessed(T result);

	void callbackServiceError(ResponseStatus status);
}
