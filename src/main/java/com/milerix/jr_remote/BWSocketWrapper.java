package com.milerix.jr_remote;

/**
 * Camera commands that report through a BWCompletionCallback; they go out on MessageCenter's
 * socket.
 */
public class BWSocketWrapper {

    public static BWSocketWrapper getInstance() {
        return ourInstance;
    }

    private BWSocketWrapper() {
    }

    /**
     * Made when the class loads, so getInstance needs no lock.
     */
    private static final BWSocketWrapper ourInstance = new BWSocketWrapper();

    /**
     * 开始录像 (to the camera's card); the completion gets null once the command is sent.
     */
    public void startRecord(BWCommonCallbacks.BWCompletionCallback completion) {
        // The start command carries no payload.
        MessageCenter.getInstance().sendMessage(MessageCenter.MSG_START_RECORD, new byte[0], completion);
    }
}
