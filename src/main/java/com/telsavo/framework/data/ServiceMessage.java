/*
 * Carries the status and metadata of a service call: a message, a ResultStatus, an optional error
 * type and service error id, result keys, and paging counters. Every constructor funnels into the
 * three-argument one, which fills in the defaults, and most setters return this so values can be
 * set in one chain.
 */
package com.telsavo.framework.data;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.telsavo.framework.type.ResultStatus;

import java.util.Arrays;
import java.util.List;

public class ServiceMessage extends BaseDataObject {
	private static final long serialVersionUID = 4371676486866344189L;
	
	private String message;
	private ResultStatus resultStatus;
	private Class<? extends Throwable> errorType;
	/**
	 * XStream writes each key as its own resultKey element directly inside the message, with no
	 * wrapping list element.
	 */
	@XStreamImplicit(itemFieldName = "resultKey")
	private List<String> resultKey;
	private int resultCount;
	private int pageNum;
	private int pageBlock;
	private int pageCount;
	private int totalCount;
	private int pageSize;
	private String serviceId;
	private String serviceErrorId;
	
	public ServiceMessage() {
		this("", ResultStatus.Success);
	}

	public ServiceMessage(String message) {
		this(message, ResultStatus.Success);
	}

	public ServiceMessage(ResultStatus resultStatus) {
		this("", resultStatus);
	}

	public ServiceMessage(String message, ResultStatus resultStatus) {
		this(message, resultStatus, null);
	}

	/**
	 * Defaults are page number 1, all other counters 0 and an empty service error id; pageSize and
	 * errorType are not set here, so they stay 0 and null.
	 */
	public ServiceMessage(String message, ResultStatus resultStatus, String serviceId) {
		this.message = message;
		this.resultStatus = resultStatus;
		// An empty fixed-size list, so getResultKey returns an empty array instead of failing on
		// null.
		this.resultKey = Arrays.asList(new String[0]);
		this.resultCount = 0;
		this.pageNum = 1;
		this.pageBlock = 0;
		this.pageCount = 0;
		this.totalCount = 0;
		this.serviceId = serviceId;
		this.serviceErrorId = "";
	}

	public final String getMessage() {
		return this.message;
	}

	public final ServiceMessage setMessage(String message) {
		this.message = message;
		return this;
	}

	public final ResultStatus getResultStatus() {
		return this.resultStatus;
	}

	public final ServiceMessage setResultStatus(ResultStatus resultStatus) {
		this.resultStatus = resultStatus;
		return this;
	}

	/**
	 * Copies the keys into a new array on each call, so changing the returned array leaves the
	 * stored keys alone.
	 */
	public final String[] getResultKey() {
		return this.resultKey.toArray(new String[0]);
	}

	public final ServiceMessage setResultKey(String ... resultKey) {
		// Arrays.asList wraps the given array without copying it, so later writes to the caller's
		// array show up in getResultKey.
		this.resultKey = Arrays.asList(resultKey);
		return this;
	}

	public final int getResultCount() {
		return this.resultCount;
	}

	public final ServiceMessage setResultCount(int resultCount) {
		this.resultCount = resultCount;
		return this;
	}

	public final int getPageNum() {
		return this.pageNum;
	}

	public final ServiceMessage setPageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}

	public final int getPageBlock() {
		return this.pageBlock;
	}

	public final ServiceMessage setPageBlock(int pageBlock) {
		this.pageBlock = pageBlock;
		return this;
	}

	public final int getPageCount() {
		return this.pageCount;
	}
	
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Unlike the other setters this one returns nothing, so it cannot sit in a setter chain.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public final ServiceMessage setPageCount(int pageCount) {
		this.pageCount = pageCount;
		return this;
	}

	public final int getTotalCount() {
		return this.totalCount;
	}

	public final ServiceMessage setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		return this;
	}

	public final String getServiceId() {
		return this.serviceId;
	}

	public final ServiceMessage setServiceId(String serviceId) {
		this.serviceId = serviceId;
		return this;
	}

	public final String getServiceErrorId() {
		return this.serviceErrorId;
	}

	public final ServiceMessage setServiceErrorId(String serviceErrorId) {
		this.serviceErrorId = serviceErrorId;
		return this;
	}

	public final ServiceMessage setErrorType(Class<? extends Throwable> errorType) {
		this.errorType = errorType;
		return this;
	}

	public final Class<? extends Throwable> getErrorType() {
		return this.errorType;
	}

}
