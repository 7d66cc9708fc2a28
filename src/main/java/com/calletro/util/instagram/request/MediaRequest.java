/*
 * Immutable pair of an account id and a timeline id, fixed at construction.
 */
package com.calletro.util.instagram.request;

public class MediaRequest {

    public final String accountId;
    public final String timeLineId;

    public MediaRequest(String accountId, String timeLineId) {
        this.accountId = accountId;
        this.timeLineId = timeLineId;
    }
}
