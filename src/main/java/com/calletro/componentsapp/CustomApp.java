/*
 * Application class that takes all its behavior from GenericApplication.
 */
package com.calletro.componentsapp;

import com.calletro.genericapp.application.GenericApplication;

public class CustomApp extends GenericApplication {
}
