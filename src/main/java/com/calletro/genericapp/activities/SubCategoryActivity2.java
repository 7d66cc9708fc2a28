/*
 * Declares a ShowComponentActivity subclass that adds no behaviour of its own.
 */
package com.calletro.genericapp.activities;

public class SubCategoryActivity2 extends ShowComponentActivity{

}
