package com.util.serial;

/**
 * Base of the classes that turn a SerialOutputData into the bytes sent to the camera's serial
 * port; each product's subclass (SerialOutputDataProtocolUtilCustom) supplies dataFormat.
 */
public class SerialOutputDataProtocolUtil {
}
