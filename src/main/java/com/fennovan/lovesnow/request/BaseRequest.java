/*
 * Abstract root for request types; it implements ApiConstant so that subclasses can use its
 * constants unqualified.
 */
package com.fennovan.lovesnow.request;

import com.fennovan.lovesnow.constants.ApiConstant;

public abstract class BaseRequest implements ApiConstant{

	protected BaseRequest() {
		super();
	}

}
