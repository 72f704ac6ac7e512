/*
 * Decides for each row whether it passes a DataList filter. DUMMY_FILTER accepts every row and
 * NOTHING_FILTER rejects every row.
 */
package com.telsavo.framework.data;

import java.util.Map;

public interface DataListFilter {
	
	public static final DataListFilter DUMMY_FILTER = new DataListFilter() {		
		@Override
		public boolean doFilter(Map<String, Object> row) {
			return true;
		}
	};
	public static final DataListFilter NOTHING_FILTER = new DataListFilter() {		
		@Override
		public boolean doFilter(Map<String, Object> row) {
			return false;
		}
	};
	boolean doFilter(Map<String, Object> row);	
}
