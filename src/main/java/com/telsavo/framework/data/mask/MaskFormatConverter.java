/*
 * Handles masks of MaskType.Format; convert only logs its class name at debug level and does not
 * read or change the data list, service mask or mask.
 */
package com.telsavo.framework.data.mask;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.domain.Mask;
import com.telsavo.framework.engine.domain.ServiceMask;
import com.telsavo.framework.type.MaskType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MaskFormatConverter implements MaskConverter {

	protected final Log logger = LogFactory.getLog(this.getClass());
	
	@Override
	public MaskType getMaskType() {
		return MaskType.Format;
	}

	@Override
	public void convert(final DataList dataList, final ServiceMask serviceMask, final Mask mask) {
		logger.debug("Processing " + this.getClass().getSimpleName());
	}

}
