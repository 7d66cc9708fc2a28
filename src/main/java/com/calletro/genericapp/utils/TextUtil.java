/*
 * Wraps text in an HTML anchor to the link, e.g. ("Home", "x") gives <a href="x">Home</a>.
 */
package com.calletro.genericapp.utils;

public class TextUtil {

    public static String getHtmlSmartLink(String aText, String aLink){
        StringBuilder sb = new StringBuilder();
        sb.append("<a href=\"");
        sb.append(aLink);
        sb.append("\">");
        sb.append(aText);
        sb.append("</a>");
        return sb.toString();

    }
}
