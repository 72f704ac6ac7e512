/*
 * Base for custom mask converters: it fixes the mask type to MaskType.Custom, gives each subclass
 * a logger named after its runtime class, and leaves convert abstract.
 */
package com.telsavo.framework.data.mask;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.domain.Mask;
import com.telsavo.framework.engine.domain.ServiceMask;
import com.telsavo.framework.type.MaskType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseCustomConverter implements MaskConverter {

	protected final Log logger = LogFactory.getLog(this.getClass());
	
	@Override
	public MaskType getMaskType() {
		return MaskType.Custom;
	}
	
	@Override
	public abstract void convert(final DataList dataList, final ServiceMask serviceMask, final Mask mask);

}
