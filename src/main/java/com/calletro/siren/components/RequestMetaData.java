/*
 * Pairs a request kind (action, link, sub-entity or base) with the name that selects the target.
 */
package com.calletro.siren.components;

public class RequestMetaData {

    public enum RequestMetaDataType {
        ACTION, LINK, SUB_ENTITY, BASE;
    }

    public RequestMetaData(RequestMetaDataType type, String name) {
        mType = type;
        mName = name;
    }

    public RequestMetaDataType mType;
    public String mName;
}
