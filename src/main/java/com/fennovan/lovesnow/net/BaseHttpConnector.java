/*
 * Holds the HTTP method names shared by the GET and POST connector bases.
 */
package com.fennovan.lovesnow.net;

public abstract class BaseHttpConnector {
	public final static String METHOD_GET = "GET";
	public final static String METHOD_POST = "POST";
}
