package com.calletro.identityservice.exception;

/**
 * Device is not registered yet, see APUUIDCreateRequest
 */

public class APDeviceNotRegisteredExcpetion extends Exception {


}
