/*
 * Contract for finding one HotLink definition by its id.
 */
package com.telsavo.framework.util.hotlink;

/**
 * HotLink定義表
 */
public interface HotLinkRepository {
	
	public HotLink findByHotLinkId(final String hotLinkId);
}
