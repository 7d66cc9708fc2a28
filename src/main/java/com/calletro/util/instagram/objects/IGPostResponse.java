/*
 * An empty class with no fields or behaviour; instances carry no data.
 */
package com.calletro.util.instagram.objects;

public class IGPostResponse {

}
