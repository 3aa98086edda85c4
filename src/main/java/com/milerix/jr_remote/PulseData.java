/*
 * Supplies the heartbeat packet for the socket library's pulse sending: eight fixed bytes, 00 00
 * 00 04 then four zeros, rebuilt on each call.
 */
package com.milerix.jr_remote;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.nio.ByteBuffer;

public class PulseData implements IPulseSendable {
    @Override
    public byte[] parse() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.put(new byte[]{0x00,0x00,0x00,0x04});
        byteBuffer.put(new byte[]{0x00,0x00,0x00,0x00});
        return byteBuffer.array();
    }
}
