/*
 * Maps each IRequestManager call onto one OkHttp client shared by all requests. build turns a URL,
 * an entity and a method into a tagged Request. execute runs it on the calling thread and returns
 * the status and body, while enqueue runs it on OkHttp's threads and reports to an
 * IRequestCallback. Failures on the asynchronous path, including a URL that cannot be parsed, are
 * posted to the main thread through deliverFailure. cancel and cancelAll go through the client's
 * dispatcher.
 */
package com.melsanix.common.networklibrary.request;

import android.os.Handler;
import android.os.Looper;

import com.melsanix.common.networklibrary.callback.IRequestCallback;
import com.melsanix.common.networklibrary.entity.RequestEntity;
import com.melsanix.common.networklibrary.entity.ResponseEntity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * IRequestManager on OkHttp. Bodies go as JSON; a request is tagged with its entity's tag, or
 * with its URL when it has none.
 */
public class OkHttpRequestManager implements IRequestManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Both connect and read give up after 10 seconds, and the failure arrives as onFailure or as
     * an IOException.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public ResponseEntity get(String requestUrl, RequestEntity requestEntity) throws Exception {
        // Blocks the calling thread. Any status, 404 included, comes back as a ResponseEntity, and
        // only a call with no answer throws.
        return execute(build(requestUrl, requestEntity, "GET"));
    }

    @Override
    public void get(String requestUrl, RequestEntity requestEntity, IRequestCallback callback) {
        enqueue(requestUrl, requestEntity, "GET", callback);
    }

    @Override
    public ResponseEntity post(String requestUrl, RequestEntity requestEntity) throws Exception {
        return execute(build(requestUrl, requestEntity, "POST"));
    }

    @Override
    public void post(String requestUrl, RequestEntity requestEntity, IRequestCallback callback) {
        enqueue(requestUrl, requestEntity, "POST", callback);
    }

    @Override
    public void put(String requestUrl, RequestEntity requestEntity, IRequestCallback callback) {
        enqueue(requestUrl, requestEntity, "PUT", callback);
    }

    @Override
    public void delete(String requestUrl, IRequestCallback callback) {
        enqueue(requestUrl, null, "DELETE", callback);
    }

    @Override
    public void postExecute(String requestUrl, RequestEntity requestEntity, IRequestCallback callback) {
        // Same as the asynchronous post, so nothing is run on the calling thread.
        post(requestUrl, requestEntity, callback);
    }

    @Override
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    @Override
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        // Both queues are scanned because a call may still be waiting or may already be running.
        // Untagged requests match their URL.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private Request build(String url, RequestEntity entity, String method) {
        Request.Builder builder = new Request.Builder().url(url);
        // With no tag of its own, a request is tagged with its URL, so cancel(url) also reaches
        // it.
        builder.tag(entity != null && entity.getTag() != null ? entity.getTag() : url);
        if ("GET".equals(method)) {
            builder.get();
        } else if ("DELETE".equals(method)) {
            builder.delete();
        } else {
            // POST and PUT always carry a body, an empty JSON-typed one when the entity gives
            // none.
            String body = entity != null && entity.getRequestBodyJson() != null ? entity.getRequestBodyJson() : "";
            builder.method(method, RequestBody.create(JSON, body));
        }
        return builder.build();
    }

    private ResponseEntity execute(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        try {
            // The body is read fully before the response is closed, and a missing body becomes the
            // empty string.
            return new ResponseEntity(response.code(), response.body() != null ? response.body().string() : "");
        } finally {
            response.close();
        }
    }

    /**
     * A URL OkHttp cannot take fails through onFailure, as a request that got no answer.
     */
    private void enqueue(String url, RequestEntity entity, String method, final IRequestCallback callback) {
        Request request;
        try {
            request = build(url, entity, method);
        } catch (final RuntimeException e) {
            deliverFailure(callback, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final ResponseEntity entity;
                try {
                    // The body is read on OkHttp's thread. If reading fails, the call ends in
                    // onFailure and never reaches onSuccess.
                    entity = new ResponseEntity(response.code(), response.body() != null ? response.body().string() : "");
                } catch (IOException e) {
                    deliverFailure(callback, e);
                    return;
                } finally {
                    response.close();
                }
                if (callback == null) {
                    return;
                }
                // Runs before onSuccess is even posted, on OkHttp's thread.
                callback.onSuccessInBackground(entity);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(entity);
                    }
                });
            }
        });
    }

    private void deliverFailure(final IRequestCallback callback, final Throwable e) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }
}
