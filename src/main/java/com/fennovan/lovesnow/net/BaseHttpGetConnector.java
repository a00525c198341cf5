/*
 * Abstract base for GET connectors; HttpGetConnector returns the body, or null.
 */
package com.fennovan.lovesnow.net;

import java.io.InputStream;

public abstract class BaseHttpGetConnector extends BaseHttpConnector {
	public abstract InputStream getGetResponse();
}
