package com.velnorel.deviceshub.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The record files on the device's card, as a command channel reports them. Passed on as JSON
 * (Gson), so the field names are the JSON names.
 */
public class RemoteVideoFiles {

    /**
     * Starts empty, so a reply without this key gives an empty list rather than null.
     */
    private List<RemoteVideoFilesBean> remote_video_files = new ArrayList<>();

    public List<RemoteVideoFilesBean> getRemote_video_files() {
        return remote_video_files;
    }

    /**
     * One listed file. All values stay strings as sent, so readers parse the time and the duration
     * themselves and must allow for null when a key is left out.
     */
    public static class RemoteVideoFilesBean {
        /**
         * The name as the device gives it; commands about the file (download, delete) take it.
         */
        private String video_name;
        /**
         * Start of the recording, milliseconds since 1970.
         */
        private String record_start_time;
        /**
         * Length of the recording in seconds.
         */
        private String duration;

        public String getVideo_name() {
            return video_name;
        }

        public void setVideo_name(String video_name) {
            this.video_name = video_name;
        }

        public String getRecord_start_time() {
            return record_start_time;
        }

        public void setRecord_start_time(String record_start_time) {
            this.record_start_time = record_start_time;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }
}
