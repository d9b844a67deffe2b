/*
 * Defines integer codes for stream quality levels as public static fields that callers compare by
 * value.
 */
package com.melsanix.common.Ad.State;

/*
 * Description: 码流类型
 */
public class BitStreamType {
   public static int BITSTREAM_STANDARD = 1;
   public static int BITSTREAM_HIGH = 2;


   /**
    * The codes are not contiguous, so 3, 6 to 9 and 11 to 13 are unused here and a level cannot be
    * reached by adding one to another.
    */
   public static int BITSTREAM_720P = 4;
   public static int BITSTREAM_1080P = 5;
   public static int BITSTREAM_4K = 10;
   public static int BITSTREAM_720P_DOLBY = 14;
   public static int BITSTREAM_1080P_DOLBY = 15;
   public static int BITSTREAM_4K_DOLBY = 16;
   public static int BITSTREAM_720P_H265 = 17;
   public static int BITSTREAM_1080P_H265 = 18;
   public static int BITSTREAM_4K_H265 = 19;
}
