/*
 * Plain data holder for an access token, an app key and a list of devices, each with a serial and
 * a list of camera numbers. Everything is read and written through getters and setters.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

public class EZVideoInfo {
    @Override
    public String toString() {
        // Prints the token and the device list, but not EzvizAppKey.
        return "EZVideoInfo{" +
                "accessToken='" + accessToken + '\'' +
                ", deviceList=" + deviceList +
                '}';
    }

    private String accessToken;
    private String EzvizAppKey;
    private List<DeviceListBean> deviceList;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getEzvizAppKey() {
        return EzvizAppKey;
    }

    public void setEzvizAppKey(String ezvizAppKey) {
        // The parameter name differs from the field only in case, so the unqualified assignment
        // still writes the field.
        EzvizAppKey = ezvizAppKey;
    }

    public List<DeviceListBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceListBean> deviceList) {
        this.deviceList = deviceList;
    }


    /**
     * Static nested, so a device entry can be created without an outer EZVideoInfo instance.
     */
    public static class DeviceListBean {
        @Override
        public String toString() {
            return "DeviceListBean{" +
                    "deviceSerial='" + deviceSerial + '\'' +
                    ", cameraNo=" + cameraNo +
                    '}';
        }

        private String deviceSerial;
        /**
         * One device can hold several camera numbers, and the list is stored by reference as
         * passed.
         */
        private List<Integer> cameraNo;

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public void setDeviceSerial(String deviceSerial) {
            this.deviceSerial = deviceSerial;
        }

        public List<Integer> getCameraNo() {
            return cameraNo;
        }

        public void setCameraNo(List<Integer> cameraNo) {
            this.cameraNo = cameraNo;
        }
    }
}
