/*
 * Holds the fields of one ad-impression revenue event and converts them to and from Java
 * serialization. `to` writes the object stream and turns each byte into one character through
 * ISO-8859-1, which maps all 256 byte values one-to-one, so `from` gets back the exact bytes.
 * `toBytes` returns the same stream as raw bytes, without the string step.
 */
package org.cocos2dx.javascript;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FirebaseLogEventParamObject implements Serializable {
   public float adImpressionRevenue;
   public String adNetwork;
   public String advertisingID;
   public String countryCode;
   public String currency;
   public String date;
   public String precisionType;

   public static FirebaseLogEventParamObject from(String serialized) throws IOException, ClassNotFoundException {
      // The charset must match the one in `to`; a multibyte charset such as UTF-8 would change
      // bytes above 0x7F, and the object stream would no longer parse.
      ByteArrayInputStream byteInput = new ByteArrayInputStream(serialized.getBytes("ISO-8859-1"));
      ObjectInputStream objectInput = new ObjectInputStream(byteInput);
      FirebaseLogEventParamObject object = (FirebaseLogEventParamObject) objectInput.readObject();
      objectInput.close();
      byteInput.close();
      return object;
   }

   public static String to(FirebaseLogEventParamObject object) throws IOException {
      ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
      ObjectOutputStream objectOutput = new ObjectOutputStream(byteOutput);
      objectOutput.writeObject(object);
      // Closing the object stream flushes its buffered block data, so this must happen before
      // `toByteArray`, or the bytes could end short of the full object.
      objectOutput.close();
      byte[] bytes = byteOutput.toByteArray();
      String serialized = new String(bytes, "ISO-8859-1");
      byteOutput.close();
      return serialized;
   }

   public static byte[] toBytes(FirebaseLogEventParamObject object) throws IOException {
      ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
      ObjectOutputStream objectOutput = new ObjectOutputStream(byteOutput);
      objectOutput.writeObject(object);
      objectOutput.close();
      byte[] bytes = byteOutput.toByteArray();
      byteOutput.close();
      return bytes;
   }
}
