/*
 * Field trip item from the per-user field trip list: its name, code, public flag and uuid, plus
 * the number and uuid of its bus.
 */
package com.zenlabex.bustracker.api.model;

public class FieldTrip {
    private String busNumber;
    private String busUuid;
    private String code;
    /**
     * A primitive, so it is false unless set.
     */
    private boolean isPublic;
    private String name;
    private String uuid;

    public String getBusNumber() {
        return busNumber;
    }

    public String getBusUuid() {
        return busUuid;
    }

    public String getCode() {
        return code;
    }

    public boolean getIsPublic() {
        return isPublic;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }

    public void setBusUuid(String busUuid) {
        this.busUuid = busUuid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
