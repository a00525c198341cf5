/*
 * Base for parsers that turn a response stream into an entity list and share the success code
 * 10000 and other constants.
 */
package com.fennovan.lovesnow.parser;

import com.fennovan.lovesnow.model.BaseEntity;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * json解析器的基类
 */
public abstract class BaseParser {

	protected final String ENCODE = "UTF-8";
	
	protected final int CODE_SUCCESS = 10000;
	
	protected final String DEFAULT_ERROR_MESSAGE = "Default Error Message!";
	
	public abstract ArrayList<? extends BaseEntity> executeToObject(
			InputStream inputStream);
}
