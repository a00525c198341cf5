/*
 * An empty class with no fields or methods; the connectors shown build their own clients.
 */
package com.fennovan.lovesnow.net;

public class SingleHttpClient {
}
