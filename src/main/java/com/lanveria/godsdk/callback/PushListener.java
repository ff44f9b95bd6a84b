/*
 * Receives the outcome of push alias and tag operations; each has a success and a failure callback
 * carrying the status and the alias or tags string concerned.
 */
package com.lanveria.godsdk.callback;

public interface PushListener {
    void onAddAliasSuccess(CallbackStatus code, String alias);

    void onAddAliasFailed(CallbackStatus code, String alias);

    void onRemoveAliasSuccess(CallbackStatus code, String alias);

    void onRemoveAliasFailed(CallbackStatus code, String alias);

    void onSetTagsSuccess(CallbackStatus code, String tags);

    void onSetTagsFailed(CallbackStatus code, String tags);

    void onRemoveTagsSuccess(CallbackStatus code, String tags);

    void onRemoveTagsFailed(CallbackStatus code, String tags);
}
