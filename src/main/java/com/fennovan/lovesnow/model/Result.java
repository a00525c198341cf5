package com.fennovan.lovesnow.model;

/**
 * A message text handed to a screen to show.
 */
public class Result extends BaseEntity {
	private String result;

	public Result(String result) {
		super();
		this.result = result;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
