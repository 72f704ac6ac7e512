/*
 * Replaces the service mask's column value in each row given to the replacer with its SHA-256
 * digest from SHA256DigestUtils; MaskCustomConverter selects it when a mask's custom class names
 * this class.
 */
package com.telsavo.framework.data.mask;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.domain.Mask;
import com.telsavo.framework.engine.domain.ServiceMask;
import com.telsavo.framework.security.util.SHA256DigestUtils;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 단방향 masking 처리
 * 알고리즘 SHA-256
 * Class Path: com.telsavo.framework.data.mask.OneWayEncryptionConverter
 *
 */
public class OneWayEncryptionConverter extends BaseCustomConverter {

	@Override
	public void convert(final DataList dataList, final ServiceMask serviceMask, final Mask mask) {
		logger.debug("Processing " + this.getClass().getSimpleName() + "::" + serviceMask.getColumnName());
		dataList.replace(new DataList.Replacer(){
			@Override
			public void process(Map<String, Object> row) {
				String data = (String) row.get(serviceMask.getColumnName());
				// Null and empty values are left as they are; a non-String value in the column
				// fails the cast with ClassCastException.
				if (!StringUtils.isEmpty(data)){
					row.put(serviceMask.getColumnName(), SHA256DigestUtils.digest(data));
				}
			}
			
		});
	}

}
