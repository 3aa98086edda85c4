/*
 * Reassembles framed packets from a byte stream and dispatches their contents. onData feeds each
 * byte to isFrameStart, which matches an eight-byte marker and restarts collection at position 0
 * of tempBytes. Once the header is in, a little-endian length read by byte2IntLittle decides where
 * the payload ends; the finished payload is parsed as JSON and routed by its TYPE field to helper
 * parsers or straight to onDataCallback. Parser state persists between calls, so a frame may span
 * several onData calls and bytes must arrive in stream order.
 */
package com.velnorel.gxanykadevices;

import com.velnorel.deviceshub.base.bean.RemoteVideoFiles;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GXAnykaDataExtractor {

    /**
     * Payload starts at this index; the length is read once this index has been stored.
     */
    private final int HEAD_END_POSITION = 25;
    private final byte[] tempBytes = new byte[500000];
    /**
     * -1 means no frame is being collected, so bytes before the first marker are dropped.
     */
    private int tempBytesCurrentPosition = -1;
    private int remainingLength;
    private int state;

    public void onData(byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            if (isFrameStart(data[i])) {
                tempBytesCurrentPosition = 0;
            }
            if (tempBytesCurrentPosition >= 0) {
                // A frame that outgrows the buffer is abandoned until the next marker.
                if (tempBytesCurrentPosition >= tempBytes.length) {
                    tempBytesCurrentPosition = -1;
                    remainingLength = 0;
                    continue;
                }
                tempBytes[tempBytesCurrentPosition] = data[i];

                if (tempBytesCurrentPosition == HEAD_END_POSITION) { //包头结束，读取数据长度
                    // Example: bytes 6 to 9 of 16, 0, 0, 0 give 16, so the frame completes at
                    // position 16 + 24 = 40 with the payload at 25 to 40. A negative length never
                    // passes the check below, so such a frame ends only at the next marker or a
                    // full buffer.
                    remainingLength = byte2IntLittle(tempBytes, 6);
                    if (remainingLength > tempBytes.length - HEAD_END_POSITION) {
                        tempBytesCurrentPosition = -1;
                        remainingLength = 0;
                        continue;
                    }
                }

                if (remainingLength > 0 && tempBytesCurrentPosition == remainingLength + HEAD_END_POSITION - 1) {

                    if (tempBytes[3] == -120) { //判断是否为JPG
                        if (onDataCallback != null) {
                            // The extractor's own buffer is passed, not a copy, and later frames
                            // overwrite it, so the receiver must copy what it keeps during the
                            // call.
                            onDataCallback.onReceiveHighQualityPicture(tempBytes, HEAD_END_POSITION, remainingLength);
                        }
                    }

                    // Every finished payload is also tried as JSON, image frames included; parse
                    // failures are only logged.
                    String stringData = new String(tempBytes, HEAD_END_POSITION, remainingLength);
                    try {
                        JSONObject jsonObject = new JSONObject(stringData);
                        int type = jsonObject.getInt("TYPE");
                        if (type == 0x6671) {
                            onRemoteVideoListData(jsonObject);
                        }

                        if (type == 0x666f) {
                            onRemoteSDStatus(jsonObject);
                        }

                        if (type == 0x7105) {
                            if (onDataCallback != null) {
                                onDataCallback.onRemoteTakePhotoCMD();
                            }
                        }

                        if (type == 0x7107) {
                            if (onDataCallback != null) {
                                JSONObject paramObject = jsonObject.getJSONObject("PARAM");
                                int take_video = paramObject.getInt("take_video");
                                if (take_video == 1) {
                                    onDataCallback.onRemoteStartRecordCMD();
                                } else {
                                    onDataCallback.onRemoteStopRecordCMD();
                                }
                            }
                        }

                        if (type == 0x345) {
                            if (onDataCallback != null) {
                                onDataCallback.onDevicesMsg(jsonObject);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Collection stays active after a frame; the next marker sets the position
                    // back to 0.
                    tempBytesCurrentPosition = 0;
                    remainingLength = 0;
                }


                tempBytesCurrentPosition++;
            }
        }
    }

    /**
     * Builds a RemoteVideoFiles from the names in PARAM.record_name; the callback fires even if
     * parsing stopped early, with whatever entries were added.
     */
    private void onRemoteVideoListData(JSONObject jsonObject) {//0x6671

        RemoteVideoFiles remoteVideoFiles = new RemoteVideoFiles();
        try {
            JSONObject paramObject = jsonObject.getJSONObject("PARAM");
            JSONArray record_nameArray = paramObject.getJSONArray("record_name");

            List<RemoteVideoFiles.RemoteVideoFilesBean> remote_video_files = remoteVideoFiles.getRemote_video_files();
            for (int i = 0; i < record_nameArray.length(); i++) {
                RemoteVideoFiles.RemoteVideoFilesBean remoteVideoFilesBean = new RemoteVideoFiles.RemoteVideoFilesBean();
                String videoName = record_nameArray.getString(i);
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
                try {
                    // Start time: the 15 characters after "DV_", read as yyyyMMdd-HHmmss in the
                    // default time zone and stored as epoch milliseconds; unparsable text leaves
                    // it unset.
                    int timeStart = videoName.indexOf("DV_") + 3;
                    Date d = format.parse(videoName.substring(timeStart, timeStart + 15));
                    long timeStamp = d.getTime();
                    remoteVideoFilesBean.setRecord_start_time(timeStamp + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    // Duration: the digits between the last '@' and the last '.', so "@60.mp4"
                    // gives "60"; any failure leaves it unset.
                    int durationSecond = Integer.valueOf(videoName.substring(videoName.lastIndexOf("@") + 1, videoName.lastIndexOf(".")));
                    remoteVideoFilesBean.setDuration(durationSecond + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                remoteVideoFilesBean.setVideo_name(record_nameArray.getString(i));
                remote_video_files.add(remoteVideoFilesBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (onDataCallback != null) {
            onDataCallback.onRemoteVideoListData(remoteVideoFiles);
        }
    }

    private void onRemoteSDStatus(JSONObject jsonObject) {//0x666f
        boolean ready = false;
        try {
            JSONObject paramObject = jsonObject.getJSONObject("PARAM");
            // Ready only when PARAM.online is 1; a missing field reports false.
            ready = paramObject.getInt("online") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (onDataCallback != null) {
            onDataCallback.onRemoteSDReady(ready);
        }
    }


    /**
     * 数据包前四个分别是 g x k j
     */
    private boolean isFrameStart(byte data) {
        // A 'g' in state 0 or 1 starts a match and any other unexpected byte resets to 0; after a
        // match state stays 7, so a further 'd' matches again.
        if ((state == 0 || state == 1) && data == 'g') {//103
            state = 1;
        } else if (state == 1 && data == 'x') {//120
            state = 2;
        } else if (state == 2 && data == 'k') {//107
            state = 3;
        } else if (state == 3 && data == 'j') {//106
            state = 4;
        } else if (state == 4 && data == '_') {//95
            state = 5;
        } else if (state == 5 && data == 'c') {//99
            state = 6;
        } else if (state == 6 && data == 'm') {//109
            state = 7;
        } else if (state == 7 && data == 'd') {//100
            return true;
        } else {
            state = 0;
        }
        return false;
    }

    private static int byte2IntLittle(byte[] res, int start) {
        int targets = ((res[start + 3] & 0xff) << 24)
                | ((res[start + 2] & 0xff) << 16)
                | ((res[start + 1] & 0xff) << 8)
                | ((res[start + 0] & 0xff));
        return targets;
    }

    /**
     * Returns null for null or empty input; each byte becomes two lowercase hex digits, so {0x0A,
     * 0xFF} gives "0aff".
     */
    public  static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    private OnDataCallback onDataCallback;

    public OnDataCallback getOnDataCallback() {
        return onDataCallback;
    }

    public void setOnDataCallback(OnDataCallback onDataCallback) {
        this.onDataCallback = onDataCallback;
    }

    /**
     * Methods do nothing by default, so a subclass overrides only the events it needs; all but
     * onReceiveHighQualityPicture are package-private and can be overridden only within this
     * package.
     */
    public static class OnDataCallback {
        void onDevicesMsg(JSONObject jsonObject) {

        }

        void onRemoteSDReady(boolean ready) {

        }

        void onRemoteVideoListData(RemoteVideoFiles remoteVideoFiles) {

        }

        public void onReceiveHighQualityPicture(byte[] data, int offset, int length) {

        }

        void onRemoteTakePhotoCMD() {

        }

        void onRemoteStartRecordCMD() {

        }

        void onRemoteStopRecordCMD() {

        }
    }
}
