/*
 * Abstract base for POST connectors; HttpPostConnector returns the body, or null.
 */
package com.fennovan.lovesnow.net;

import java.io.InputStream;

public abstract class BaseHttpPostConnector extends BaseHttpConnector {
	public abstract InputStream getPostResponse();
}
