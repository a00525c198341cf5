package com.fennovan.lovesnow.model;

/**
 * One row of the refund dialog: the skier's name with the refundable total, and the
 * formula of that total.
 */
public class RefundInfoEntity extends BaseEntity {
	private String name;
	private String formula;

	public RefundInfoEntity() {
		super();
	}

	public RefundInfoEntity(String name, String formula) {
		super();
		this.name = name;
		this.formula = formula;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	@Override
	public String toString() {
		return "RefundInfoEntity [name=" + name + ", formula=" + formula + "]";
	}
}
