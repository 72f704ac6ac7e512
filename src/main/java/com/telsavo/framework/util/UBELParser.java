/*
 * Parses one-line rule statements of the form column, operator, value, either spaced ("name ^=
 * Kim") or compact ("name^=Kim"), into a column, an Operator and a compare value. parse turns that
 * result into a DataListFilter that tests a row map's value under the column. match instead
 * compares the left operand itself with the value, with no row involved. Both public paths run the
 * same steps: parseStatement, then replaceWithKeyword, which swaps reserved keywords on either
 * side for their real values, then makeFilter or the private match. A statement that yields no
 * parts, or an unknown operator, gives the dummy filter or false.
 */
package com.telsavo.framework.util;

import com.telsavo.framework.data.BaseDataObject;
import com.telsavo.framework.data.DataListFilter;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.util.code.CodeColumn;

import java.util.Map;

public abstract class UBELParser {
	
	/**
	 * Separator for the In and NotIn value lists, so "grade in A,B,C" tests against the three
	 * values A, B and C.
	 */
	public static final String ARRAY_VALUE_DELIMITING_CHAR = ",";
	
	private static final String CHAR_EQUAL = "=";
	
	private static final String CHAR_NOT = "!";
	
	private static final String CHAR_STARTWITH = "^=";
	
	private static final String CHAR_ENDWITH = "$=";
	
	private static final String CHAR_LIKE = "*=";
	
	private static final String CHAR_HAS = "has";
	
	private static final String CHAR_IN = "in";
	
	/**
	 * Each constant keeps its raw expression text. Negated forms are "!" prefixed to the positive
	 * form, so NotStartWith is "!^=" and NotIn is "!in". Undefined stands for any text that
	 * matches no constant.
	 */
	public static enum Operator {
		Equal(CHAR_EQUAL)
		, NotEqual(CHAR_NOT + Equal.expression) 
		, StartWith(CHAR_STARTWITH)
		, NotStartWith(CHAR_NOT + StartWith.expression)  
		, EndWidh(CHAR_ENDWITH)
		, NotEndWidh(CHAR_NOT + EndWidh.expression)
		, Like(CHAR_LIKE)
		, NotLike(CHAR_NOT + Like.expression)
		, Has(CHAR_HAS)
		, NotHas(CHAR_NOT + Has.expression)
		, In(CHAR_IN)
		, NotIn(CHAR_NOT + In.expression)
		, Undefined("undefined");
		
		private String expression;
		
		private Operator(String expression) {
			this.expression = expression;
		}
		
		public String getExpression() {
			// Escapes ^, $ and * so the expression can be passed to String.split as a regex; for
			// example "!*=" becomes "!\*=". Matching against raw text must use the field instead,
			// as byExpression does.
			return expression.replace("^", "\\^").replace("$", "\\$").replace("*", "\\*");
		}
		
		/**
		 * Exact match on the raw text, used only for the spaced form. Unknown text returns
		 * Undefined rather than null, so the later switches never receive null.
		 */
		public static Operator byExpression(String expression) {
			for(Operator element : values()) {
				if(element.expression.equals(expression)) {
					return element;
				}
			}
			return Operator.Undefined;
		}
	}
	
	
	public static DataListFilter parse(final String filterExpression) {
		// With a null parameter, keywords are resolved by the one-argument ReservedKeyword lookup.
		return parse(filterExpression, null);
	}	
	
	public static DataListFilter parse(final String filterExpression, final Parameter parameter) {
		ParsingResult result = parseStatement(filterExpression);
		// A null result means the statement did not split into at least two parts.
		if(result == null) {
			return DataListFilter.DUMMY_FILTER;
		}
		replaceWithKeyword(result, parameter);
		return makeFilter(result);
	}

	
	public static boolean match(final String ruleStatement, final Parameter parameter) {
		ParsingResult result = parseStatement(ruleStatement);
		if(result == null) {
			return false;
		}
		replaceWithKeyword(result, parameter);
		return match(result);
	}
	
	/*-------- private ----------*/	
	
