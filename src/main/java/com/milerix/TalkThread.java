/*
 * Captures mono 16-bit PCM from the microphone on a background thread and passes each chunk read
 * to gxSelectUFOActivity.sendTalkData until it is stopped. startRecording chooses the rate,
 * creates the AudioRecord once and spawns a thread running run; stopRecording clears the volatile
 * flag that the loop polls.
 */
package com.milerix;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

class TalkThread implements Runnable {

    String LOG = "Recorder ";
    private static final int audioSource = MediaRecorder.AudioSource.MIC;
    private static int sampleRate;
    private AudioRecord audioRecord;
    private volatile boolean isRecording = false;
    private static final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static int sendFormat =0;
    private int audioBufSize = 0;
    private byte[] samples ;
    private int bufferRead = 0 ;
    private static final int BUFFER_FRAME_SIZE = 2048;
    private int	bufferSize = 0;
    public void startRecording() {
        bufferSize = BUFFER_FRAME_SIZE;
        // talkSample 0 selects 8000 Hz, and any other value selects 16000 Hz.
        if(gxSelectUFOActivity.talkSample==0)
            sampleRate = 8000;
        else
            sampleRate = 16000;
        audioBufSize = AudioRecord.getMinBufferSize(sampleRate,channelConfig,audioFormat);
        if(audioBufSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.e(LOG,"audioBufSize error");
            return;
        }
        // The recorder is created only on the first call; later calls reuse it with its first rate
        // and buffer size, even if talkSample has changed.
        if(null == audioRecord)
            audioRecord = new AudioRecord(audioSource,sampleRate,channelConfig,audioFormat,audioBufSize);

        isRecording = true;
        new Thread(this).start();

    }

    public void stopRecording() {
        isRecording = false;
    }

    public boolean isRecording() {
        return isRecording;
    }



    @Override
    public void run() {
        Log.e(LOG,"audioRecord startRecording()");
        samples = new byte[bufferSize];
        audioRecord.startRecording();
        gxSelectUFOActivity.startTalk(gxSelectUFOActivity.userID);     //开启硬件双向语音

        sendFormat = gxSelectUFOActivity.talkFormat;
        while (isRecording) {
            bufferRead = audioRecord.read( samples,0,bufferSize);		//采集数据
            if (bufferRead > 0) {
                // An exact-length copy is sent, so the next read can refill samples without
                // touching data already handed off.
                byte[] temp = new byte[bufferRead];
                System.arraycopy(samples, 0, temp, 0, bufferRead);

                gxSelectUFOActivity.sendTalkData(temp, bufferRead,sampleRate,sendFormat);

            }

        }
        System.out.println(LOG + "stop");
        // The recorder is stopped but not released, so a later startRecording restarts the same
        // instance.
        audioRecord.stop();

    }

}
