/*
 * Holds one result entry of name, hash and size, all three kept as strings, with size included.
 */
package com.lanlevel.lqbsign.aty.pojo;

public class IpfsResult {
	public IpfsResult(String name, String hash, String size) {
		Name = name;
		Hash = hash;
		Size = size;
	}
	
	public IpfsResult() {
	}

	private String Name;
	private String Hash;
	/**
	 * Size is a String, so any arithmetic on it needs the caller to parse it first.
	 */
	private String Size;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getHash() {
		return Hash;
	}

	public void setHash(String hash) {
		Hash = hash;
	}

	public String getSize() {
		return Size;
	}

	public void setSize(String size) {
		Size = size;
	}

}