	private static ParsingResult parseStatement(final String statement) {
		// The statement must be non-null. trim keeps leading spaces from producing an empty first
		// token: "  a = b" would otherwise split into "", "a", "=", "b".
		String filterExpression = statement.trim();
		
		String[] tokken = filterExpression.split("\\s+");
		// Spaced form. Tokens past the third are ignored, so "name = John Smith" compares against
		// "John" only.
		if(tokken.length >= 3) {
			return new ParsingResult(tokken[0], Operator.byExpression(tokken[1]), tokken[2]);
		}
		Operator operator = Operator.Undefined;
		
		// Compact form, tried in order. Negated operators come before their positive forms because
		// "!^=" contains "^=". Plain "=" comes last because every other compact operator contains
		// it. The indexOf > 0 test requires at least one character before the operator. Has and In
		// have no compact form.
		if(filterExpression.indexOf(Operator.NotStartWith.expression) > 0) {
			tokken = filterExpression.split(Operator.NotStartWith.getExpression());
			operator = Operator.NotStartWith;			
		} else if(filterExpression.indexOf(Operator.NotEndWidh.expression) > 0) {
			tokken = filterExpression.split(Operator.NotEndWidh.getExpression());
			operator = Operator.NotEndWidh;
		} else if(filterExpression.indexOf(Operator.NotLike.expression) > 0) {
			tokken = filterExpression.split(Operator.NotLike.getExpression());
			operator = Operator.NotLike;
		} else if(filterExpression.indexOf(Operator.NotEqual.expression) > 0) {
			tokken = filterExpression.split(Operator.NotEqual.getExpression());
			operator = Operator.NotEqual;
		} else if(filterExpression.indexOf(Operator.StartWith.expression) > 0) {
			tokken = filterExpression.split(Operator.StartWith.getExpression());
			operator = Operator.StartWith;
		} else if(filterExpression.indexOf(Operator.EndWidh.expression) > 0) {
			tokken = filterExpression.split(Operator.EndWidh.getExpression());
			operator = Operator.EndWidh;
		} else if(filterExpression.indexOf(Operator.Like.expression) > 0) {
			tokken = filterExpression.split(Operator.Like.getExpression());
			operator = Operator.Like;
		} else if(filterExpression.indexOf(Operator.Equal.expression) > 0) {
			tokken = filterExpression.split(Operator.Equal.getExpression());
			operator = Operator.Equal;
		}
		
		// split drops trailing empty strings, so "a=" yields one part and returns null, while
		// "a=b=c" yields three parts and "c" is dropped. When no compact operator matched, tokken
		// is still the whitespace split, so "a b" becomes column "a", Undefined, value "b".
		if(tokken.length >= 2) {
			return new ParsingResult(tokken[0], operator, tokken[1]);
		}
		
		return null;
	}
	
	/**
	 * Replaces the column name and the compare value, each independently, when it is a reserved
	 * keyword. The parameter-aware lookup is used whenever a parameter is supplied.
	 */
	private static void replaceWithKeyword(final ParsingResult result, final Parameter parameter) {
		String columnName = ConverterUtil.stringOf(result.getColumnName());
		if(ReservedKeyword.isKeyword(columnName))  {
			Object value = null;
			if(parameter == null) {
				value = ReservedKeyword.getKeywordRealValue(columnName);
			} else {
				value = ReservedKeyword.getKeywordRealValue(columnName, parameter);
			}
			result.setColumnName(value);
		}
		
		String compareValue = ConverterUtil.stringOf(result.getCompareValue());
		if(ReservedKeyword.isKeyword(compareValue)) {
			Object value = null;
			if(parameter == null) {
				value = ReservedKeyword.getKeywordRealValue(compareValue);
			} else {
				value = ReservedKeyword.getKeywordRealValue(compareValue, parameter);
			}
			result.setCompareValue(value);
		}		
	}	
	
	private static DataListFilter makeFilter(final ParsingResult result) {
		final String columnName = ConverterUtil.stringOf(result.getColumnName());
		final Object compareValue = result.getCompareValue();
		Operator operator = result.getOperator();
		
		// On the GROUP column, = and != become Has and NotHas. The filter then tests with
		// DataUtil.contains on the row's value instead of DataUtil.is.
		if(columnName.equals(CodeColumn.GROUP.name())) {
			if(operator == Operator.Equal) {
				operator = Operator.Has;
			} else if(operator == Operator.NotEqual) {
				operator = Operator.NotHas;
			}			
		}
		
		// Each case returns a filter that captures columnName and compareValue and reads the row's
		// value on every doFilter call.
		switch (operator) {
			case Equal: 			
				return new DataListFilter() {
					public boolean doFilter(Map<String, Object> data) {
						return DataUtil.is(data.get(columnName), compareValue);
					}
				};
			case NotEqual:
				return new DataListFilter() {		
					public boolean doFilter(Map<String, Object> data) {
						return !DataUtil.is(data.get(columnName), compareValue);
					}
				};
			case StartWith:
				return new DataListFilter() {			
					@Override
					public boolean doFilter(Map<String, Object> data) {
						// Both sides are compared as their ConverterUtil.stringOf forms.
						String value = ConverterUtil.stringOf(data.get(columnName));
						return  value.startsWith(ConverterUtil.stringOf(compareValue));
					}
				};
			case NotStartWith: 
				return new DataListFilter() {			
					@Override
					public boolean doFilter(Map<String, Object> data) {
						String value = ConverterUtil.stringOf(data.get(columnName));
						return  !value.startsWith(ConverterUtil.stringOf(compareValue));
					}
				};				
			case EndWidh:
				return new DataListFilter() {			
					@Override
					public boolean doFilter(Map<String, Object> data) {
						String value = ConverterUtil.stringOf(data.get(columnName));
						return  value.endsWith(ConverterUtil.stringOf(compareValue));
					}
				};
			case NotEndWidh:
				return new DataListFilter() {			
					@Override
					public boolean doFilter(Map<String, Object> data) {
						String value = ConverterUtil.stringOf(data.get(columnName));
						return  !value.endsWith(ConverterUtil.stringOf(compareValue));
					}
				};				
			case Like:
				return new DataListFilter() {			
					@Override
					public boolean doFilter(Map<String, Object> data) {
						String value = ConverterUtil.stringOf(data.get(columnName));
						// Like is a substring test, so "name *= im" accepts a row whose name is
						// "Kim".
						if(value.indexOf(ConverterUtil.stringOf(compareValue)) > -1) {
							return true;
						}
						return false;
					}
				};
			case NotLike:
				return new DataListFilter() {			
					@Override
					public boolean doFilter(Map<String, Object> data) {
						String value = ConverterUtil.stringOf(data.get(columnName));
						if(value.indexOf(ConverterUtil.stringOf(compareValue)) == -1) {
							return true;
						}
						return false;
					}
				};	
			case Has:
				return new DataListFilter() {
					@Override
					public boolean doFilter(Map<String, Object> data) {						
						return DataUtil.contains(data.get(columnName), compareValue);
					}
				};				
			case NotHas:
				return new DataListFilter() {
					@Override
					public boolean doFilter(Map<String, Object> data) {						
						return !DataUtil.contains(data.get(columnName), compareValue);
					}
				};				
			case In:
				return new DataListFilter() {
					@Override
					public boolean doFilter(Map<String, Object> data) {						
						// The compare value is re-split on commas in each call. The row's value is
						// then looked up among the pieces, the reverse of the argument order used
						// by Has.
						return DataUtil.contains(ConverterUtil.stringOf(compareValue).split(ARRAY_VALUE_DELIMITING_CHAR), data.get(columnName));
					}
				};	
				
			case NotIn:
				return new DataListFilter() {
					@Override
					public boolean doFilter(Map<String, Object> data) {						
						return !DataUtil.contains(ConverterUtil.stringOf(compareValue).split(ARRAY_VALUE_DELIMITING_CHAR), data.get(columnName));
					}
				};					
			default:
				// Reached for Undefined, so an unknown operator filters through DUMMY_FILTER.
				return DataListFilter.DUMMY_FILTER;
		}
		
	}
	
