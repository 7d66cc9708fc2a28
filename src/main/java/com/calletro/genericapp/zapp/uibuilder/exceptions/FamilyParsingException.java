/*
 * Unchecked error for loading a family definition; FamilyXmlFileApi raises it with
 * FAMILY_NOT_FOUND when parsing yields null and PARSING_ERROR when reading or parsing throws.
 */
package com.calletro.genericapp.zapp.uibuilder.exceptions;

public class FamilyParsingException extends RuntimeException {

    public static final String PARSING_ERROR = "There was an error parsing the family";
    public static final String FAMILY_NOT_FOUND = "Family not found";

    public FamilyParsingException() {
        super();
    }

    public FamilyParsingException(String detailMessage) {
        super(detailMessage);
    }
}
