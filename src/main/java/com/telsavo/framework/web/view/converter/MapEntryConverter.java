package com.telsavo.framework.web.view.converter;

import java.util.Map;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * XStream {@link Converter} for the views: writes a Map, such as a DataList row, as one node per entry
 * named by its key, e.g. {USER_ID=u1} as &lt;USER__ID&gt;u1&lt;/USER__ID&gt;; the views turn XStream's
 * "__" back into "_". A null value is an empty node. Results are only written, never read back.
 */
public class MapEntryConverter implements Converter {

	@Override
	public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
		return type != null && Map.class.isAssignableFrom(type);
	}

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) source).entrySet()) {
			writer.startNode(String.valueOf(entry.getKey()));
			if (entry.getValue() != null) {
				context.convertAnother(entry.getValue());
			}
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		throw new UnsupportedOperationException("a view result is not read back");
	}
}
