/*
 * Pairs a deviceId string with a token string in an APModel; both are set only by the constructor.
 */
package com.calletro.identityservice.model;

import com.calletro.model.APModel;

public class APUUIDCreateResponse extends APModel {

    protected String deviceId;
    protected String token;

    public APUUIDCreateResponse(String deviceId, String token) {
        super();
        this.deviceId = deviceId;
        this.token = token;
    }
}
