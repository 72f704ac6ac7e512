/*
 * Holds one code category: its definition and its rows as a DataList keyed by CodeColumn names.
 * The constructor attaches each row's group ids, getCodes hides inactive rows unless asked, and
 * getEnumCodeList turns an enum class into rows of the same layout. clone gives a copy with its
 * own rows, while applyMultiLanguageForCodeName rewrites names in place, so callers localize a
 * clone rather than a shared instance. The two public timestamps are read and written by the
 * caching repository.
 */
package com.telsavo.framework.util.code;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.data.BaseDataObject;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.engine.CodeEnum;
import com.telsavo.framework.util.ClassUtil;
import com.telsavo.framework.util.ConverterUtil;
import com.telsavo.framework.util.MessageUtils;
import com.telsavo.framework.web.controller.MessageDebugController;
import com.telsavo.framework.web.util.ContextHolder;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Code extends BaseDataObject implements Cloneable {

    private static final long serialVersionUID = 1472984786730108042L;

    private static final Log logger = LogFactory.getLog(Code.class);
        
    public static final String CODE_PREFIX = "Code.";
    public static final String ACTIVITY_STATUS_CODE = "A";
    public static final String SLEEP_STATUS_CODE = "S";
    /**
     * Key of the group id in each group row read by getCodeGroup.
     */
    public static final String CODE_GROUP_PK_NAME = "CODE_GROUP_ID";    
    
    /**
     * Marker put before names without a resource id when message debug mode is on.
     */
    public static final String NO_MAPPING_PREFIX = "[X] ";
    
    private CodeDefinition codeDefinition = new CodeDefinition();
    private DataList codes;
    
    /**
     * Public and mutable; CachingCodeRepository compares savedTimestamp with the definition's
     * last-updated time and sets refreshTimestamp.
     */
    public long savedTimestamp = -1;
    public long refreshTimestamp = -1;

    /**
     * Adds a GROUP entry to each map in codes, so the caller's maps are changed; the list is named
     * "Code." plus the category id, e.g. "Code.GENDER".
     */
    public Code(CodeDefinition codeDefinition, List<Map<String, Object>> codes, List<Map<String, Object>> group) {
        this.codeDefinition = codeDefinition;
        for (Map<String, Object> map : codes) {
            String code = ConverterUtil.stringOf(map.get(CodeColumn.CODE.name()));
            map.put(CodeColumn.GROUP.name(), getCodeGroup(code, group));
        }
        this.codes = DataUtil.makeDataList(CODE_PREFIX + codeDefinition.getCategoryId(), codes);
    }

    public CodeDefinition getCodeDefinition() {
        return codeDefinition;
    }

    public void setCodeDefinition(CodeDefinition codeDefinition) {
        this.codeDefinition = codeDefinition;
    }
    
    /**
     * Collects, in group-list order, the CODE_GROUP_ID of every group row whose CODE equals code;
     * e.g. rows (A,G1), (B,G2), (A,G3) give [G1, G3] for A. Returns null, not an empty list, when
     * there are no group rows or no match.
     */
    private List<String> getCodeGroup(String code, List<Map<String, Object>> group) {
        if (group == null || group.size() == 0) {
            return null;
        } else {
            List<String> groupList = new LinkedList<String>();
            for (Map<String, Object> map : group) {
                if (map.get(CodeColumn.CODE.name()).equals(code)) {
                    groupList.add((String) map.get(CODE_GROUP_PK_NAME));
                }
            }
            if (groupList.size() == 0) {
                return null;
            } else {
                return groupList;
            }
        }
    }

    public void setCodes(DataList codes) {
        this.codes = codes;
    }
    
    public DataList getCodes() {
        return getCodes(false);
    }

    /**
     * With includeSleep the internal list itself is returned, so changes to it change this Code;
     * otherwise only rows with STATUS "A" are kept.
     */
    public DataList getCodes(boolean includeSleep) {
    	if (includeSleep) {
    		return codes;
    	} else {
    		return codes.filter("STATUS", ACTIVITY_STATUS_CODE);
    	}
    }
    
    /**
     * Checks every row, sleeping ones included, and returns the first match's CODE_NAME, or null
     * when no row has the code.
     */
    public String getCodeName(String code) {
        for (Map<String, Object> row : codes.getRows()) {
            if (row.get(CodeColumn.CODE.name()).equals(code)) {
                return (String) row.get(CodeColumn.CODE_NAME.name());
            }
        }
        return null;
    }
    
    /**
     * Calls the enum's static values() reflectively. CodeEnum constants supply code, description,
     * parent code and status; other enum constants use name() for code, name and parent code, with
     * status "A". Returns null when ClassUtil yields null or a non-enum, or when the reflective
     * call throws.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static final List<Map<String, Object>> getEnumCodeList(String enumClassName) {
        Class<Enum<?>> cl = ClassUtil.forName(enumClassName);
        if (cl != null && cl.isEnum()) { /* ENUM CLASS */
            try {
                List<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
                Method m = cl.getMethod("values");
                Object items = m.invoke(null); /* CAll STATIC METHOD(invoke[Object = null]) */
                if (CodeEnum[].class.isAssignableFrom(items.getClass())) {
                    for (CodeEnum item : (CodeEnum[]) items) {
                        Map<String, Object> map = new LinkedHashMap<String, Object>();
                        map.put(CodeColumn.CODE.name(), item.getCode());
                        map.put(CodeColumn.GROUP.name(), "");
                        map.put(CodeColumn.RES_ID.name(), "");
                        map.put(CodeColumn.CODE_NAME.name(), item.getDescription());
                        map.put(CodeColumn.PARENT_CODE.name(), item.getParentCode());
                        map.put(CodeColumn.STATUS.name(), item.getStatus());
                        list.add(map);
                    }
                    return list;
                }
                else {
                    for (Enum<?> item : (Enum[]) items) {
                        Map<String, Object> map = new LinkedHashMap<String, Object>();
                        map.put(CodeColumn.CODE.name(), item.name());
                        map.put(CodeColumn.GROUP.name(), "");
                        map.put(CodeColumn.RES_ID.name(), "");
                        map.put(CodeColumn.CODE_NAME.name(), item.name());
                        map.put(CodeColumn.PARENT_CODE.name(), item.name());
                        map.put(CodeColumn.STATUS.name(), ACTIVITY_STATUS_CODE);
                        list.add(map);
                    }
                    return list;
                }
            }
            catch (Exception e) {
            }
        }
        else {
            logger.error("[" + enumClassName + "] is not registed application or is not enum;");
        }
        return null;
    }

    /**
     * Copies the rows of codes, which share their values; the definition is shared. Code implements
     * Cloneable, so the null path is not reached.
     */
    @Override
    public Code clone() {
        Code code = null;
        try {
            code = (Code) super.clone();
            // super.clone copies the field references and both timestamps; this line alone gives
            // the clone a list of its own.
            code.codes = codes.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 1.CodeName이 식별자인경우 
     * 2.ResId가 존재하는경우
     * 3.Message 사전에서 치환
     * 
     * 1.CodeName이 식별자인경우
     * 2.ResId가 존재하지 않는경우 
     * 3.그대로 출력
     */
    public Code applyMultiLanguageForCodeName() {
    	// With multi-language off, the rows are left untouched and this is returned as is.
    	if (ConfigHolder.LOCALE_USE_MULTI_LANGUAGE) {
			boolean isMessageDebugMode = false;
			// Debug mode is read from the session only when a request is bound; a missing
			// attribute converts to false.
			if (ContextHolder.getRequest() != null) {
				isMessageDebugMode = BooleanUtils.toBoolean((Boolean) ContextHolder.getRequest().getSession().getAttribute(MessageDebugController.SESSION_KEY));
			}
			
			// Rows are changed in place, sleeping ones included, so localizing a shared instance
			// would change it for every holder.
			for (int i = 0; i < codes.getRowCount(); i++) {
				String resId = ConverterUtil.stringOf(codes.getString(i, CodeColumn.RES_ID.name()));
				if (StringUtils.isNotEmpty(resId)) {
					codes.set(i, CodeColumn.CODE_NAME.name(), MessageUtils.getMessage(resId));// res-id을 이용할 경우
				} else {
					String codeName = codes.getString(i, CodeColumn.CODE_NAME.name()); // res-id을 사용하지 않는 경우
					if (isMessageDebugMode) {
						// The startsWith check keeps the prefix from stacking: "Male" becomes "[X]
						// Male" and stays so on a second pass.
						if (!codeName.startsWith(NO_MAPPING_PREFIX)) {
							codeName = NO_MAPPING_PREFIX + codeName;
						}
					}
					codes.set(i, CodeColumn.CODE_NAME.name(), codeName);
				}
			}
    	}

		return this;
	}
}
