/*
 * Chooses which request parameters identify a record for a screen and returns them with their
 * values as a KeyInformation. intercept applies rules in priority order: a single parameter, the
 * explicit primary-key name, a per-screen name from absoluteKeyMap, name patterns, then every
 * non-ignored name, then every name. The pattern setters compile strings into lists that isMatched
 * and isIgnored scan.
 */
package com.telsavo.framework.data;

import com.telsavo.framework.ConstantHolder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class BasicKeyInterceptor implements KeyInterceptor {

	/**
	 * Maps a screen id to the one parameter name used as its key; the setter replaces the whole
	 * map.
	 */
	private Map<String, String> absoluteKeyMap = new HashMap<String, String>();

	public void setAbsoluteKeyMap(Map<String, String> map) {
		this.absoluteKeyMap = map;
	}

	private List<Pattern> patterns = new LinkedList<Pattern>();

	/**
	 * Appends to the existing list, so repeated calls add up; an invalid regex throws
	 * PatternSyntaxException from Pattern.compile, and a null array is ignored.
	 */
	public void setPatterns(String[] patternStrings) {
		if (patternStrings != null) {
			for (String patternString : patternStrings) {
				this.patterns.add(Pattern.compile(patternString));
			}
		}
	}

	private List<Pattern> ignorePatterns = new LinkedList<Pattern>();

	public void setIgnorePatterns(String[] patternStrings) {
		if (patternStrings != null) {
			for (String patternString : patternStrings) {
				this.ignorePatterns.add(Pattern.compile(patternString));
			}
		}
	}

	/**
	 * Returns null when there are no parameters. For example, with keys [USER_ID, name, page] and
	 * the ignore pattern "page", step 4 keeps USER_ID. With keys [name, page], nothing matches, so
	 * step 5 keeps name.
	 */
	public KeyInformation intercept(String screenId, Parameter parameter) {
	// 1. KEY 를 명시적으로 하나만 넘겼을 경우에는 이름과 상관없이 요놈을 KEY 로 간주한다. 
		String[] keys = parameter.getKeys();
		List<String> primaryKeys = new LinkedList<String>();
		if (keys.length == 0) {
			return null;
		}
		if (keys.length == 1) {
			KeyInformation keyInformation = new KeyInformation();
			keyInformation.setKeyData(keys[0], parameter.get(keys[0]));
			return keyInformation;
		}
        // 2. key 라는 명시적 키가 지정되어 있을 경우
		if (parameter.hasKey(ConstantHolder.KEY_PRIMARY)) {
			KeyInformation keyInformation = new KeyInformation();
			keyInformation.setKeyData(ConstantHolder.KEY_PRIMARY, parameter.get(ConstantHolder.KEY_PRIMARY));
			return keyInformation;
		}
		// 3. 화면 아이디에 대한 키를 명시한 경우
		if (this.absoluteKeyMap.containsKey(screenId)) {
			String key = absoluteKeyMap.get(screenId);
			KeyInformation keyInformation = new KeyInformation();
			keyInformation.setKeyData(key, parameter.get(key));
			return keyInformation;
		}
		// 4. 이름 패턴을 기반으로 키를 검색
		for (String key : keys) {
			if (this.isMatched(key) && (!this.isIgnored(key))) {
				primaryKeys.add(key);
			}
		}
		// 5. 일치하는 패턴이 없으면 IgnorePattern 을 제외한 모든 키능성 있는 Attribute 를 KEY 에 포함 한다. 
		if (primaryKeys.size() == 0) {
			for (String key : keys) {
				if (!this.isIgnored(key)) {
					primaryKeys.add(key);
				}
			}
		}
		// 6. IgnorePattern 을 제외한 Key 조차 없다면 모든 Parameter 를 다 포함한다. 
		if (primaryKeys.size() == 0) {
			for (String key : keys) {
				primaryKeys.add(key);
			}
		}
		KeyInformation information = new KeyInformation();
		for (String key : primaryKeys) {
			information.setKeyData(key, parameter.get(key));
		}
		return information;
	}

	private boolean isMatched(String name) {
		// The ID_ prefix and _ID suffix are tested ignoring case before the configured patterns,
		// which must match the whole name.
		if (name.toUpperCase().startsWith("ID_")) return true;
		if (name.toUpperCase().endsWith("_ID")) return true;
		for (Pattern pattern : this.patterns) {
			if (pattern.matcher(name).matches()) {
				return true;
			}
		}
		return false;
	}
	private boolean isIgnored(String name) {
		for (Pattern pattern : this.ignorePatterns) {
			if (pattern.matcher(name).matches()) {
				return true;
			}
		}
		return false;
	}

}