	/**
	 * Uses the left operand as a value rather than a column key. "abc ^= a" is true, and it can
	 * only refer to live data after replaceWithKeyword has substituted it.
	 */
	private static boolean match(ParsingResult result) {
		Object columnName = result.getColumnName();
		Object compareValue = result.getCompareValue();
		Operator operator = result.getOperator();
		
		switch (operator) {
			case Equal:
				return DataUtil.is(columnName, compareValue);
			case NotEqual:
				return !DataUtil.is(columnName, compareValue);
			case StartWith:
				return  ConverterUtil.stringOf(columnName).startsWith(ConverterUtil.stringOf(compareValue));
			case NotStartWith:
				return  !ConverterUtil.stringOf(columnName).startsWith(ConverterUtil.stringOf(compareValue));				
			case EndWidh:
				return  ConverterUtil.stringOf(columnName).endsWith(ConverterUtil.stringOf(compareValue));
			case NotEndWidh:
				return  !ConverterUtil.stringOf(columnName).endsWith(ConverterUtil.stringOf(compareValue));				
			case Like:
				if(ConverterUtil.stringOf(columnName).indexOf(ConverterUtil.stringOf(compareValue)) > -1) {
					return true;
				}
				return false;
			case NotLike:
				if(ConverterUtil.stringOf(columnName).indexOf(ConverterUtil.stringOf(compareValue)) == -1) {
					return true;
				}
				return false;						
			case Has:
				return DataUtil.contains(columnName, compareValue);
			case NotHas:
				return !DataUtil.contains(columnName, compareValue);
			case In:
				return DataUtil.contains(ConverterUtil.stringOf(compareValue).split(ARRAY_VALUE_DELIMITING_CHAR), columnName);
			case NotIn:
				return !DataUtil.contains(ConverterUtil.stringOf(compareValue).split(ARRAY_VALUE_DELIMITING_CHAR), columnName);				
			default:
				// Undefined operators never match.
				return false;
		}
		
	}	
	
	/**
	 * Holds the three parsed parts. The setters let keyword substitution replace either side in
	 * place.
	 */
	private static class ParsingResult extends BaseDataObject {	
		private static final long serialVersionUID = -6920329774844131176L;
		
		private Object columnName;
		
		private Operator operator;
		
		private Object compareValue;
		
		public ParsingResult(Object columnName, Operator operator, Object compareValue) {
			this.columnName = columnName;
			this.operator = operator;
			this.compareValue = compareValue;
		}
		
		public Object getColumnName() {
			// The literal text "null" reads back as Java null, so "x = null" compares against
			// null. A substituted value is also returned unchanged unless it is that text.
			if("null".equals(columnName)) {
				return null;
			}
			return columnName;
		}
		
		public void setColumnName(Object columnName) {
			this.columnName = columnName;
		}
		
		public Operator getOperator() {
			return operator;
		}
		
		public Object getCompareValue() {
			if("null".equals(compareValue)) {
				return null;
			}
			return compareValue;
		}
		
		public void setCompareValue(Object compareValue) {
			this.compareValue = compareValue;
		}
		
	}
	
}
