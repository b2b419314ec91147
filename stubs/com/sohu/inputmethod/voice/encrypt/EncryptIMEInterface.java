// Stand-in for the input-method vendor's native request signer, which can't be had here. It signs
// nothing: the source bytes are copied to the output as they are.
package com.sohu.inputmethod.voice.encrypt;

public class EncryptIMEInterface {
    private static final EncryptIMEInterface instance = new EncryptIMEInterface();

    public static EncryptIMEInterface getInterface() {
        return instance;
    }

    public int encryptSource(byte[] source, byte[] out) {
        int length = Math.min(source.length, out.length);
        System.arraycopy(source, 0, out, 0, length);
        return length;
    }

    public void destroy() {
    }
}
