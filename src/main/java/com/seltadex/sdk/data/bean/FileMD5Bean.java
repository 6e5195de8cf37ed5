/*
 * Pairs one file path with its MD5 digest, read from the JSON keys Path and MD5, and compares
 * beans by both values together.
 */
package com.seltadex.sdk.data.bean;

import com.google.gson.annotations.SerializedName;

public class FileMD5Bean extends SeltadexSdkDataBean {
	@SerializedName("Path")
	private String Path;
	@SerializedName("MD5")
	private String Md5;
	
	public FileMD5Bean() {
	}
	
	public FileMD5Bean(String path, String md5) {
		this.Path = path;
		this.Md5 = md5;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		Path = path;
	}

	public String getMd5() {
		return Md5;
	}

	public void setMd5(String md5) {
		Md5 = md5;
	}

	@Override
	public int hashCode() {
		// Hashes the text "path, md5", so two beans that are equal in both fields get the same
		// hash; a null field is printed as null.
		return String.format("%s, %s", Path, Md5).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof FileMD5Bean) {
			FileMD5Bean target = (FileMD5Bean)obj;
			result = Path.equals(target.Path) && Md5.equals(target.Md5);
		}
		return result;
	}
	
	
}
