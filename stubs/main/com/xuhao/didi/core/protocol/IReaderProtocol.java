/*
 * Stand-in for the IReaderProtocol interface of the OkSocket library (com.xuhao.didi), which no
 * package registry serves: how a received frame is cut, a header of fixed length that gives the
 * length of the body after it. The app's DefaultReaderProtocol implements it and MessageCenter
 * reads with it.
 */
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
