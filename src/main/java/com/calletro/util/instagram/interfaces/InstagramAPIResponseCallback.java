/*
 * Callback contract for asynchronous API calls: a successful call passes the typed result and its
 * paging info to onResponse, and a failed call passes an InstagramException to onFailure.
 */
package com.calletro.util.instagram.interfaces;

import com.calletro.util.instagram.exceptions.InstagramException;
import com.calletro.util.instagram.objects.IGPagInfo;

/**
 * Callback for Instagram API responses.
 *
 * @param <T> - The expected type for the response
 */
public interface InstagramAPIResponseCallback<T> {

    public void onResponse(T response, IGPagInfo pagInfo);

    public void onFailure(InstagramException exception);
}
