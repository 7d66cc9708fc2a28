/*
 * An unchecked wrapper that initCipher uses to rethrow any crypto setup failure.
 */
package com.calletro.hqme;

public class CryptoException extends RuntimeException {
    
    public CryptoException()
    {
        super();
    }

    public CryptoException( Throwable e)
    {
        super( e);
    }
}
