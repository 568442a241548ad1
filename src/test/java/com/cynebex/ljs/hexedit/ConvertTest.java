/*
 * Checks Convert.GetByteArray: null gives null, zero gives one zero byte, positives drop leading
 * zero bytes (0x1a3 gives 01 a3), and -2 keeps all eight big-endian bytes.
 */
package com.cynebex.ljs.hexedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConvertTest
{
    @Test
    public void getByteArrayGivesTheValuesBytesWithoutLeadingZeros()
    {
        assertNull(Convert.GetByteArray(null));
        assertArrayEquals(new byte[]{0}, Convert.GetByteArray(0L));
        assertArrayEquals(new byte[]{0x01, (byte) 0xa3}, Convert.GetByteArray(0x1a3L));
        assertArrayEquals(new byte[]{-1, -1, -1, -1, -1, -1, -1, -2}, Convert.GetByteArray(-2L));
    }
}
