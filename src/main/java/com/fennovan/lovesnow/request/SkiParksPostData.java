/*
 * Payload with no fields; only the inherited target URL is used.
 */
package com.fennovan.lovesnow.request;

public class SkiParksPostData extends BasePostData {

}
