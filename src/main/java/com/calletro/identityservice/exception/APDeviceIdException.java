package com.calletro.identityservice.exception;

/**
 * <p/>
 * Device Id is null, can't continue without one
 */
public class APDeviceIdException extends Exception {
}
