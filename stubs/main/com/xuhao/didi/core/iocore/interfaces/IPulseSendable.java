/*
 * Stand-in for the IPulseSendable interface of the OkSocket library (com.xuhao.didi), which no
 * package registry serves: a heartbeat frame, given whole as bytes. The app's PulseData implements
 * it and MessageCenter sends it.
 */
package com.xuhao.didi.core.iocore.interfaces;

/**
 * OkSocket declares parse() in ISendable, which this interface extends there; here it declares it
 * itself.
 */
public interface IPulseSendable {
    byte[] parse();
}
