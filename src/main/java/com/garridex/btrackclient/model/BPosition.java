/*
 * Holds one position fix as a plain bean. The Location constructor copies a fix together with its
 * device id and battery level, the setters fill in the rest, and toString turns the object into
 * its JSON body through ProtocolFormatter.
 */
package com.garridex.btrackclient.model;

import android.location.Location;

import com.garridex.btrackclient.utils.ProtocolFormatter;

import java.util.Date;

/**
 * One recorded fix, as BDbHelper stores it in the "position" table.
 */
public class BPosition {
    /**
     * Stays 0 unless setId is called; neither constructor sets it.
     */
    private long id;
    private String deviceId;
    /**
     * Taken from Location.getTime(), in milliseconds since the epoch.
     */
    private Date time;
    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * Meters per second, as Location reports it.
     */
    private double speed;
    /**
     * The Location bearing, in degrees.
     */
    private double course;
    /**
     * The Location accuracy, in meters.
     */
    private double accuracy;
    /**
     * Kept as the caller gives it; BPositionProvider passes the level in percent.
     */
    private double battery;
    private boolean mock;
    /**
     * The Location constructor does not set it, so it stays 0 unless setVehicleId is called.
     */
    private int vehicleId;

    /**
     * Leaves every field at its default, to be filled through the setters.
     */
    public BPosition() {
    }

    /**
     * Copies the fix and leaves id and vehicleId at 0.
     */
    public BPosition(String deviceId, Location location, double battery) {
        this.deviceId = deviceId;
        this.time = new Date(location.getTime());
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.altitude = location.getAltitude();
        this.speed = location.getSpeed();
        this.course = location.getBearing();
        this.accuracy = location.getAccuracy();
        this.battery = battery;
        // True when the fix came from a mock location provider.
        this.mock = location.isFromMockProvider();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getCourse() {
        return course;
    }

    public void setCourse(double course) {
        this.course = course;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getBattery() {
        return battery;
    }

    public void setBattery(double battery) {
        this.battery = battery;
    }

    public boolean getMock() {
        return mock;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * The JSON object of this position, the same body a single update sends, so that a list of
     * positions prints as a JSON array.
     */
    @Override
    public String toString() {
        return ProtocolFormatter.formatPositionBody(this);
    }
}
