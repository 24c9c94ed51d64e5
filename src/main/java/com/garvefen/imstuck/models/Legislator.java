/*
 * Plain holder for one lawmaker: a name, a chamber, and the recipient id that the send request
 * uses to address the message.
 */
package com.garvefen.imstuck.models;

public class Legislator {
	public enum Branch {
		SENATE, HOUSE
	}
	
	/**
	 * SpamCongressUtils joins this with the other legislators' ids into the comma-separated
	 * recipients field when a report is sent.
	 */
	private String recipientId;
	private String name;
	private Branch branch;
	
	public Legislator() {
	}
	
	/**
	 * @return the recipientId
	 */
	public String getRecipientId() {
		return recipientId;
	}
	/**
	 * @param recipientId the recipientId to set
	 */
	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the branch
	 */
	public Branch getBranch() {
		return branch;
	}
	/**
	 * @param branch the branch to set
	 */
	public void setBranch(Branch branch) {
		this.branch = branch;
	}
}
