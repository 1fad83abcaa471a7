/*
 * Completes a CompletableFuture normally with null on both success and failure, so a caller
 * joining it learns that the upload finished but not whether it succeeded.
 */
package app.engine;

import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

import sdk.api.ResponseCallback;

public final class FutureUploadCallback implements ResponseCallback {

    public final CompletableFuture future;

    public FutureUploadCallback(CompletableFuture future) {
        this.future = future;
    }

    @Override
    public final void onSuccess(final JSONObject response) {
        future.complete(null);
    }

    @Override
    public final void onFailure() {
        future.complete(null);
    }

}
