package com.lanveria.godsdk.callback;

/**
 * The base a game extends for its push callbacks.
 */
public abstract class DefaultPushListener implements PushListener {
}
