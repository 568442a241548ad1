/*
 * Turns a Long into the shortest big-endian byte array holding its hex digits; null input gives
 * null.
 */
package com.cynebex.ljs.hexedit;

public class Convert
{
    /*
    转换Long为byte[]
    当value==null返回null
     */
    public static byte[] GetByteArray(Long  value)
    {
        try
        {
            if(value == null) return null;
            String hexStr = Long.toHexString(value);
            // Pads odd lengths so digits pair up: 0x1A3 gives 1a3, then 01a3, then bytes 0x01,
            // 0xA3.
            if(hexStr.length() % 2 != 0) hexStr = "0" + hexStr;
            byte[] bs = new byte[hexStr.length() / 2];
            for (int i = 0; i < hexStr.length(); i += 2)
            {
                String strTemp = hexStr.substring(i,i+2);//c1 03 a1 fe
                bs[i / 2] = (byte) Integer.parseInt(strTemp, 16);
            }
            return bs;
        }
        catch (Exception ex)
        {
        }
        return null;
    }
}
