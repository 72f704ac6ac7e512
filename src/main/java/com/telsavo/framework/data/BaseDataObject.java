package com.telsavo.framework.data;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Serializable base of the data and domain objects. toString shows every field, so callers can log
 * an object as it is.
 */
public abstract class BaseDataObject implements Serializable {

	private static final long serialVersionUID = -2189447427384826452L;

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
