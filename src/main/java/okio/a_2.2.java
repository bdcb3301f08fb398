package okio;

import jsbridge.PaddedEncoder;

public abstract class a_2 {
    public static final byte[] a;
    
    static {
        // reading the static field makes sure ByteString is initialised first
        ByteString byteString = ByteString.f;
        a = PaddedEncoder.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").b_4;
        PaddedEncoder.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
