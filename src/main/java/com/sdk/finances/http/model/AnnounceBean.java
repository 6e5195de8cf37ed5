/*
 * Holds one announcement: an id, a title, a link URL, a show type and a close flag. Each has a
 * getter and a setter, and there is a no-argument constructor and a full constructor.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


public class AnnounceBean extends BaseBean{
	
	/**
	 * Page codes one through seven for callers to use; nothing in this class reads them.
	 */
	public static final int MAIN_PAGE=1;
	public static final int FUND_MAIN_PAGE=2;
	public static final int FUND_ASSETS_PAGE=3;
	public static final int MY_ASSETS_PAGE=4;
	public static final int SXB_PAGE=5;
	public static final int SDK_RECOMMOND_PAGE=6;
	public static final int WEB_MAIN_PAGE=7;
	
	private int annonceId;
	private String annonceTitle;
	private String annonceLinkUrl;
	private int showType;
	/**
	 * Kept as an int rather than a boolean; this class gives its values no meaning and checks no
	 * range.
	 */
	private int canClose;
	
	public int getAnnonceId(){
		return annonceId;
	}
	
	public void setAnnonceId(int annonceId){
		this.annonceId=annonceId;
	}
	
	public String getAnnonceTitle(){
		return annonceTitle;
	}
	
	public void setAnnonceTitle(String annonceTitle){
		this.annonceTitle=annonceTitle;
	}
	
	public String getAnnonceLinkUrl(){
		return annonceLinkUrl;
	}
	
	public void setAnnonceLinkUrl(String annonceLinkUrl){
		this.annonceLinkUrl=annonceLinkUrl;
	}
	
	public int getShowType(){
		return showType;
	}
	
	public void setShowType(int showType){
		this.showType=showType;
	}
	
	public int getCanClose(){
		return canClose;
	}
	
	public void setCanClose(int canClose){
		this.canClose=canClose;
	}
	
	
	/**
	 * Leaves the ints at zero and the strings at null, so a bean built this way and never filled
	 * reports id 0 and a null title and link.
	 */
	public AnnounceBean(){
		
	}
	
	public AnnounceBean(int annonceId,String annonceTitle,String annonceLinkUrl,int showType,int canClose){
		this.annonceId=annonceId;
		this.annonceTitle=annonceTitle;
		this.annonceLinkUrl=annonceLinkUrl;
		this.showType=showType;
		this.canClose=canClose;
	}
}
