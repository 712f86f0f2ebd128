package com.zenlabex.bustracker.api;

import toast.Toaster;

import android.app.Activity;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.model.ErrorResponse;
import com.zenlabex.bustracker.app.DurhamApplication;
import com.zenlabex.bustracker.ui.LoginActivity;

import logging.Logger;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.ref.WeakReference;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract base implementation of {@link Callback} that makes it easier to process errors through toast messages.
 */
public abstract class AbstractCallback<T> implements Callback<T> {
    /**
     * The tag is built from the runtime class, so log lines name the concrete subclass rather than
     * this base class.
     */
    private final String TAG = Logger.tag(getClass());
    private final Gson gson = new GsonBuilder().create();

    /**
     * Held weakly so a pending request does not keep a finished activity alive; get() may return
     * null once the activity is collected.
     */
    protected final WeakReference<Activity> activity;

    public AbstractCallback(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Turns a 409 body into an ErrorResponse. A missing or empty body gives an empty one, whose getMessage
     * falls back to the generic text. A failed read of the body is rethrown unchecked.
     */
    private ErrorResponse doParseError(Response<T> response) {
        ResponseBody errorBody = response.errorBody();
        // just to be safe
        if (errorBody == null) {
            return new ErrorResponse();
        }

        String body;
        try {
            body = errorBody.string();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // An empty body parses to null, which gets the same empty response as a missing body.
        ErrorResponse error = gson.fromJson(body, ErrorResponse.class);
        return error != null ? error : new ErrorResponse();
    }

    private void handleServerNotAvailable() {
        Toaster.showToast(activity.get(), R.string.error_maintenance);
    }

    /**
     * Called when response has a HTTP Error Code of 409 (conflict), with the error body parsed to an Error Response object.
     * <p>
     * Override this method to perform special handling of the Error Response object.
     *
     * @param response to handle
     */
    protected void handleClientError(ErrorResponse response) {
        Toaster.showMessage(activity.get(), response.getMessage());
    }

    /**
     * Called on request completion, failed or successfully. This method is a good place to update UI state.
     *
     * @param call that has been completed.
     */
    protected void handleComplete(Call<T> call) {
    }

    /**
     * Called when response has an HTTP Error Code of 4xx, 5xx, etc. This method is, by default, a no operation method.
     *
     * @param response containing error
     */
    protected void handleError(Response<T> response) {
    }

    /**
     * Called when response has a HTTP Error Code of 403 (forbidden). By default it prints a toast "Authorization error occurred."
     * <p>
     * This method is called by {@link #onResponseError(Call, Response)}.
     *
     * @param response to handle
     */
    protected void handleForbidden(Response<T> response) {
        Toaster.showMessage(activity.get(), "Authorization error occurred.");
    }

    /**
     * Called when response has a HTTP Error Code of 404 (not found). By default it prints a toast "Resource not found."
     * <p>
     * This method is called by {@link #onResponseError(Call, Response)}.
     *
     * @param response to handle
     */
    protected void handleNotFound(Response<T> response) {
        Toaster.showMessage(activity.get(), "Resource not found.");
    }

    /**
     * Called when response has any other HTTP Error Code, excluding 502, 503, or 504 which are handled by
     * {@link #handleServerNotAvailable()}.
     * <p>
     * By default it shows the general API error toast.
     * <p>
     * This method is called by {@link #onResponseError(Call, Response)}.
     *
     * @param response to handle
     */
    protected void handleServerError(Response<T> response) {
        Toaster.showToast(activity.get(), R.string.general_api_error);
    }

    /**
     * Called when the API call was successful (i.e. the HTTP code is below 400).
     *
     * @param response to handle
     */
    protected abstract void handleSuccess(Response<T> response);

    /**
     * Called when response has a HTTP Error Code of 401 (unauthorized). By default this clears the current user and redirects to the login
     * screen.
     * <p>
     * This method is called by {@link #onResponseError(Call, Response)}.
     *
     * @param response to handle
     */
    protected void handleUnauthorized(Response<T> response) {
        // Once the activity has been collected there is no screen left to act from.
        Activity current = activity.get();
        if (current == null) {
            return;
        }
        ((DurhamApplication) current.getApplication()).clearUser();

        // The user is cleared before the login screen starts, so it opens with no stored user.
        LoginActivity.start(current);
    }

    /**
     * Runs when there is no HTTP response at all. It shows the general error, logs, and still
     * calls handleComplete so UI state is reset.
     */
    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        Toaster.showToast(activity.get(), R.string.general_api_error);

        Logger.error(TAG, throwable.getMessage(), throwable);

        handleComplete(call);
    }

    /**
     * Any code below 400 counts as success, including 3xx. handleComplete runs once after either
     * branch.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int responseCode = response.code();
        if (responseCode >= 400) {
            onResponseError(call, response);
        } else {
            handleSuccess(response);
        }

        handleComplete(call);
    }

    /**
     * Called when response has an HTTP Error Code of 4xx, 5xx, etc.
     *
     * @param response to handle
     */
    protected void onResponseError(Call<T> call, Response<T> response) {
        int responseCode = response.code();
        // Codes that are not listed fall to handleServerError, so 400 and 500 are treated the same
        // way. 502 to 504 never reach handleServerError.
        switch (responseCode) {
            case 401:
                handleUnauthorized(response);
                break;
            case 403:
                handleForbidden(response);
                break;
            case 404:
                handleNotFound(response);
                break;
            case 502:
            case 503:
            case 504:
                handleServerNotAvailable();
                break;
            case 409:
                // Only 409 has its body parsed; for other codes the error body is left unread for
                // handleError.
                handleClientError(doParseError(response));
                break;
            default:
                handleServerError(response);
        }

        // Always runs last, after the code-specific handler, so an override sees any toast already
        // shown.
        handleError(response);
    }
}
