/*
 * Checks that ClassUtil.forName loads a class by its name or defines one from a file: path to a
 * class file, giving null when either fails, and that BeanUtil.asMap exposes a bean's readable
 * properties as a map.
 */
package com.telsavo.framework.util;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.engine.domain.User;
import com.telsavo.framework.type.MaskType;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ClassUtilTest {

	@Test
	void forNameLoadsByNameOrFromAClassFile() {
		assertSame(MaskType.class, ClassUtil.forName("com.telsavo.framework.type.MaskType"));

		// a class file is defined anew by its own loader
		Class<?> loaded = ClassUtil.forName("file:target/classes/com/telsavo/framework/util/CodeUtil.class");
		assertEquals(CodeUtil.class.getName(), loaded.getName());
		// The file: form defines the class through FileClassLoader rather than finding it by name.
		assertTrue(loaded.getClassLoader() instanceof ClassUtil.FileClassLoader);

		// An unknown name, a missing class file and an empty string each give null rather than an
		// exception.
		assertNull(ClassUtil.forName("com.telsavo.framework.None"));
		assertNull(ClassUtil.forName("file:target/classes/None.class"));
		assertNull(ClassUtil.forName(""));
	}

	@Test
	void beanUtilMapsTheReadableProperties() {
		User user = new User("u1", "Kim", "USER");
		user.setPartCode("P10");
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) BeanUtil.asMap(user);
		assertEquals("u1", map.get("id"));
		assertEquals("Kim", map.get("name"));
		assertEquals("P10", map.get("partCode"));
		// Array properties stay arrays in the map.
		assertArrayEquals(new String[] { "USER" }, (String[]) map.get("roles"));
		// The class entry comes from getClass, which every object has.
		assertEquals(User.class, map.get("class"));
	}
}
