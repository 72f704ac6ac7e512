/*
 * Dispatches a custom mask to the configured BaseCustomConverter whose class name matches the
 * mask's custom class, passing the data list, service mask and mask on unchanged.
 */
package com.telsavo.framework.data.mask;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.domain.Mask;
import com.telsavo.framework.engine.domain.ServiceMask;
import com.telsavo.framework.engine.service.ServiceException;
import com.telsavo.framework.engine.service.support.ServiceContext;
import com.telsavo.framework.type.MaskType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MaskCustomConverter implements MaskConverter {

	protected final Log logger = LogFactory.getLog(this.getClass());
	
	private BaseCustomConverter[] customConverters;
	
	public void setCustomConverters(BaseCustomConverter[] customConverters) {
		this.customConverters = customConverters;
	}

	@Override
	public MaskType getMaskType() {
		return MaskType.Custom;
	}

	@Override
	public void convert(final DataList dataList, final ServiceMask serviceMask, final Mask mask) {
		logger.debug("Processing " + this.getClass().getSimpleName());
		
		if (mask.getCustomClass() != null) {
			if (this.customConverters != null) {
				for (BaseCustomConverter converter : customConverters) {
					// Compares the converter's fully qualified class name with the mask's custom
					// class; every match runs, in array order, while no match or a null array does
					// nothing.
					if (converter.getClass().getName().equals(mask.getCustomClass())) {
						converter.convert(dataList, serviceMask, mask);
					}
				}
			}
		} else {
			// Reached only when the mask names no custom class; the ServiceException carries the
			// current service's id.
			throw new ServiceException("Does not found MaskCustomConverter class :: " + mask.getCustomClass(), ServiceContext.getCurrentService().getId());
		}
	}

}
