package app.jsbridge;

import common.AsciiUtil;

import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;
import org.cocos2dx.okhttp3.Route;

import support.NumberUtil;
import support.PurchaseInfo;

/**
 * A single class serves many callback interfaces. The mode field picks the branch inside
 * onComplete and encode, so the same mode value means different things per interface.
 */
public class CallbackHub implements com.google.android.gms.tasks.OnCompleteListener, org.cocos2dx.okhttp3.Authenticator,
        org.cocos2dx.okhttp3.Dns, com.google.android.gms.ads.OnUserEarnedRewardListener, com.applovin.mediation.MaxAdRevenueListener,
        encoding.Encoder,
        highlevel.EncoderHook
{
    public final int mode;

    public CallbackHub(int mode)
    {
        this.mode = mode;
    }

    public static void logAcknowledgePurchase(PurchaseInfo info)
    {
        android.util.Log.d("AppActivity", "acknowledgePurchase: " + info.code + " " + info.message);
    }

    // Packs three buffered values into two codewords
    public static void writeTriplet(highlevel.EncoderContext context, StringBuilder buffer)
    {
        // The buffer must hold at least three values; exactly three are consumed. Example: values
        // 3, 14, 15 give 4800 + 560 + 15 + 1 = 5376, written as 21 and 0.
        char first = buffer.charAt(0);
        // encodeChar only emits values 0 to 39, so the largest sum, 64000, still fits in two
        // bytes.
        int packed = buffer.charAt(1) * 40 + first * 1600 + buffer.charAt(2) + 1;
        char high = (char) (packed / 256);
        char low = (char) (packed % 256);
        String pair = new String(new char[]{high, low});
        context.codewords.append(pair);
        buffer.delete(0, 3);
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task task)
    {
        switch (mode)
        {
            // Mode 1 handles sign-out; a failed sign-out reports an empty account type.
            case 1:
                if (task.isSuccessful())
                {
                    android.util.Log.d("AccountHelper", "google play sign out succeed");
                    org.cocos2dx.javascript.account.AccountHelperWrapper.toConnectAccount("", "googlePlay");
                    return;
                }
                android.util.Log.d("AccountHelper", "google play sign out failed");
                org.cocos2dx.javascript.account.AccountHelperWrapper.toConnectAccount("", "");
                return;
            // Every other mode is treated as a messaging token fetch.
            default:
                if (!task.isSuccessful())
                {
                    android.util.Log.w("RemoteMessageUtil", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                String token = (String) task.getResult();

                android.util.Log.d("RemoteMessageUtil", token);

                // Kind 4 makes JsMessageTask report onTokenReceived on the GL thread.
                org.cocos2dx.lib.Cocos2dxHelper.runOnGLThread(new JsMessageTask(token, 4));

                return;
        }
    }

    @Override
    public Request authenticate(Route route, Response response)
    {
        // Returning null tells OkHttp not to retry, so the challenge response goes back to the
        // caller unchanged.
        return null;
    }

    @Override
    public java.util.List lookup(String hostname) throws java.net.UnknownHostException
    {
        if (hostname == null) throw new java.net.UnknownHostException("hostname == null");
        try
        {
            return java.util.Arrays.asList(java.net.InetAddress.getAllByName(hostname));
        }
        catch (NullPointerException e)
        {
            // The NullPointerException is turned into the exception type this method declares,
            // keeping the cause.
            java.net.UnknownHostException broken = new java.net.UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            broken.initCause(e);
            throw broken;
        }
    }

    @Override
    public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem)
    {
        org.cocos2dx.javascript.utils.LogUtil.d("AdMobSDK", "onUserEarnedReward! : " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
        org.cocos2dx.javascript.admediator.AdMediatorWrapper.onReward();
    }

    @Override
    public void onAdRevenuePaid(com.applovin.mediation.MaxAd ad)
    {
        double revenue = ad.getRevenue();
        // Converts to micros: 0.0025 becomes 2500.
        revenue *= 1_000_000d;

        String placement = ad.getNetworkName();
        String adUnitId = ad.getAdUnitId();

        org.cocos2dx.javascript.FirebaseLogEventParamObject firebaseLogEventParamObject = new org.cocos2dx.javascript.FirebaseLogEventParamObject();
        firebaseLogEventParamObject.advertisingID = adUnitId;
        firebaseLogEventParamObject.adNetwork = placement;
        // Narrowed to float for the event object.
        firebaseLogEventParamObject.adImpressionRevenue = (float) revenue;
        firebaseLogEventParamObject.precisionType = String.valueOf(ad.getRevenuePrecision());
        org.cocos2dx.javascript.admediator.AdMediatorWrapper.onAdPaidEvent(firebaseLogEventParamObject);
    }

    @Override
    public matrix.BitMatrix encodeFormat(String text, int format, java.util.EnumMap hints)
    {
        encoding.Encoder encoder;
        // The format is mapped through its ordinal. An ordinal with no case is rejected below.
        switch (formats.EncodingModes.ordinal(format))
        {
            case 7:
                encoder = new encoders.LatchEncoder(0);
                break;

            case 6:
                encoder = new encoders.LatchEncoder(1);
                break;

            case 15:
                encoder = new encoders.LatchEncoder(2);
                break;

            case 10:
                encoder = new codec.EdifactEncoder(1);
                break;

            case 0:
                encoder = new PaddedEncoder(8);
                break;

            case 5:
                encoder = new PaddedEncoder(10);
                break;


            case 8:
                encoder = new encoders.NumericEncoder(0);
                break;

            case 11:
                encoder = new codec.EdifactEncoder(2);
                break;

            case 14:

                encoder = new com.smaato.sdk.core.remoteconfig.global.e(1);
                break;

            case 3:
                encoder = new encoders.NumericEncoder(3);

                break;
            case 4:
                encoder = new encoders.NumericEncoder(1);
                break;

            case 2:
                encoder = new encoders.NumericEncoder(2);

                break;

            case 1:
                encoder = new encoders.ByteEncoder();
                break;

            default:
                throw new IllegalArgumentException("No encoder available for format " + NumberUtil.formatName(format));
        }
        return encoder.encodeFormat(text, format, hints);
    }

    @Override
    public void encode(highlevel.EncoderContext context)
    {
        int n;
        // Mode 11 encodes one step in ASCII; any other mode runs the triplet encoder.
        switch (mode)
        {
            case 11:
            {

                String msg = context.msg;
                int startpos = context.pos;
                int len = msg.length();

                // Count the consecutive digits from the current position
                int idx = startpos;
                // Counts only the digits that start at the current position, stopping at the first
                // non-digit.
                int numericCount = 0;
                if (idx < len)
                {
                    char c = msg.charAt(idx);

                    while (AsciiUtil.isDigit(c) && idx < len)
                    {
                        numericCount++;
                        idx++;
                        if (idx < len)
                        {
                            c = msg.charAt(idx);
                        }
                    }
                }

                // A digit pair is written as a single codeword: "07" gives 7 + 130 = 137.
                if (numericCount >= 2)
                {
                    // Two digits are written as a single codeword
                    int t0 = msg.charAt(context.pos);
                    int t1 = msg.charAt(context.pos + 1);
                    if (!AsciiUtil.isDigit((char) t0) || !AsciiUtil.isDigit((char) t1))
                    {
                        throw new IllegalArgumentException("not digits: " +
                                (char) t0 +
                                (char) t1);
                    }
                    else
                    {
                        t0 -= 48;
                        t1 -= 48;
                        n = t0 * 10 + t1;
                        context.writeChar((char) (n + 130));
                        context.pos = context.pos + 2;
                    }
                }
                else
                {
                    int c = context.currentChar();

                    // Each non-zero result writes its latch codeword and switches encodingMode;
                    // the character itself is left for that mode.
                    int mode = AsciiUtil.lookAheadTest(msg, startpos, 0);
                    switch (mode)
                    {
                        case 4:
                            context.writeChar('\u00f0');
                            context.encodingMode = 4;
                            break;

                        case 1:
                            context.writeChar('\u00e6');
                            context.encodingMode = 1;
                            break;

                        case 2:

                            context.writeChar('\u00ef');
                            context.encodingMode = 2;
                            break;

                        case 0:
                            // Extended characters take two codewords: for char 200 the shift value
                            // is written, then 73.
                            if (AsciiUtil.isExtendedAscii((char) c))
                            {
                                context.writeChar('\u00eb');
                                c -= 127;
                                context.writeChar((char) c);
                                context.pos++;
                            }
                            else
                            {
                                // A plain character is written as its value plus one, so 'A' (65)
                                // becomes 66.
                                context.writeChar((char) (c + 1));
                                context.pos++;
                            }
                            break;

                        case 3:

                            context.writeChar('\u00ee');
                            context.encodingMode = 3;
                            break;

                        case 5:

                            context.writeChar('\u00e7');
                            context.encodingMode = 5;
                            break;

                        default:
                            throw new IllegalStateException("Illegal mode: " + mode);

                    }
                }
                return;
            }

            default:

                // Values are buffered and flushed as triplets, two codewords for every three
                // values.
                StringBuilder buffer = new StringBuilder();
                while (context.hasMore())
                {
                    char c = context.currentChar();
                    context.pos++;


                    int count = encodeChar(c, buffer);

                    // For example, seven buffered values hold two complete triplets, which count
                    // as 4 codewords.
                    int unwritten = buffer.length() / 3 << 1;
                    int currentSize = context.codewords.length() + unwritten;
                    context.updateSymbolInfo(currentSize);
                    int available = context.symbolInfo.dataCapacity - currentSize;

                    if (!context.hasMore())
                    {
                        // Back off trailing values that cannot complete the last triplet
                        StringBuilder removed = new StringBuilder();
                        // A trailing pair is kept only when exactly two codewords of capacity
                        // remain. Otherwise the last character is handed back to the input.
                        if ((buffer.length() % 3) == 2 && (available < 2 || available > 2))
                        {
                            int len = buffer.length();
                            buffer.delete(len - count, len);
                            context.pos--;

                            // The removed builder only yields the value count; its content is
                            // thrown away.
                            count = encodeChar(context.currentChar(), removed);

                            // Cleared so the next size check picks the symbol again.
                            context.symbolInfo = null;
                        }

                        // A lone trailing value is backed off, except when one character of up to
                        // three values leaves exactly one codeword free.
                        while ((buffer.length() % 3) == 1 && ((count <= 3 && available != 1) || count > 3))
                        {
                            int len = buffer.length();
                            buffer.delete(len - count, len);
                            context.pos--;

                            count = encodeChar(context.currentChar(), removed);

                            // Starting a new symbol reset symbolInfo
                            context.symbolInfo = null;
                        }
                        break;
                    }

                    if (buffer.length() % 3 == 0)
                    {
                        // The mode may change only at a triplet boundary, so no value is split
                        // between modes. lookahead() names this encoder's own mode.
                        if (AsciiUtil.lookAheadTest(context.msg, context.pos, lookahead()) != lookahead())
                        {
                            context.encodingMode = 0;
                            break;
                        }
                    }
                }
                flushBuffer(context, buffer);
                return;
        }

    }

    public void flushBuffer(highlevel.EncoderContext context, StringBuilder buffer)
    {
        // This counts codewords for complete triplets. Further down, t is reused to hold the
        // capacity left after them.
        int t = buffer.length() / 3 << 1;
        int remaining = buffer.length() % 3;

        int t2 = t + context.codewords.length();

        context.updateSymbolInfo(t2);

        t = context.symbolInfo.dataCapacity - t2;

        // A trailing pair is padded to a full triplet with a zero value.
        if (remaining == 2)
        {
            // Pad with a zero value to complete the triplet
            buffer.append('\0');
            while (buffer.length() >= 3)
            {
                writeTriplet(context, buffer);
            }
            // The closing codeword is written only when more input follows.
            if (context.hasMore())
            {
                context.writeChar('\u00fe');
            }
        }
        else if (t == 1 && remaining == 1)
        {
            // With exactly one codeword free, the single leftover value is not written. Stepping
            // pos back re-reads its character in the next mode.
            while (buffer.length() >= 3)
            {
                writeTriplet(context, buffer);
            }

            if (context.hasMore())
            {
                context.writeChar('\u00fe');
            }

            context.pos--;
        }
        else if (remaining == 0)
        {
            while (buffer.length() >= 3)
            {
                writeTriplet(context, buffer);
            }

            // With no leftover, the closing codeword is written if space remains or input
            // continues.
            if (t > 0 || context.hasMore())
            {
                context.writeChar('\u00fe');
            }
        }
        else
        {
            // Any other remainder and capacity combination is rejected.
            throw new IllegalStateException("Unexpected case. Please report!");
        }

        // Always ends back in mode 0.
        context.encodingMode = 0;
    }

    public int lookahead()
    {
        return 1;
    }

    // Appends the values for one character and returns how many were appended
    public int encodeChar(char value, StringBuilder buffer)
    {
        // Space is 3, digits are 4 to 13 ('0' becomes 4) and capitals are 14 to 39 ('A' becomes
        // 14). Each takes one value.
        if (value == 32)
        {
            buffer.append('\3');
            return 1;
        }

        if (value >= '0' && value <= '9')
        {
            buffer.append((char) (value - 44));
            return 1;
        }
        if (value >= 'A' && value <= 'Z')
        {
            buffer.append((char) (value - 51));
            return 1;
        }

        // control characters below the space
        if (value < ' ')
        {
            // Other characters take a set prefix 0, 1 or 2 and then an offset, two values in all.
            buffer.append('\0');
            buffer.append(value);
            return 2;
        }
        // ! " # $ % & ' ( ) * + , - . /
        if (value <= '/')
        {
            buffer.append('\1');
            buffer.append((char) (value - 33));
            return 2;
        }
        // : ; < = > ? @
        if (value >= ':' && value <= '@')
        {
            // These continue set 1 after the first punctuation run: ':' becomes 15.
            buffer.append('\1');
            buffer.append((char) (value - 43));
            return 2;
        }
        // [ \ ] ^ _
        if (value >= '[' && value <= '_')
        {
            // '[' becomes 22.
            buffer.append('\1');
            buffer.append((char) (value - 69));
            return 2;
        }
        // ` through 127
        if (value >= '`' && value <= 127)
        {
            // '`' becomes 0 in set 2.
            buffer.append('\2');
            buffer.append((char) (value - 96));
            return 2;
        }
        // characters from 128 on are prefixed and encoded as value - 128
        buffer.append("\1\36");
        int len = 2;
        // Characters from 256 on recurse again, adding two values per 128.
        value -= 128;

        return len + encodeChar(value, buffer);
    }

}
