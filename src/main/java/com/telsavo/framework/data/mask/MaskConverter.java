/*
 * Contract for a converter that names the MaskType it handles and applies a mask to a data list.
 */
package com.telsavo.framework.data.mask;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.domain.Mask;
import com.telsavo.framework.engine.domain.ServiceMask;
import com.telsavo.framework.type.MaskType;

public interface MaskConverter {
	MaskType getMaskType();
	void convert(final DataList dataList, final ServiceMask serviceMask, final Mask mask);
}
