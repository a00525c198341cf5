/*
 * Base for GET requests, whose executeToREST supplies the address string to fetch.
 */
package com.fennovan.lovesnow.request;

public abstract class BaseGetRequest extends BaseRequest{
   public abstract String executeToREST();
}
