/*
 * Plain data for one report: its time, kind of holdup, message, place, coordinates, optional
 * picture and three legislators. CurrentReport and ReportHistory serialize it with Gson field by
 * field, so the field names and types define the stored JSON. Renaming a field leaves previously
 * saved values unread.
 */
package com.garvefen.imstuck.models;

import android.net.Uri;

import java.util.Date;

public class Report {
	private Date date;
	private StuckType jamType;
	private String message;
	private String location;
	/**
	 * Boxed Double, so a report can carry no coordinates (null) instead of a misleading 0.0.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Kept as the Uri's string form so the Gson JSON holds plain text; the accessors convert to
	 * and from Uri.
	 */
	private String picture;
	/**
	 * The two senators and the representative, which are filled separately.
	 */
	private Legislator senator1;
	private Legislator senator2;
	private Legislator representative;
	
	/**
	 * No-argument constructor that Gson can use when it builds instances from JSON.
	 */
	public Report() {
	}
	
	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	/**
	 * @return the jamType
	 */
	public StuckType getJamType() {
		return jamType;
	}
	/**
	 * @param jamType the jamType to set
	 */
	public void setJamType(StuckType jamType) {
		this.jamType = jamType;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}
	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	/**
	 * @return the latitude
	 */
	public Double getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	/**
	 * @return the longitude
	 */
	public Double getLongitude() {
		return longitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	/**
	 * @return the picture
	 */
	public Uri getPicture() {
		// Null stays null; any other stored string is parsed back into a Uri.
		return (picture == null ? null : Uri.parse(picture));
	}
	/**
	 * @param picture the picture to set
	 */
	public void setPicture(Uri picture) {
		this.picture = (picture == null ? null : picture.toString());
	}
	/**
	 * @return the senator1
	 */
	public Legislator getSenator1() {
		return senator1;
	}
	/**
	 * @param senator1 the senator1 to set
	 */
	public void setSenator1(Legislator senator1) {
		this.senator1 = senator1;
	}
	/**
	 * @return the senator2
	 */
	public Legislator getSenator2() {
		return senator2;
	}
	/**
	 * @param senator2 the senator2 to set
	 */
	public void setSenator2(Legislator senator2) {
		this.senator2 = senator2;
	}
	/**
	 * @return the representative
	 */
	public Legislator getRepresentative() {
		return representative;
	}
	/**
	 * @param representative the representative to set
	 */
	public void setRepresentative(Legislator representative) {
		this.representative = representative;
	}
	
	
	
}
