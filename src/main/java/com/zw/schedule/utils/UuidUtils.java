/*
 * Turns a UUID, or its string form, into 16 big-endian bytes with the high half first;
 * UUID.fromString throws IllegalArgumentException on a malformed string.
 */
package com.zw.schedule.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UuidUtils {

    /**
     * UUID转16字节
     */
    public static byte[] getBytesFromUUID(UUID uuid) {
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return buffer.array();
    }

    public static byte[] getBytesFromStr(String uuid) {
        return getBytesFromUUID(UUID.fromString(uuid));
    }
}
