/*
 * A serializable record describing one notification to show: its id, target activity, repeat
 * times, cooldown, channel, icon and text. Helpers turn it into Java-serialized bytes, or into a
 * string, and back again. The string form maps each byte to one char through ISO-8859-1, which
 * covers all 256 byte values, so from(to(x)) rebuilds the same field values. from expects only
 * strings produced by to.
 */
package org.cocos2dx.javascript.focussdk.notification;

import android.app.Activity;

import androidx.annotation.DrawableRes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotifyObject implements Serializable {
    public Integer alertId; // 通知id
    public Integer remindType; // 提醒类型
    /**
     * Class objects are serializable, so the target activity survives the round trip.
     */
    public Class<? extends Activity> activityClass; // 点开通知的目标类
    public Boolean offNotify; // 闹钟是否开关
    public String param; // 参数
    /**
     * Starts empty on construction, but deserialization restores whatever was written, including
     * null.
     */
    public List<Long> times = new ArrayList<>(); // 循环通知的执行时间数组
    public Integer colddownTime; // 冷却时间(循环类型通知用的)
    public String channelName; // Android 渠道通道名字

    public Long firstTime;

    public Integer type;

    public Integer delaySeconds;
    public Boolean noQueryUsage; // 是否查询app使用时长
    public @DrawableRes int icon; // 通知的icon
    public String subText; // 通知的subText
    public String title;
    public String content; // 通知的内容

    public static NotifyObject from(String serialized) throws IOException, ClassNotFoundException {
        // The charset must match the one used in to; a charset such as UTF-8 would change bytes
        // above 0x7F and corrupt the stream.
        ByteArrayInputStream bis = new ByteArrayInputStream(serialized.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bis);
        // The cast throws ClassCastException if the stream holds a different type.
        NotifyObject mydata = (NotifyObject) ois.readObject();
        ois.close();
        bis.close();
        return mydata;
    }

    public static String to(NotifyObject obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        oos.close();
        byte[] bytes = bos.toByteArray();
        // Example: byte 0xAC becomes char U+00AC, and getBytes in from turns it back into 0xAC.
        String result = new String(bytes, "ISO-8859-1");
        bos.close();
        return result;
    }

    /**
     * Produces the same bytes that to wraps into a string.
     */
    public static byte[] toBytes(NotifyObject obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        oos.close();
        byte[] result = bos.toByteArray();
        bos.close();
        return result;
    }

}
