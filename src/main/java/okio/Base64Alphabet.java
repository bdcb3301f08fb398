package okio;

public abstract class Base64Alphabet {
    public static final byte[] BASE64;
    
    static {
        // reading the static field makes sure ByteString is initialised first
        ByteString byteString = ByteString.EMPTY;
        BASE64 = ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
