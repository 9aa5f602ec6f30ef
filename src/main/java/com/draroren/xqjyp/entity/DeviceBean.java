/*
 * Holds one set of environment readings, filled from JSON by field name since there are no
 * setters: a timestamp string and a list of PointBean rows, each a titled spot with its
 * temperature, pm25 and humidity kept as strings.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** Readings of an environment device; timestamp in epoch seconds. */
public class DeviceBean {

    private String timestamp;
    /**
     * Stays null when the JSON has no "values" key, so check it before iterating; each reading
     * needs parsing before any numeric use.
     */
    private List<PointBean> values;

    public String getTimestamp() {
        return timestamp;
    }

    public List<PointBean> getValues() {
        return values;
    }

    public static class PointBean {

        private String title;
        private String temperature;
        private String pm25;
        private String humidity;

        public String getTitle() {
            return title;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getPm25() {
            return pm25;
        }

        public String getHumidity() {
            return humidity;
        }
    }
}
