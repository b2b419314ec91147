/*
 * Supplies the suite version string; main prints it to standard output.
 */
package com.eltanix.common;

public class Version
{
	static public String id = "WeLink";
	static public boolean useAsynRecord = false;
	
	static public void main( String[] args )
	{
		System.out.println( getVersion() );
	}
	
	static public String getVersion()
	{
		//用来返回版本号
		return "SpeechSuite_1.2.0";
	}
	
	
}
