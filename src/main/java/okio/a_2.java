package okio;

public abstract class a_2 {
    public static final byte[] a;
    
    static {
        // reading the static field makes sure ByteString is initialised first
        ByteString byteString = ByteString.EMPTY;
        a = ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
