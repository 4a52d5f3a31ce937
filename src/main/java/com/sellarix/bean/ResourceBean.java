/*
 * Holds a status defaulting to -1, an int version starting at 0, and file name, config text and
 * image as empty Strings.
 */
package com.sellarix.bean;

/**
 * 配置信息的bean对象
 * 
 * 
 */
public class ResourceBean {
	public int status=-1;
	public String fileName="";
	public String configInfo="";
	public int version=0;
	public String image="";
	
}
