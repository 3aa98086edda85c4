/*
 * Frames incoming packets with a four-byte length header, which getBodyLength decodes as an int in
 * the given byte order.
 */
package com.milerix.jr_remote;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 默认的数据报文读取协议
 * 验证该协议只需要判断BytesReceived的前四个字节，通过getBodyLength方法返回的int值决定body长度
 */
public class DefaultReaderProtocol implements IReaderProtocol {

    @Override
    public int getHeaderLength() {
        return 4;//返回HeaderLength头部指示信息占用的字节数，这里返回的4是指header至少包含4个字节头部信息，而这4个字节高低位转换为int，作为body字节长度
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        // A null or short header yields a body length of 0.
        if(header == null || header.length < getHeaderLength()) return 0;
        ByteBuffer bb = ByteBuffer.wrap(header);
        bb.order(byteOrder);
        return bb.getInt();
    }
}
