/*
 * Holds two strings, document and signature, which are set only through the constructor and
 * carried as an APModel.
 */
package com.calletro.identityservice.model;

import com.calletro.model.APModel;

public class APCreateSessionResponse extends APModel {

    protected String document;
    protected String signature;

    public APCreateSessionResponse(String document, String signature) {
        super();
        this.document = document;
        this.signature = signature;
    }
}
