/*
 * Checks DataList: filtering into copies by column value, by expression and by filter object, and
 * sorting with nulls last. It also checks case-insensitive column access and range errors,
 * conversion to maps, copying and in-place replacement, the tag replacer, splitting into chunks,
 * and the wrapper round trip. Most tests start from the three users rows, in which the third user
 * has a null AGE.
 */
package com.telsavo.framework.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DataListTest {

	/**
	 * Reads the arguments as name and value pairs into an insertion-ordered map, so columns keep
	 * their order. An odd count throws ArrayIndexOutOfBoundsException. ResultTest uses it too.
	 */
	static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			row.put((String) keyValues[i], keyValues[i + 1]);
		}
		return row;
	}

	static DataList users() {
		DataList list = DataUtil.makeDataList("userList");
		list.addRow(row("ID", "u1", "NAME", "Kim", "AGE", 30, "DEPT", "A"));
		list.addRow(row("ID", "u2", "NAME", "Lee", "AGE", 25, "DEPT", "B"));
		list.addRow(row("ID", "u3", "NAME", "Park", "AGE", null, "DEPT", "A"));
		return list;
	}

	@Test
	void filtersByColumnExpressionAndFilterIntoCopies() {
		DataList list = users();

		DataList byColumn = list.filter("DEPT", "A");
		// Only u1 and u3 are in department A.
		assertEquals(Arrays.asList("u1", "u3"), DataUtil.extractFieldAsList(byColumn, "ID"));
		// values compare as text, so Integer 25 matches "25"
		assertEquals(1, list.filter("AGE", "25").getRowCount());
		// "^=" keeps the names starting with "Le", one row, and "!=" keeps the two names other
		// than Lee.
		assertEquals("Lee", list.filter("NAME^=Le").getString(0, "NAME"));
		assertEquals(2, list.filter("NAME!=Lee").getRowCount());
		assertEquals(1, list.filter(row -> "Park".equals(row.get("NAME"))).getRowCount());

		// a filtered row is a copy, an empty rule or filter copies everything
		byColumn.set(0, "NAME", "changed");
		// The filtered row was changed, but the source row still reads "Kim", which shows filtered
		// rows are copies.
		assertEquals("Kim", list.getString(0, "name"));
		assertEquals(3, list.filter("").getRowCount());
		assertEquals(3, list.filter((DataListFilter) null).getRowCount());
		assertEquals("userList", byColumn.getId());
	}

	@Test
	void sortsWithNullsLastInBothDirections() {
		DataList list = users();
		// Ascending AGE gives 25 (u2), 30 (u1), then null (u3). Descending gives 30 and 25, and
		// the null still comes last.
		list.sort("AGE");
		assertEquals(Arrays.asList("u2", "u1", "u3"), DataUtil.extractFieldAsList(list, "ID"));
		list.sort("AGE", false);
		assertEquals(Arrays.asList("u1", "u2", "u3"), DataUtil.extractFieldAsList(list, "ID"));
		list.sort("NAME", false);
		// Descending NAME gives Park, Lee, Kim.
		assertEquals(Arrays.asList("u3", "u2", "u1"), DataUtil.extractFieldAsList(list, "ID"));
	}

	@Test
	void readsAndWritesColumnsIgnoringCase() {
		DataList list = users();
		assertEquals(4, list.getColumnCount());
		assertEquals("Kim", list.get("name"));
		assertEquals(Integer.valueOf(25), list.get(1, "age"));
		// getString turns the null AGE into an empty string.
		assertEquals("", list.getString(2, "AGE"));
		list.set(1, "dept", "C");
		assertEquals("C", list.getRow(1).get("DEPT"));

		list.addColumns("extra");
		assertEquals(5, list.getColumnCount());
		assertNull(list.get(0, "EXTRA"));
		// The new column is reported upper-cased at index 4, after the four original columns.
		assertEquals("EXTRA", list.getUpperCasedColumnNames()[4]);
		list.removeColumn("NAME");
		assertEquals(Integer.valueOf(30), list.get(0, "age"));

		// Rows run from 0 to 2, so row 3 is out of range. Column 9 is out of range as well, and
		// adding no columns is also an error.
		assertThrows(DataList.DataListAccessException.class, () -> list.getRow(3));
		assertThrows(DataList.DataListAccessException.class, () -> list.set(0, 9, "x"));
		assertThrows(DataList.DataListAccessException.class, () -> list.addColumns());
		assertNull(DataUtil.makeDataList("empty").get("ID"));
	}

	@Test
	void mapsCopiesAndReplaces() {
		DataList list = users();
		Map<String, Object> names = list.asMap("ID", "NAME");
		// The map keeps the row order of the list.
		assertEquals(Arrays.asList("u1", "u2", "u3"), Arrays.asList(names.keySet().toArray()));
		assertEquals("Lee", names.get("u2"));

		DataList copy = list.copy();
		copy.getRow(0).put("NAME", "other");
		assertEquals("Kim", list.get(0, "NAME"));

		// replace edits the rows in place and returns the same list.
		DataList replaced = list.replace(row -> row.put("NAME", row.get("NAME") + "!"));
		assertSame(list, replaced);
		assertEquals("Kim!", list.get(0, "NAME"));
	}

	@Test
	void tagReplacerStripsMarkupAndCutsLongValues() {
		StringBuilder longText = new StringBuilder();
		// 32002 characters, two over the 32000 that the replacer keeps.
		for (int i = 0; i < 32002; i++) {
			longText.append('x');
		}
		DataList list = DataUtil.makeDataList("board");
		list.addRow(row("TITLE", "<b>bold</b> and <a href='x'>link</a><br/>", "BODY", longText.toString(), "NOTE", "<i>kept</i>"));
		list.replace(DataUtil.makeTagReplacer("TITLE", "BODY"));
		assertEquals("bold and link", list.get(0, "TITLE"));
		assertEquals(32000, ((String) list.get(0, "BODY")).length());
		// NOTE was not named to the replacer, so its tags stay.
		assertEquals("<i>kept</i>", list.get(0, "NOTE"));
	}

	@Test
	void dividesIntoChunksWithTheRestInTheLast() {
		DataList list = DataUtil.makeDataList("rows");
		for (int i = 0; i < 5; i++) {
			list.addRow(row("N", i));
		}
		// Five rows in chunks of two give sizes 2, 2 and 1, and the last chunk holds N=4. A chunk
		// size of 5 gives a single chunk.
		DataList[] chunks = DataUtil.divideDataList(list, 2);
		assertEquals(3, chunks.length);
		assertEquals(2, chunks[1].getRowCount());
		assertEquals(Integer.valueOf(4), chunks[2].get(0, "N"));
		assertEquals("rows", chunks[2].getId());
		assertEquals(1, DataUtil.divideDataList(list, 5).length);
	}

	@Test
	void wrapperCarriesIdAndRowsBackIntoADataList() {
		DataList list = users();
		list.setType("member");
		DataListWrapper wrapper = new DataListWrapper(list);
		assertEquals(3, wrapper.getRowCount());
		assertEquals("member", wrapper.getType());

		DataList back = wrapper.makeDataList();
		assertEquals("userList", back.getId());
		assertEquals(3, back.getRowCount());
		assertEquals("Lee", back.get(1, "NAME"));
		// The type set on the source list does not come back, and the new list answers "".
		assertEquals("", back.getType());
	}
}
